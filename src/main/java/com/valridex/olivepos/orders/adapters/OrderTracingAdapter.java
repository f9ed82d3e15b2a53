/*
 * Binds a list of order records into RecyclerView rows showing table, description, quantity,
 * employee name, print status, start time and order-type name. Menus and employees are read once
 * from the definitions passed to the constructor and reused on every bind. Each created row tags
 * its item view with its holder, so a tap goes through onItemClicked, which recovers the holder
 * and its adapter position and hands both to OnOrderTracingClickListener.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OrderTracingPOJO;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_SD_MENUS;

import java.util.List;

public class OrderTracingAdapter extends RecyclerView.Adapter<OrderTracingAdapter.OrderTracingViewHolder> {

    public interface OnOrderTracingClickListener {
        void onOrderClick(RecyclerView.ViewHolder holder , int position);
    }

    List<OrderTracingPOJO.Orders> orders;
    OnOrderTracingClickListener clickListener;
    List<POJO_SD_MENUS> menus;
    List<POJO_GC_EMPLOYEE> employees;
    private Context context;

    /**
     * The menus and employees lists are taken from definitionsModal here, once, and every later
     * bind looks names up in these two lists.
     */
    public OrderTracingAdapter(Context context, List<OrderTracingPOJO.Orders> orders, DefinitionsModal definitionsModal, OnOrderTracingClickListener listener){
        this.context = context;
        this.orders = orders;
        menus = definitionsModal.getMenus();
        employees = definitionsModal.getEmployee();
        clickListener = listener;
    }

    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    private View.OnClickListener createClickListener() {

        final View.OnClickListener listener = view -> {
            onItemClicked(view);
        };
        return listener;
    }

    private void onItemClicked(View view) {
        // The tag set in onCreateViewHolder is what lets a shared click listener find the row's
        // holder; a view without that tag would fail this cast.
        OrderTracingViewHolder holder = (OrderTracingViewHolder) view.getTag();
        int position = holder.getAdapterPosition();

        // Only the row's item view gets this listener, so the id check passes for taps on the
        // whole row.
        if (view.getId() == holder.itemView.getId()) {
            clickListener.onOrderClick(holder, position);
        }

    }


    @Override
    public void onBindViewHolder(OrderTracingViewHolder holder, int position) {

        // A null table number shows as an empty cell rather than the text "null".
        holder.tableText.setText(orders.get(position).getTableNumber() == null ? "" : "" + orders.get(position).getTableNumber());
        holder.descText.setText(String.valueOf(orders.get(position).getDescription()));
        String qty = "" + orders.get(position).getQuantity();

        // Decimals are only shown when the first two decimal digits are not zero
        String[] textSplit = qty.split("\\.");
        // Example: quantity 2.0 gives "2.0", split into "2" and "0", decimal 0, so the cell shows
        // "2"; 1.25 gives "25", so the formatted amount is shown; 1.005 gives "00", so it shows
        // "1".
        int decimalValue = Integer.parseInt(textSplit[1].length()>2 ? textSplit[1].substring(0,2): textSplit[1]);

        if (decimalValue > 0) {

            holder.qtyText.setText(AppController.formatAmount("" + orders.get(position).getQuantity(), 2, 0));
        } else {
            holder.qtyText.setText(String.valueOf(textSplit[0]));

        }
        // Linear search by user id where the first match wins; if no employee matches, orderText
        // keeps whatever text it already had.
        for(int i = 0; i < this.employees.size(); i++){
            if(orders.get(position).getUserId().intValue() == this.employees.get(i).getEmployeeId()) {
                holder.orderText.setText(String.valueOf(this.employees.get(i).getName()));
                break;
            }
        }
        // Only a printed value of -1 shows the OK text; every other value shows the not-yet text.
        if(orders.get(position).getPrinted().intValue() == -1)
            holder.printedText.setText(context.getResources().getString(R.string.ok_text));
        else
            holder.printedText.setText(context.getResources().getString(R.string.not_yet_text));


        // Shows the text after the first space of the start time, e.g. "D 14:05" becomes "14:05";
        // a null start time shows "-:-".
        holder.timeText.setText(orders.get(position).getStartTime() == null ? "-:-" : ""+ orders.get(position).getStartTime().split(" ")[1]);
        holder.menuText.setText(String.valueOf(AppController.getInstance().getOrderTypeName(menus, orders.get(position).getMenuId())));
    }
    @Override
    public OrderTracingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ordertrace_item_row, parent, false);
        OrderTracingViewHolder vh = new OrderTracingViewHolder(v);
        vh.itemView.setTag(vh);
        vh.itemView.setOnTouchListener(touchListener);
        vh.itemView.setOnClickListener(createClickListener());


        return vh;
    }

    @Override
    public int getItemCount() {
        // A null orders list is shown as zero rows.
        return orders != null ? orders.size() : 0;
    }

    public static class OrderTracingViewHolder extends RecyclerView.ViewHolder {
        public TextView tableText;
        public TextView descText;
        public TextView qtyText;
        public TextView orderText;
        public TextView printedText;
        public TextView timeText;
        public TextView menuText;

        public OrderTracingViewHolder(View view) {
            super(view);
            tableText = view.findViewById(R.id.action_table);
            descText = view.findViewById(R.id.action_desc);
            qtyText = view.findViewById(R.id.action_qty);
            orderText = view.findViewById(R.id.action_order);
            printedText = view.findViewById(R.id.action_printed);
            timeText = view.findViewById(R.id.action_time);
            menuText = view.findViewById(R.id.action_menu);
        }
    }
}
