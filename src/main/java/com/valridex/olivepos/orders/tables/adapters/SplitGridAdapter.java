package com.valridex.olivepos.orders.tables.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

/**
 * Lays out one column per seat, each holding its own inner list of that seat's items.
 */
public class SplitGridAdapter extends RecyclerView.Adapter<SplitGridAdapter.SeatViewHolder> {
    SeatClickListener seatClickListener;

    private Activity activity;
    private List<List<OrderItem>> seats;
    SplitItemsAdapter itemsAdapter;

    TouchFeedbackListener touchHandler = new TouchFeedbackListener();

    public static class SeatViewHolder extends RecyclerView.ViewHolder {

        public TextView seatLabel; // seat number
        public RecyclerView itemsRecycler; // Each seat has multiple items

        public SeatViewHolder(View v) {
            super(v);
            seatLabel = (TextView)v.findViewById(R.id.cust_pos);
            itemsRecycler = (RecyclerView)v.findViewById(R.id.items_recycler);
        }

    }


    public interface SeatClickListener {
        void onSeatSelected(RecyclerView.ViewHolder child, int position, int seatNo);
    }

    public SplitGridAdapter(Activity activity, List<List<OrderItem>> seats, SeatClickListener listener) {
        this.activity = activity;
        this.seats = seats;
        seatClickListener = listener;
    }

    /**
     * Whenever user touches a seat row this will fire.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
    }

    private void onViewClicked(View view) {
        SeatViewHolder tvh = (SeatViewHolder)view.getTag();
        int position = tvh.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Did the user click on the seat row itself?
        if (view.getId() == tvh.itemView.getId()) {
            // Make the call back; no item of the seat was picked
            final int seatNo = -1;
            // The interface takes (child, position, seatNo). Here -1 goes in the item-position
            // slot to mark a click on the seat row itself, and the seat's adapter position goes in
            // the seatNo slot.
            seatClickListener.onSeatSelected(tvh, seatNo, position);
        }

    }

    private void dispatchSeatClick (int seatNo, final RecyclerView.ViewHolder child, int itemPosition) {
        // Reorders the arguments to match the interface, with the item position before the seat.
        seatClickListener.onSeatSelected(child, itemPosition, seatNo);
    }

    @Override
    public void onBindViewHolder(final SeatViewHolder holder, int position) {
        if (seats != null && seats.size() != 0) {

            // Width Layout Hack: four seat columns across the screen
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth(); // deprecated

            // Each column gets a quarter of the display width in pixels, e.g. a 1280 px wide
            // display gives 320 px columns, so four seats fit across.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width / 4, RecyclerView.LayoutParams.MATCH_PARENT));

            // View of the seat only lists the seat number, not the item
            holder.seatLabel.setText(activity.getResources().getString(R.string.seat_text) + "#: " + AppConstants.syncCount + "-" + (position + 1));

            // Now we inject the individual items into the inner recyclerview.
            // That is one inside the SplitGrid adapter. The inner one is for the list of items.
            holder.itemsRecycler.setHasFixedSize(true);

            // Now the layout for the items on the recycler view
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            holder.itemsRecycler.setLayoutManager(layoutManager);

            // A fresh inner adapter is made on every bind, and the field only keeps the last one
            // bound.
            itemsAdapter = new SplitItemsAdapter(activity, seats.get(position), new SplitItemsAdapter.ItemClickListener() {
                @Override
                public void onItemSelected(RecyclerView.ViewHolder child, int itemPosition) {
                    // The seat index is the one captured when this row was bound.
                    dispatchSeatClick(position, child, itemPosition);
                }
            });

            holder.itemsRecycler.setAdapter(itemsAdapter);

        }
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.split_grid_row, parent, false);
        SeatViewHolder tvh = new SeatViewHolder(v);
        tvh.itemView.setTag(tvh);
        tvh.itemView.setOnTouchListener(touchHandler);
        tvh.itemView.setOnClickListener(createClickListener());

        return tvh;
    }

    @Override
    public int getItemCount() {
        return (seats != null) ? seats.size() : 0;
    }
}
