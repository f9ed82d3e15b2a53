/*
 * Lists a customer's other addresses and reports row taps to an OnAddressClickListener with the
 * holder and its adapter position. The owner adds rows with addAddress, replaces them with
 * updateAddress and toggles edit mode with setSelectedPosition. Each of these notifies the
 * RecyclerView, so only the affected row is rebound, or all rows for the mode change.
 */
package com.valridex.olivepos.orders.dellivery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;

import java.util.List;

public class OtherAddressAdapter extends RecyclerView.Adapter<OtherAddressAdapter.OtherAddressViewHolder> {

    private Context context;
    List<OtherAddressPOJO> addresses;
    OnAddressClickListener listener;

    public OtherAddressAdapter(Context context, List<OtherAddressPOJO> addresses, OnAddressClickListener listener){
        this.context = context;
        this.addresses = addresses;
        // Starts at 0, which keeps the edit button hidden until setSelectedPosition(-1) is called.
        selectedPosition = 0;
        this.listener = listener;
    }

    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    @Override
    public OtherAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        rowView = li.inflate(R.layout.other_adrs_row, parent, false);
        OtherAddressViewHolder part = new OtherAddressViewHolder(rowView);

        part.itemView.setTag(part);
        part.itemView.setOnTouchListener(touchListener);
        part.itemView.setOnClickListener(createClickListener());

        return part;
    }

    private View.OnClickListener createClickListener() {
        return OtherAddressAdapter.this::onItemClick;
    }


    /**
     * Forwards any tap on the row view to the listener with the holder's current adapter position,
     * recovered through the tag set in onCreateViewHolder.
     */
    private void onItemClick(View v) {
        final OtherAddressViewHolder holder = (OtherAddressViewHolder) v.getTag();
        final int position = holder.getAdapterPosition();

        if (v.getId() == holder.itemView.getId()) {
            listener.onAddressClick(holder, position);
        }
    }

    /**
     * Appends to the list given to the constructor, which must be non-null and modifiable, and
     * notifies only the new last index.
     */
    public void addAddress(OtherAddressPOJO pojo) {
        addresses.add(pojo);
        notifyItemInserted(addresses.size()-1);
    }

    /**
     * Any value is stored and all rows are rebound; only -1 changes what onBindViewHolder shows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Works as an edit-mode flag: -1 shows the edit button on every row, and any other value hides
     * it on all rows.
     */
    int selectedPosition = 0;

    @Override
    public void onBindViewHolder(OtherAddressViewHolder holder, int position) {
        holder.editButton.setVisibility(selectedPosition == -1 ? View.VISIBLE : View.GONE);
        holder.labelText.setText(addresses.get(position).getLabelAddress() == null ? "" : "" + addresses.get(position).getLabelAddress());
        holder.streetText.setText(addresses.get(position).getStreet() == null ? "" : "" + addresses.get(position).getStreet());
        holder.floorText.setText(addresses.get(position).getFloor() == null ? "" : "" + addresses.get(position).getFloor());
        holder.apartmentText.setText(addresses.get(position).getApartment() == null ? "" : "" + addresses.get(position).getApartment());
        holder.zoneText.setText(addresses.get(position).getZone() == null ? "" : "" + addresses.get(position).getZone());
        holder.cityText.setText(addresses.get(position).getCity() == null ? "" : "" + addresses.get(position).getCity());
        // A null default flag counts as 0; only -1 reads as yes, so 0 and any other value show no.
        int na = addresses.get(position).getDefaultAdd() == null ? 0 : addresses.get(position).getDefaultAdd() ;
        holder.defaultText.setText(na == -1 ? context.getResources().getString(R.string.yes_text):context.getResources().getString(R.string.no_text));
        holder.nearText.setText(addresses.get(position).getNear() == null ? "" : "" + addresses.get(position).getNear());

    }

    @Override
    public int getItemCount() {
        return addresses != null ? addresses.size() : 0;
    }


    public static class OtherAddressViewHolder extends RecyclerView.ViewHolder {

        public TextView labelText;
        public TextView streetText;
        public TextView floorText;
        public TextView apartmentText;
        public TextView zoneText;
        public TextView cityText;
        public TextView defaultText;
        public TextView nearText;
        public TextView editButton;

        public OtherAddressViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.adrsLabel);
            streetText = itemView.findViewById(R.id.street);
            floorText = itemView.findViewById(R.id.floor);
            apartmentText = itemView.findViewById(R.id.app);
            zoneText = itemView.findViewById(R.id.zone);
            cityText = itemView.findViewById(R.id.city);
            defaultText = itemView.findViewById(R.id.deflt);
            nearText = itemView.findViewById(R.id.near);
            editButton = itemView.findViewById(R.id.editView);
        }
    }

    /**
     * Replaces the entry at the given index and rebinds only that row; the index must lie inside
     * the list or List.set throws.
     */
    public void updateAddress(OtherAddressPOJO addingAdrs, int editAddressPosition) {
        addresses.set(editAddressPosition,addingAdrs);
        notifyItemChanged(editAddressPosition);
    }

    /**
     * Implemented by the owner to react to a tapped address row.
     */
    public interface OnAddressClickListener {
        public void onAddressClick(RecyclerView.ViewHolder holder, int position);
    }
}
