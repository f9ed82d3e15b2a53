/*
 * Shows subregions as a list of names and reports taps to OnSubregionClickListener.
 * onCreateViewHolder inflates the shared auto-complete row, stores the holder as the row's tag,
 * and attaches touch feedback and a click listener. handleClick recovers the holder from that tag
 * and passes it with its current adapter position. onBindViewHolder writes each name, leaving the
 * row blank when the name is null or is literally the text "null". The list is read by reference,
 * so its contents at bind time are what appear.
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
import com.valridex.olivepos.wrappers.SubregionsI18n;

import java.util.List;

public class SubregionAdapter extends RecyclerView.Adapter<SubregionAdapter.SubregionViewHolder> {

    // define an on item click listener property
    OnSubregionClickListener listener;
    /**
     * Used as passed in. getItemCount treats a null list as empty.
     */
    List<SubregionsI18n> subregions;
    private Context context;

    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    //constructor with Listener as a param
    public SubregionAdapter(Context context, List<SubregionsI18n> subregions, OnSubregionClickListener listener) {

        this.context = context;
        this.subregions = subregions;
        // init our listener property
        this.listener = listener;
    }

    /**
     * All holders delegate to handleClick, which relies on the tag set in onCreateViewHolder.
     */
    private View.OnClickListener createClickListener() {
        return view -> handleClick(view);
    }

    private void handleClick(View view) {
        SubregionAdapter.SubregionViewHolder holder = (SubregionAdapter.SubregionViewHolder) view.getTag();
        // Taken at click time, so the position is still right after rows have moved.
        int pos = holder.getAdapterPosition();
        if (view.getId() == holder.itemView.getId()) listener.onItemClick(holder, pos);

    }

    @Override
    public void onBindViewHolder(SubregionAdapter.SubregionViewHolder holder, int position) {
        // Appending "" turns a null name into "null", so the test below blanks both a missing name
        // and a stored text such as "NULL" in any letter case. A name like "North" is shown
        // unchanged.
        String zoneName = subregions.get(position).getName() + "";
        holder.nameView.setText(zoneName.equalsIgnoreCase("null") || subregions.get(position).getName() == null ? "" : subregions.get(position).getName() + "");
    }

    @Override
    public SubregionAdapter.SubregionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the same auto-complete row layout as the zone list, and the name goes into its
        // lbl_name view.
        ViewGroup inflateItem = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_complete_row, parent, false);
        SubregionAdapter.SubregionViewHolder viewHolder = new SubregionAdapter.SubregionViewHolder(inflateItem);

        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);
        viewHolder.itemView.setOnClickListener(createClickListener());
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list was given.
        return subregions != null ? subregions.size() : 0;
    }

    // --------------- INTERNAL CLASS FOR VIEW HOLDER ---------------
    public static class SubregionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public SubregionViewHolder(View v) {
            super(v);
            nameView = (TextView ) v.findViewById(R.id.lbl_name);

        }

    }

    /**
     * Receives the tapped holder and its adapter position.
     */
    public interface OnSubregionClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
}
