/*
 * Shows a list of plain strings, one per row, and reports which row was tapped. onCreateViewHolder
 * inflates each row, stores the holder in the row's tag, and attaches a touch-feedback listener
 * and a click listener. The click listener reads the holder back from the tag and passes it, with
 * its current adapter position, to the ChooseOneListener given to the constructor.
 * onBindViewHolder only copies the string at that position into the row's text view.
 */
package com.valridex.olivepos.orders.tables.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class ChooseOneAdapter extends RecyclerView.Adapter<ChooseOneAdapter.ChooseOneViewHolder>  {

    private Activity activity;
    /**
     * One touch-feedback listener instance is shared by every row this adapter creates.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Assigned as passed in, without copying; a null list is allowed and counts as empty in
     * getItemCount.
     */
    private List<String> items;
    ChooseOneListener listener;




    public static class ChooseOneViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ChooseOneViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);

        }
    }

    public ChooseOneAdapter(Activity mContext,
                            List<String> tables,
                            ChooseOneListener listener) {
        this.activity = mContext;
        this.items = tables;
        this.listener = listener;
    }





    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes from the tag set in onCreateViewHolder, so it matches the
                // tapped row even after the view has been recycled.
                final ChooseOneViewHolder holder = (ChooseOneViewHolder) v.getTag();
                // The position is read at click time rather than at bind time, so it reflects any
                // moves made since binding.
                final int position = holder.getAdapterPosition();

                // The click listener is attached only to itemView, so this check matches every tap
                // on a row.
                if (v.getId() == holder.itemView.getId()) {
                    listener.onItemClick( holder,  position);
                }
            }
        };
    }



    @Override
    public void onBindViewHolder(final ChooseOneViewHolder holder, final int position) {
        holder.nameText.setText(items.get(position));


    }

    @Override
    public ChooseOneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_one_row, parent,
                        false);
        ChooseOneViewHolder orderItemViewHolder = new ChooseOneViewHolder(v);
        // Storing the holder as the tag lets the click listener find it without building a new
        // closure for each position.
        orderItemViewHolder.itemView.setTag(orderItemViewHolder);
        orderItemViewHolder.itemView.setOnTouchListener(touchListener);
        orderItemViewHolder.itemView.setOnClickListener(createClickListener());



        return orderItemViewHolder;
    }



    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Implemented by the caller; receives the tapped holder and its adapter position.
     */
    public interface ChooseOneListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }








}
