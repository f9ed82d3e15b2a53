/*
 * Lists sales items for a counter search, with each row showing the item's description and its
 * slot number. onCreateViewHolder inflates a row, tags it with its holder and attaches a shared
 * touch-feedback listener and a click listener. handleClick recovers the holder from that tag and
 * passes it, with its current adapter position, to OnCounterItemClickListener. The adapter reads
 * salesItems directly, so the list passed to the constructor is the one displayed.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import java.util.List;

public class CounterSearchAdapter extends RecyclerView.Adapter<CounterSearchAdapter.CounterViewHolder> {

    // define an on item click listener property
    OnCounterItemClickListener listener;
    /**
     * Kept as the reference passed in, so changes made through that list appear here after the
     * adapter is notified.
     */
    List<POJO_SD_SALESITEMS> salesItems;
    private Context context;

    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    //constructor with Listener as a param
    public CounterSearchAdapter(Context context, List<POJO_SD_SALESITEMS> salesItems, OnCounterItemClickListener listener) {

        this.context = context;
        this.salesItems = salesItems;
        // init our listener property
        this.listener = listener;
    }

    /**
     * Each new holder gets its own listener, and all of them delegate to handleClick.
     */
    private View.OnClickListener createClickListener() {
        return view -> handleClick(view);
    }

    private void handleClick(View view) {
        CounterSearchAdapter.CounterViewHolder holder = (CounterSearchAdapter.CounterViewHolder) view.getTag();
        // The adapter position reflects the row's current place in the list, not the position it
        // was first bound at.
        int pos = holder.getAdapterPosition();
        if (view.getId() == holder.itemView.getId()) listener.onItemClick(holder, pos);

    }

    @Override
    public void onBindViewHolder(CounterSearchAdapter.CounterViewHolder holder, int position) {

        // String.valueOf turns both values into text; the row's qty view displays the slot number.
        holder.nameView.setText(String.valueOf(salesItems.get(position).getDescription()));
        holder.qtyView.setText(String.valueOf(salesItems.get(position).getSlotNo()));
    }

    @Override
    public CounterSearchAdapter.CounterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the parent only for its layout parameters and is not attached,
        // since RecyclerView attaches it itself.
        ViewGroup inflateItem = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_search_row, parent, false);
        CounterSearchAdapter.CounterViewHolder viewHolder = new CounterSearchAdapter.CounterViewHolder(inflateItem);

        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);
        viewHolder.itemView.setOnClickListener(createClickListener());
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view.
        return salesItems != null ? salesItems.size() : 0;
    }

    // --------------- INTERNAL CLASS FOR VIEW HOLDER ---------------
    public static class CounterViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, qtyView;

        public CounterViewHolder(View v) {
            super(v);
            nameView = (TextView ) v.findViewById(R.id.name);
            qtyView = (TextView ) v.findViewById(R.id.qty);

        }

    }

    /**
     * Receives the tapped holder and its adapter position.
     */
    public interface OnCounterItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
}
