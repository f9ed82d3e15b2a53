/*
 * Shows zones as a list of names and reports taps to OnZoneClickListener. Each row created in
 * onCreateViewHolder carries its holder as a tag, plus touch feedback and a click listener.
 * handleClick recovers the holder from the tag and passes it with the current adapter position.
 * Binding blanks any name that is null or equals "null" in any case. Unlike the other adapters, it
 * takes no Context, because it only inflates from the parent's context.
 */
package com.valridex.olivepos.orders.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.Zone;

import java.util.List;

public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder>{

    // define an on item click listener property
    OnZoneClickListener listener;
    /**
     * The list passed in is displayed as is, and a null list shows nothing.
     */
    List<Zone> zones;

    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    //constructor with Listener as a param
    public ZoneAdapter(List<Zone> zones, OnZoneClickListener listener) {

        this.zones = zones;
        // init our listener property
        this.listener = listener;
    }

    private View.OnClickListener createClickListener() {
        return view -> handleClick(view);
    }

    private void handleClick(View view) {
        ZoneAdapter.ZoneViewHolder holder = (ZoneAdapter.ZoneViewHolder) view.getTag();
        // The position is read when the tap happens, so it reflects any shifts in the list since
        // the row was bound.
        int pos = holder.getAdapterPosition();
        if (view.getId() == holder.itemView.getId()) listener.onItemClick(holder, pos);

    }

    @Override
    public void onBindViewHolder(ZoneAdapter.ZoneViewHolder holder, int position) {
        // A null name becomes "null" through concatenation, so one case-insensitive test blanks
        // both null and a stored "null" text, e.g. "Null" shows as empty.
        String zoneName = zones.get(position).getName() + "";
        holder.nameView.setText(zoneName.equalsIgnoreCase("null") || zones.get(position).getName() == null ? "" : zones.get(position).getName() + "");
    }

    @Override
    public ZoneAdapter.ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the parent only for its layout parameters; RecyclerView
        // attaches it later.
        ViewGroup inflateItem = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_complete_row, parent, false);
        ZoneAdapter.ZoneViewHolder viewHolder = new ZoneAdapter.ZoneViewHolder(inflateItem);

        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);
        viewHolder.itemView.setOnClickListener(createClickListener());
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return zones != null ? zones.size() : 0;
    }

    // --------------- INTERNAL CLASS FOR VIEW HOLDER ---------------
    public static class ZoneViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public ZoneViewHolder(View v) {
            super(v);
            nameView = (TextView ) v.findViewById(R.id.lbl_name);

        }

    }

    /**
     * Receives the tapped holder and its adapter position.
     */
    public interface OnZoneClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
}
