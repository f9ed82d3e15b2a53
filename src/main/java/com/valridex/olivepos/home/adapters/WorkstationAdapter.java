/*
 * Shows workstation IDs as a single-choice RecyclerView list, with one text view per row. A tap on
 * a row goes through handleClick, which moves the highlight with selectPosition and then passes
 * the holder and position to the listener given to the constructor. onBindViewHolder paints the
 * highlighted row with the accent background and the rest with the plain one, using
 * selectedPosition, which stays -1 until a row is chosen.
 */
package com.valridex.olivepos.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;

import java.util.List;

public class WorkstationAdapter extends RecyclerView.Adapter<WorkstationAdapter.ViewHolder> {

    private List<POJO_SD_WORKSTATIONS> items;
    private Activity activity;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    int selectedPosition = -1;
    OnItemActionListener listener;

    public interface OnItemActionListener {
        void onAction(RecyclerView.ViewHolder v, int position);
    }

    public WorkstationAdapter(Activity activity, List<POJO_SD_WORKSTATIONS> items, OnItemActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener=  listener;
    }

    private View.OnClickListener createClickListener() {
        return view -> handleClick(view);
    }

    private void handleClick(View v) {

        WorkstationAdapter.ViewHolder viewHolder = (WorkstationAdapter.ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();

        // The click listener is set only on itemView, so every tap it receives passes this check.
        if(v.getId() == viewHolder.itemView.getId()){
            selectPosition(position);
            listener.onAction(viewHolder,position);
        }

    }

    @Override
    public void onBindViewHolder(WorkstationAdapter.ViewHolder holder, int position) {
        holder.empIdView.setBackground(selectedPosition == position ? activity.getResources().getDrawable(R.drawable.complaint_rect_accent) :  activity.getResources().getDrawable(R.drawable.complaint_rect_edittext));
        holder.empIdView.setText(String.valueOf(items.get(position).getWorkstationId()));
    }

    @Override
    public WorkstationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workstations_row, parent, false);

        WorkstationAdapter.ViewHolder vh = new WorkstationAdapter.ViewHolder(v);
        // The holder is stored as the row's tag so handleClick can get it, and its current adapter
        // position, from the tapped view.
        vh.itemView.setTag(vh);
        vh.itemView.setOnTouchListener(touchListener);
        vh.itemView.setOnClickListener(createClickListener());

        return vh;
    }

    /**
     * Public, so callers can preselect a row. It rebinds the old and new rows so that only one
     * shows the accent, and it does nothing when the position is unchanged.
     */
    public void selectPosition( final int position){
        if(selectedPosition!= position) {

            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView empIdView;
        public ViewHolder(View v) {
            super(v);
            empIdView = (TextView) v.findViewById(R.id.emp_id);
        }
    }
}
