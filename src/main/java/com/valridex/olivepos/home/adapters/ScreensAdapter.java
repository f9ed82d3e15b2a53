/*
 * Lists SCREENSPOJO.Response entries in a RecyclerView, one checklist_row per screen showing its
 * screen name, and passes row taps to a ScreensClickListener. Each holder is saved as its row
 * view's tag so the click callback can find it and report its current adapter position.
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
import com.valridex.olivepos.wrappers.SCREENSPOJO;

import java.util.List;

public class ScreensAdapter extends RecyclerView.Adapter<ScreensAdapter.ScreensHolder> {

    /**
     * A single TouchFeedbackListener instance is attached to every row.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    ScreensClickListener listener ;
    private List<SCREENSPOJO.Response> screens;
    private Activity activity;

    /**
     * The employees parameter holds the screen entries; the list is stored as given.
     */
    public ScreensAdapter(Activity activity, List<SCREENSPOJO.Response> employees, ScreensClickListener listener) {
        this.activity = activity;
        this.screens = employees;
        this.listener = listener;
    }

    @Override
    public ScreensAdapter.ScreensHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checklist_row, parent, false);
        ScreensHolder holder = new ScreensHolder(v);
        // The tag links the row back to its holder for the click callback.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createItemClickListener());
        return holder;
    }

    private View.OnClickListener createItemClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                ScreensHolder holder = (ScreensHolder) v.getTag();
                // Read at click time, so it reflects list changes after binding; -1 (NO_POSITION)
                // while a row is being removed.
                int pos = holder.getAdapterPosition();

                // Only itemView carries this callback, so the comparison holds for each click
                // received.
                if (v.getId() == holder.itemView.getId()) {
                    listener.onItemClick(holder, pos);
                }
            }
        };
        return clickListener;
    }

    @Override
    public void onBindViewHolder(ScreensAdapter.ScreensHolder holder, final int position) {

        // The screen name is written to the emp_id view of checklist_row; a null name shows as the
        // text null.
        holder.idText.setText(String.valueOf(screens.get(position).getScreenName()));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return screens != null ? screens.size() : 0;
    }

    public static class ScreensHolder extends RecyclerView.ViewHolder{

        public TextView idText;

        public ScreensHolder(View v) {
            super(v);

            idText = v.findViewById(R.id.emp_id);
        }

    }

    public interface ScreensClickListener{
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

}
