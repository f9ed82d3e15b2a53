/*
 * Shows a read-only list of order statuses, each row giving the status label, the table number
 * and, for dispatched orders, a name in the driver column. Rows get touch feedback but no click
 * handling.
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
import com.valridex.olivepos.wrappers.OrderStatusPojo;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.OrderStatusViewHolder> {

    private Context context;
    List<OrderStatusPojo> statuses;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    public OrderStatusAdapter(Context context, List<OrderStatusPojo> statuses){
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public OrderStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        rowView = li.inflate(R.layout.order_status_row, parent, false);
        OrderStatusViewHolder part = new OrderStatusViewHolder(rowView);

        part.itemView.setTag(part);
        // The holder is tagged on the view, but no click listener is set here.
        part.itemView.setOnTouchListener(touchListener);

        return part;
    }

    @Override
    public void onBindViewHolder(OrderStatusViewHolder holder, int position) {
        // A null status counts as 0. Codes map 0 to NA, 1 In Process, 2 Ready, 3 Dispatched and 4
        // Delivered, and anything else to empty text; these codes differ from
        // DeliveryOrdersAdapter, where 1 means Dispatched.
        int status = statuses.get(position).getStatus() == null ? 0 : statuses.get(position).getStatus() ;
        String statusNa = status == 0 ?"NA" :status == 1 ?"In Process" :status == 2 ?"Ready" :status == 3 ?"Dispatched" :status == 4 ?"Delivered" : "";
        holder.statusText.setText(statusNa);
        holder.orderText.setText(statuses.get(position).getTableNumber() == null ? "" : "" + statuses.get(position).getTableNumber());
        // The name is shown only for status 3; every other row clears the driver cell so recycled
        // rows do not keep an earlier name.
        holder.driverText.setText(status == 3 ? ""+statuses.get(position).getName(): "");
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return statuses != null ? statuses.size() : 0;
    }

    public static class OrderStatusViewHolder extends RecyclerView.ViewHolder {
        public TextView statusText;
        public TextView orderText;
        public TextView driverText;

        public OrderStatusViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.status);
            orderText = itemView.findViewById(R.id.order);
            driverText = itemView.findViewById(R.id.driver);
        }

    }
}
