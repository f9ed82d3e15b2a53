/*
 * Shows a list of floor entries as single-text rows and reports row taps to an
 * OnFloorClickListener. onCreateViewHolder inflates each row, stores the holder in the row's tag
 * and attaches touch feedback and a click listener. When a row is tapped, the click listener reads
 * the holder back from that tag to find the row's current position. onBindViewHolder fills the
 * row's text from the floor at that position.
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
import com.valridex.olivepos.wrappers.FloorListPojo;

import java.util.List;

public class FloorListAdapter extends RecyclerView.Adapter<FloorListAdapter.FloorViewHolder> {

    private Activity activity;
    private List<FloorListPojo.Map> floors;
    /**
     * Receives each row tap with the tapped holder and its position; it is called without a null
     * check, so it has to be set through the constructor.
     */
    OnFloorClickListener listener;

    /**
     * One TouchFeedbackListener instance is shared by every row this adapter creates.
     */
    TouchFeedbackListener touchListener =  new TouchFeedbackListener();

    public FloorListAdapter(Activity activity, List<FloorListPojo.Map> floors, OnFloorClickListener listener){
            this.activity = activity;
            this.floors = floors;
            this. listener = listener;
    }

    public static class FloorViewHolder extends RecyclerView.ViewHolder {

        public TextView empIdView;

        public FloorViewHolder(View view){
            super(view);
            empIdView = (TextView) view.findViewById(R.id.emp_id);
        }
    }

    public interface OnFloorClickListener{
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tag set in onCreateViewHolder is the holder, so this cast depends on the
                // view having come from onCreateViewHolder.
                final FloorViewHolder holder = (FloorViewHolder)  v.getTag();
                // The position is read at tap time rather than captured when the holder is
                // created, so a recycled or shifted row reports where it is now.
                int position = holder.getAdapterPosition();

                // This listener is attached only to itemView, so v is that view and the check
                // passes on each tap.
                if (v.getId() ==   holder.itemView.getId()){
                    listener.onItemClick((RecyclerView.ViewHolder) holder,position);
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull FloorViewHolder holder, int position) {
        holder.empIdView.setText(String.valueOf(floors.get(position).getDescription()));
      }

    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        ViewGroup viewRowGroup = (ViewGroup) layoutInflater.inflate(R.layout.checklist_row, viewGroup, false);

        FloorViewHolder floorViewHolder = new FloorViewHolder(viewRowGroup);

        floorViewHolder.itemView.setTag(floorViewHolder);

        floorViewHolder.itemView.setOnTouchListener(touchListener);

        floorViewHolder.itemView.setOnClickListener(createClickListener());

        return floorViewHolder;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the floors are
        // loaded.
        return floors != null ? floors.size() : 0;
    }
}
