/*
 * Each row shows a gradient's description, unit name and quantity, and a tap passes the holder and
 * adapter position to OnItemClickListener. To decide whether a row gets a header, onBindViewHolder
 * compares the item's mode with the previous item's mode. lastPriceLevel is rewritten on every
 * bind, so the result depends only on list order and not on the order rows are bound in. Any
 * exception during binding is swallowed, and the row keeps whatever text its recycled views
 * already held.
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
import com.valridex.olivepos.wrappers.Gradients_POJO;

import java.util.List;

/**
 * Lists price gradient rows. A price level header is inserted into the description of a row whose
 * mode differs from the row above it.
 */
public class PriceLevelAdapter extends RecyclerView.Adapter<PriceLevelAdapter.PriceLevelViewHolder> {
    List<Gradients_POJO> items;
    private Context context;
    OnItemClickListener listener;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * This holds the mode of the row above the one being bound, so headers follow list order.
     */
    int lastPriceLevel = 0;

    public static class PriceLevelViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionText;
        public TextView quantityText;
        public TextView unitText;

        public PriceLevelViewHolder(View view) {
            super(view);
            quantityText = view.findViewById(R.id.qty);
            descriptionText = view.findViewById(R.id.discr);
            unitText = view.findViewById(R.id.unit);
        }
    }

    public PriceLevelAdapter(Context context, List<Gradients_POJO> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PriceLevelViewHolder holder = (PriceLevelViewHolder) view.getTag();
                int position = holder.getAdapterPosition();
                // Only itemView carries this listener, so every click that arrives here is
                // forwarded.
                if (view.getId() == holder.itemView.getId()) {
                    listener.onItemClick(holder, position);
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(PriceLevelViewHolder holder, int position) {

        try {

            // The first row compares against 0, so it gets a header unless its own mode is 0.
            lastPriceLevel = position > 0 ? items.get(position - 1).getMode() : 0;
            if (lastPriceLevel == items.get(position).getMode()) {
                holder.descriptionText.setText(String.valueOf(items.get(position).getProductDescription()));
            } else {
                lastPriceLevel = items.get(position).getMode();
                // The header drops the first two characters of the mode's string form. A mode
                // whose string is shorter than two characters throws here, and the catch leaves
                // the row's description unchanged.
                holder.descriptionText.setText("\n" + context.getResources().getString(R.string.pricelevel_text) + " " + ("" + items.get(position).getMode()).substring(2) + "\n\n" + items.get(position).getProductDescription());
            }

            // String.valueOf turns a null unit name or quantity into the text "null".
            holder.unitText.setText(String.valueOf(items.get(position).getUnitName()));

            holder.quantityText.setText(String.valueOf(items.get(position).getQty()));

        }catch (Exception ex){}
    }


    @Override
    public PriceLevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gradients_item_row, parent, false);
        PriceLevelViewHolder holder = new PriceLevelViewHolder(row);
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
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * The position comes from getAdapterPosition and may be NO_POSITION for a row that is being
     * removed.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }
}
