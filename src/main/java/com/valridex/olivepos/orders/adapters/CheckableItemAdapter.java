/*
 * Shows order item snapshots as rows with a checkbox, description, quantity and line price, and
 * tapping a row toggles its box. onCreateViewHolder tags each row with its holder and attaches the
 * click listener. The click handler reads the holder back from that tag, flips the box, records
 * the new state in checkedPositions by adapter position and then notifies the OnItemCheckListener.
 * onBindViewHolder reads the same array, so a recycled row shows the state of the position it now
 * holds, not the one it held before.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.ItemSnapshot;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class CheckableItemAdapter extends RecyclerView.Adapter<CheckableItemAdapter.CheckableViewHolder> {
    List<ItemSnapshot> orderItems;
    private Context context;
    OnItemCheckListener listener;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Keys are adapter positions, and SparseBooleanArray.get returns false for any position never
     * toggled, so unvisited rows bind unchecked.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

    public static class CheckableViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView priceText;
        public TextView qtyText;
        CheckBox checkBox;
        private ImageView plusButton;
        private ImageView minusButton;

        public CheckableViewHolder(View view) {
            super(view);
            qtyText = view.findViewById(R.id.qty);
            nameText = view.findViewById(R.id.name);
            priceText = view.findViewById(R.id.price);
            checkBox = view.findViewById(R.id.checkbox);
            minusButton = view.findViewById(R.id.minus);
            plusButton = view.findViewById(R.id.plus);
            // With the layout's plus and minus controls hidden, tapping the row is the only
            // interaction this adapter wires up.
            minusButton.setVisibility(View.GONE);
            plusButton.setVisibility(View.GONE);
        }
    }

    public CheckableItemAdapter(Context context, List<ItemSnapshot> items, OnItemCheckListener listener) {
        this.context = context;
        this.orderItems = items;
        this.listener = listener;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckableViewHolder holder = (CheckableViewHolder) view.getTag();
                int position = holder.getAdapterPosition();
                // Only holder.itemView gets this listener, so the id check passes for every click
                // that reaches here.
                if (view.getId() == holder.itemView.getId()) {
                    // The box is flipped before the listener runs, so the listener receives the
                    // new state. The checked state is kept per position, and onBindViewHolder
                    // restores it.
                    holder.checkBox.setChecked(holder.checkBox.isChecked() ? false : true);
                    checkedPositions.put(position, holder.checkBox.isChecked());
                    listener.onItemChecked(holder, position, holder.checkBox.isChecked());
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(CheckableViewHolder holder, int position) {

        holder.nameText.setText(String.valueOf(orderItems.get(position).getDescription()));
        // A recycled holder may still show the previous row's box, so the state must be set on
        // every bind, not only when it is true.
        holder.checkBox.setChecked(checkedPositions.get(position));
        // A null quantity counts as 1. For example, unit price 2.5 and quantity 3 give a price of
        // 7.5, which is passed to formatAmount as the string "7.5".
        int qty = (orderItems.get(position).getQuantity() == null ? 1 : orderItems.get(position).getQuantity());
        holder.qtyText.setText(String.valueOf(qty));
        double price = orderItems.get(position).getUnitPrice();
        price = price * qty;
        holder.priceText.setText(String.valueOf(AppController.formatAmount("" + price,2,0)));
    }


    @Override
    public CheckableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dis_item_row, parent, false);
        CheckableViewHolder holder = new CheckableViewHolder(row);
        // Storing the holder as the tag lets the click handler recover the row's holder and
        // current position from the clicked view alone.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createClickListener());
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are created.
        if (orderItems != null) {
            return orderItems.size();
        }
        return 0;
    }

    /**
     * The position is the adapter position at click time, and isChecked is the box state after the
     * flip.
     */
    public interface OnItemCheckListener {
        void onItemChecked(RecyclerView.ViewHolder viewHolder, int position, boolean isChecked);
    }

}
