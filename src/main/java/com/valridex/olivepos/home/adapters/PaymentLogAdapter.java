/*
 * Lists printer log entries in a RecyclerView, each row showing the entry's message and its
 * printer's log description in two text views. onCreateViewHolder wires both views to one click
 * path that finds the row through the holder stored in each view's tag. handleClick then moves the
 * single highlighted row and, for a tap on the message view, calls the listener. selectedPosition
 * is the state these methods share: selectPosition changes it and onBindViewHolder reads it to
 * choose the accent or the plain background.
 */
package com.valridex.olivepos.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.payment.adapters.PrinterLogEntry;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class PaymentLogAdapter extends RecyclerView.Adapter<PaymentLogAdapter.ViewHolder> {

    private List<PrinterLogEntry> items;
    private Activity activity;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Position of the highlighted row; -1 means no row has been highlighted yet.
     */
    int selectedPosition = -1;
    OnItemActionListener listener;

    public interface OnItemActionListener {
        void onAction(RecyclerView.ViewHolder v, int position);
    }

    public PaymentLogAdapter(Activity activity, List<PrinterLogEntry> items, OnItemActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener=  listener;
    }

    private View.OnClickListener createClickListener() {
        return view -> handleClick(view);
    }

    private void handleClick(View v) {

        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // Read at tap time rather than bind time, so the position reflects inserts and removals
        // made since the row was bound.
        int position = viewHolder.getAdapterPosition();

        if(v.getId() == viewHolder.sdLogView.getId()){
            selectPosition(position);
        }
        else if(v.getId() == viewHolder.phyView.getId()){
            selectPosition(position);
            listener.onAction(viewHolder, position);
        }

    }

    /**
     * Example: with row 2 highlighted, a tap on row 5 rebinds row 2 with the plain background,
     * stores 5, then rebinds row 5 with the accent. A tap on the row that is already highlighted
     * changes nothing.
     */
    private void selectPosition( final int position){
        if(selectedPosition!= position) {

            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.sdLogView.setBackground(selectedPosition == position ? activity.getResources().getDrawable(R.drawable.complaint_rect_accent) :  activity.getResources().getDrawable(R.drawable.complaint_rect_edittext));
        holder.phyView.setBackground(selectedPosition == position ? activity.getResources().getDrawable(R.drawable.complaint_rect_accent) :  activity.getResources().getDrawable(R.drawable.complaint_rect_edittext));

        holder.phyView.setText(String.valueOf(items.get(position).getMessage()));
        holder.sdLogView.setText(String.valueOf(items.get(position).getPrinter().getLogDescription()));


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workstations_adapter, parent, false);

        ViewHolder vh = new ViewHolder(v);

        // The holder goes into each view's tag so the shared click path can get the row back from
        // the tapped view alone.
        vh.sdLogView.setTag(vh);
        vh.sdLogView.setOnTouchListener(touchListener);
        vh.sdLogView.setOnClickListener(createClickListener());

        vh.phyView.setTag(vh);
        vh.phyView.setOnTouchListener(touchListener);
        vh.phyView.setOnClickListener(createClickListener());

        return vh;


    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of a failure.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView sdLogView;
        public TextView phyView;
        public ViewHolder(View v) {
            super(v);
            sdLogView = (TextView) v.findViewById(R.id.sd_log);
            phyView = (TextView) v.findViewById(R.id.phy);
        }
    }
}
