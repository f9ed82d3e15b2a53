/*
 * Shows the items ordered at a table as read-only rows of quantity, description and line total,
 * where the total is the unit price multiplied by the quantity. Rows get touch feedback but no
 * click listener, so a tap reports nothing back to the caller.
 */
package com.valridex.olivepos.orders.tables.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

/**
 * See what items were ordered at the table
 */

public class TableItemsAdapter extends RecyclerView.Adapter<TableItemsAdapter.TableItemViewHolder> {
    private Context context;
    private List<OrderItem> items;

    TouchFeedbackListener touchHandler = new TouchFeedbackListener();

    public TableItemsAdapter(Context context, List<OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    public static class TableItemViewHolder extends RecyclerView.ViewHolder {

        public TextView qty;
        public TextView desc;
        public TextView total;

        public TableItemViewHolder(View v) {
            super(v);
            qty = (TextView)v.findViewById(R.id.action_qty);
            desc = (TextView)v.findViewById(R.id.action_desc);
            total = (TextView)v.findViewById(R.id.action_total);
        }
    }

    @Override
    public void onBindViewHolder(final TableItemViewHolder holder, int position) {
        holder.qty.setText(String.valueOf(items.get(position).getQuantity()));
        holder.desc.setText(String.valueOf(items.get(position).getMenuDescription()));
        // The total is worked out at bind time from the item's current price and quantity: a unit
        // price of 2.5 and a quantity of 4 multiply to 10.
        holder.total.setText(String.valueOf(items.get(position).getUnitPriceValue() * items.get(position).getQuantity()));
    }

    @Override
    public TableItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.table_items_row, parent, false);
        TableItemViewHolder tvh = new TableItemViewHolder(v);
        // The tag lets code that holds only the row view get back its holder, as the click
        // handlers of the sibling adapters do.
        tvh.itemView.setTag(tvh);
        tvh.itemView.setOnTouchListener(touchHandler);

        return tvh;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (items != null) ? items.size() : 0;
    }
}
