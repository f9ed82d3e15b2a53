/*
 * Lists a customer's other phone numbers, showing number, extension and description per row, with
 * touch feedback. Taps go to an OnPhoneClickListener with the holder and its adapter position. The
 * owner changes rows through addPhone and updatePhone, each notifying only the affected index.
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
import com.valridex.olivepos.wrappers.OtherPhonePojo;

import java.util.List;

public class OtherPhoneAdapter extends RecyclerView.Adapter<OtherPhoneAdapter.OtherPhoneViewHolder> {

    private Context context;
    List<OtherPhonePojo> phones;
    OnPhoneClickListener listener;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    public OtherPhoneAdapter(Context context, List<OtherPhonePojo> phones, OnPhoneClickListener listener){
        this.context = context;
        this.phones = phones;
        this.listener = listener;
    }

    @Override
    public OtherPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        rowView = li.inflate(R.layout.other_phones_row, parent, false);
        OtherPhoneViewHolder part = new OtherPhoneViewHolder(rowView);

        part.itemView.setTag(part);
        part.itemView.setOnTouchListener(touchListener);
        part.itemView.setOnClickListener(createClickListener());

        return part;
    }

    private View.OnClickListener createClickListener() {
        return OtherPhoneAdapter.this::onItemClick;
    }

    /**
     * Forwards taps with the holder's current adapter position, recovered through the tag set in
     * onCreateViewHolder.
     */
    private void onItemClick(View v) {
        final OtherPhoneViewHolder holder = (OtherPhoneViewHolder) v.getTag();
        final int position = holder.getAdapterPosition();

        if (v.getId() == holder.itemView.getId()) {
            listener.onPhoneClick(holder, position);
        }    }

    /**
     * Appends to the list given to the constructor, so that list must be non-null and modifiable;
     * the new row sits at phones.size() - 1.
     */
    public void addPhone(OtherPhonePojo pojo) {
        phones.add(pojo);
        notifyItemInserted(phones.size()-1);
    }

    @Override
    public void onBindViewHolder(OtherPhoneViewHolder holder, int position) {
        // Null fields are shown as empty text so a recycled row does not keep a previous phone's
        // values.
        OtherPhonePojo pojo = phones.get(position);
        holder.numberText.setText(pojo.getNumber() == null ? "" : "" + pojo.getNumber());
        holder.extText.setText(pojo.getExtension() == null ? "" : "" + pojo.getExtension());
        holder.descText.setText(pojo.getDescription() == null ? "" : "" + pojo.getDescription());
    }

    @Override
    public int getItemCount() {
        return phones != null ? phones.size() : 0;
    }

    /**
     * Replaces the entry at position and rebinds that row only; position must be within the list
     * or List.set throws.
     */
    public void updatePhone(OtherPhonePojo pojo, int position) {
        phones.set(position, pojo);
        notifyItemChanged(position);
    }

    public static class OtherPhoneViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public TextView descText;
        public TextView extText;

        public OtherPhoneViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.number);
            descText = itemView.findViewById(R.id.desc);
            extText = itemView.findViewById(R.id.ext);
        }

    }

    /**
     * Implemented by the owner to react to a tapped phone row.
     */
    public interface OnPhoneClickListener {
        public void onPhoneClick(RecyclerView.ViewHolder holder, int position);
    }
}
