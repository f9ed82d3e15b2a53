/*
 * Lists workstation entries as single-text rows and allows one row to be selected at a time.
 * Tapping a row marks it selected, redraws the previously selected row and the new one, then
 * reports the holder and position to OnWorkstationClickListener. onBindViewHolder chooses the
 * row's background drawable by comparing its position with selectedPosition.
 */
package com.valridex.olivepos.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;

import java.util.List;

public class WorkstationsAdapter extends RecyclerView.Adapter<WorkstationsAdapter.WorkstationViewHolder> {

    private Activity activity;
    private List<Physical_PRINTERS> printers;
    OnWorkstationClickListener listener;

    /**
     * -1 means no row is selected yet, so every row binds with the plain background at first.
     */
    int selectedPosition = -1;
    TouchFeedbackListener touchListener =  new TouchFeedbackListener();

    public WorkstationsAdapter(Activity activity, List<Physical_PRINTERS> printers, OnWorkstationClickListener listener){
            this.activity = activity;
            this.printers = printers;
            this. listener = listener;
    }

    public static class WorkstationViewHolder extends RecyclerView.ViewHolder{

        public TextView empIdView;

        public WorkstationViewHolder(View view){
            super(view);
            empIdView = (TextView) view.findViewById(R.id.emp_id);
          }
    }

    public interface OnWorkstationClickListener{
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        };
    }

    private void handleClick(View v){
        // The holder comes from the tag set on itemView in onCreateViewHolder.
        final WorkstationViewHolder holder = (WorkstationViewHolder) v.getTag();
        int position = holder.getAdapterPosition();

        // The listener is attached only to itemView, so this check passes on each tap.
        if(v.getId() == holder.itemView.getId()){

            // The selection is updated before the listener runs, so selectedPosition already holds
            // the tapped row when the listener is called.
            setSelectedPosition(position);

            listener.onItemClick(holder,position);
        }
    }

    private void setSelectedPosition(int pos) {
        // With row 2 selected, tapping row 5 rebinds row 2 with the plain background, sets 5 and
        // rebinds row 5 with the accent background; tapping row 5 again changes nothing here, but
        // the listener is still called.
        if (selectedPosition != pos) {
            notifyItemChanged(selectedPosition);
            selectedPosition = pos;
            notifyItemChanged(pos);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull WorkstationViewHolder holder, int position) {
        // Both branches set a drawable, so a recycled view never keeps another row's highlight.
        holder.empIdView.setBackground(selectedPosition == position ? activity.getResources().getDrawable(R.drawable.complaint_rect_accent) : activity.getResources().getDrawable(R.drawable.complaint_rect_edittext));

        holder.empIdView.setText(String.valueOf(printers.get(position).getDescription()));
      }

    @NonNull
    @Override
    public WorkstationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        ViewGroup viewRowGroup = (ViewGroup) layoutInflater.inflate(R.layout.workstations_row, viewGroup, false);

        WorkstationViewHolder workstationViewHolder = new WorkstationViewHolder(viewRowGroup);

        workstationViewHolder.itemView.setTag(workstationViewHolder);

        workstationViewHolder.itemView.setOnTouchListener(touchListener);

        workstationViewHolder.itemView.setOnClickListener(createClickListener());

        return workstationViewHolder;
    }

    @Override
    public int getItemCount() {
        return printers != null ? printers.size() : 0;
    }
}
