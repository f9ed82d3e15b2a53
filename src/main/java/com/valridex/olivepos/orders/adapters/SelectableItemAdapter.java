/*
 * Lists sales items and keeps one selected row highlighted. Tapping the selected row again keeps
 * it selected rather than clearing it. A tap first moves selectedPosition and marks the old and
 * new rows changed, then reports the holder and position to OnItemClickListener. On rebinding,
 * onBindViewHolder paints the selected row white_light and all others white.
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

public class SelectableItemAdapter extends RecyclerView.Adapter<SelectableItemAdapter.SelectableViewHolder> {
    List<POJO_SD_SALESITEMS> items;
    private Context context;
    OnItemClickListener listener;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * NO_POSITION means no row is highlighted, which is the state after construction.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public static class SelectableViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public SelectableViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
        }
    }

    public SelectableItemAdapter(Context context, List<POJO_SD_SALESITEMS> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = RecyclerView.NO_POSITION;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectableViewHolder holder = (SelectableViewHolder) view.getTag();
                int position = holder.getAdapterPosition();
                if (view.getId() == holder.itemView.getId()) {
                    // The selection moves before the listener runs, so the highlight follows the
                    // tap even if the listener swaps adapters or lists.
                    setSelectedPosition(position);
                    listener.onItemClick(holder, position);
                }
            }
        };
    }

    private void setSelectedPosition(int position) {
        // Both rows are only marked changed and rebind on the next layout pass, after
        // selectedPosition holds the new value. For example, moving from row 1 to row 4 repaints
        // row 1 white and row 4 white_light.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, int position) {
        // The background is set on every bind, so a recycled holder never keeps another row's
        // highlight.
        holder.itemView.setBackgroundColor(selectedPosition == position ? context.getResources().getColor(R.color.white_light) : context.getResources().getColor(R.color.white));
        holder.nameText.setText(String.valueOf(items.get(position).getDescription()));
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.formulaitemsrow, parent, false);
        SelectableViewHolder holder = new SelectableViewHolder(row);
        // The holder is stored as the tag so the shared click handler can recover it from the
        // clicked view.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createClickListener());
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(items != null){
            return items.size();
        }
        return 0;
    }

    /**
     * The position comes from getAdapterPosition at tap time and is the same one just stored as
     * selectedPosition.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }
}
