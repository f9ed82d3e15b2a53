/*
 * Lists order items in a RecyclerView, each row showing a menu description and a quantity, and
 * reports row taps to a LastOrderDeliveryClickListener. onCreateViewHolder tags each row with its
 * holder and attaches the shared touch listener and a click listener. onRowClicked reads the tag
 * to find the current position and passes both on. The item list is fixed at construction, since
 * no setter replaces it.
 */
package com.valridex.olivepos.orders.dellivery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.CustomerStateItems;

import java.util.List;

public class LastOrderDeliveryAdapter extends RecyclerView.Adapter<LastOrderDeliveryAdapter.LastOrderDeliveryHolder> {

    /**
     * Caches the description and quantity cells of one row.
     */
    public static class LastOrderDeliveryHolder extends RecyclerView.ViewHolder {

        public TextView descView;
        public TextView qtyView;


        public LastOrderDeliveryHolder(View v) {
            super(v);
            descView = (TextView) v.findViewById(R.id.action_desc);
            qtyView = (TextView) v.findViewById(R.id.action_qty);
        }
    }

	TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Held by reference from the constructor; a null list shows no rows.
     */
    List<CustomerStateItems.LastOrderItem> items;
    private Context                             context;
    LastOrderDeliveryClickListener              listener;

    public LastOrderDeliveryAdapter(Context context,
    		final List<CustomerStateItems.LastOrderItem> items,
    		LastOrderDeliveryClickListener listener) {
        this.context = context;
        this.items 	 = items;
        this.listener = listener;
    }

    private OnClickListener createClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onRowClicked(v);
            }
        };
    }

    private void onRowClicked(final View v) {
        final LastOrderDeliveryHolder rowPos = (LastOrderDeliveryHolder) v.getTag();
        // The position is read at click time, so it reflects any moves since the row was bound.
        final int position = rowPos.getAdapterPosition();
        if(v.getId()==rowPos.itemView.getId()) {

            listener.onItemClick(rowPos, position);

        }
    }

    @Override
    public void onBindViewHolder(LastOrderDeliveryHolder holder, final int position) {

        // Both fields go through String.valueOf, so the getters may return any type.
        holder.descView.setText(String.valueOf(items.get(position).getMenuDescription()));
        holder.qtyView.setText(String.valueOf(items.get(position).getQuantity()));
    }

	@Override
	public LastOrderDeliveryHolder onCreateViewHolder(ViewGroup parent, int position) {
		ViewGroup view  = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.last_order_delivery_row, parent, false);
		LastOrderDeliveryHolder pvh = new LastOrderDeliveryHolder(view);
		// The tag carries the holder back to onRowClicked.
		pvh.itemView.setTag(pvh);
		pvh.itemView.setOnTouchListener(touchListener);
		pvh.itemView.setOnClickListener(createClickListener());
        return pvh;
	}

    @Override
    public int getItemCount() {
        return items != null ? items.size():0;
    }

    public interface LastOrderDeliveryClickListener {
        public void onItemClick (RecyclerView.ViewHolder holder, int position);
    }

}
