/*
 * Lists EodListPojo entries in a RecyclerView, one checklist_row per entry showing its date, and
 * passes row taps to an EodListClickListener. The holder is stored as the row view's tag so the
 * click callback can read the holder's current adapter position and hand both to the listener.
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
import com.valridex.olivepos.wrappers.EodListPojo;

import java.util.List;

public class EodListAdapter extends RecyclerView.Adapter<EodListAdapter.EodListHolder> {

    /**
     * A single TouchFeedbackListener instance is attached to every row this adapter creates.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    EodListClickListener listener ;
    private List<EodListPojo> items;
    private Activity activity;

    /**
     * The employees parameter is the list of end-of-day items; it is stored as-is, not copied.
     */
    public EodListAdapter(Activity activity, List<EodListPojo> employees, EodListClickListener listener) {
        this.activity = activity;
        this.items = employees;
        this.listener = listener;
    }

    @Override
    public EodListAdapter.EodListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checklist_row, parent, false);
        EodListHolder holder = new EodListHolder(v);
        // Links the row view to its holder for the click callback below.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createItemClickListener());
        return holder;
    }

    private View.OnClickListener createItemClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                EodListHolder holder = (EodListHolder) v.getTag();
                // Read at click time so it reflects the current list order; -1 (NO_POSITION) while
                // the row is being removed.
                int pos = holder.getAdapterPosition();

                // Only itemView has this callback, so the check matches each click that arrives
                // here.
                if (v.getId() == holder.itemView.getId()) {
                    listener.onItemClick(holder, pos);
                }
            }
        };
        return clickListener;
    }

    @Override
    public void onBindViewHolder(EodListAdapter.EodListHolder holder, final int position) {

        // The date goes into the emp_id view of checklist_row; String.valueOf shows a null date as
        // the text null.
        holder.idText.setText(String.valueOf(items.get(position).getDate()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    public static class EodListHolder extends RecyclerView.ViewHolder{

        public TextView idText;
        public EodListHolder(View v) {
            super(v);

            idText = v.findViewById(R.id.emp_id);
        }

    }

    public interface EodListClickListener{
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

}
