/*
 * Lists pending delivery orders with customer name, table number and street, and reports taps to
 * an OnPendingOrderClickListener. setOrders swaps the whole list and rebinds every row. Unlike the
 * other lists in this package, rows get no touch feedback listener.
 */
package com.valridex.olivepos.orders.dellivery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.wrappers.DeliveryOrdersPOJO;

import java.util.List;

public class PendingOrdersAdapter extends RecyclerView.Adapter<PendingOrdersAdapter.PendingOrderViewHolder> {

    private Context context;
    List<DeliveryOrdersPOJO.Order> orders;
    OnPendingOrderClickListener listener;

    public PendingOrdersAdapter(Context context, List<DeliveryOrdersPOJO.Order> orders, OnPendingOrderClickListener listener){
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public PendingOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        rowView = li.inflate(R.layout.pending_orders__row, parent, false);
        PendingOrderViewHolder part = new PendingOrderViewHolder(rowView);

        part.itemView.setTag(part);
        part.itemView.setOnClickListener(createClickListener());

        return part;
    }

    private View.OnClickListener createClickListener() {
        return PendingOrdersAdapter.this::onItemClick;
    }

    /**
     * Taps on a holder without an adapter position, such as one whose item was just removed, are
     * ignored.
     */
    private void onItemClick(View v) {
        final PendingOrderViewHolder holder = (PendingOrderViewHolder) v.getTag();
        final int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION ) {
            if (v.getId() == holder.itemView.getId()) {
                listener.onOrderClick(holder,position);
            }
        }
    }

    @Override
    public void onBindViewHolder(PendingOrderViewHolder holder, int position) {
        DeliveryOrdersPOJO.Order order = orders.get(position);
        // When the first name is null the whole name cell is empty; otherwise the first and family
        // names are joined with a space.
        holder.customerNameText.setText(order.getName() == null ? "" :  order.getName() +" "+ order.getFamilyName());
        holder.orderText.setText(order.getTableNumber() == null ? "" : "" + order.getTableNumber());
        holder.streetText.setText(order.getStreet() == null ? "" : "" + order.getStreet());
    }

    public static class PendingOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView customerNameText;
        public TextView streetText;
        public TextView orderText;

        public PendingOrderViewHolder(View itemView) {
            super(itemView);
            orderText = itemView.findViewById(R.id.order);
            streetText = itemView.findViewById(R.id.street);
            customerNameText = itemView.findViewById(R.id.cname);
        }
    }

    /**
     * Accepts null, which getItemCount then reports as zero rows.
     */
    public void setOrders(List<DeliveryOrdersPOJO.Order> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    /**
     * Receives the tapped row and its current position.
     */
    public interface OnPendingOrderClickListener {
        public void  onOrderClick( RecyclerView.ViewHolder holder, int position);
    }
}
