/*
 * Lists order items with a checkbox and minus and plus buttons for choosing which items to take
 * and how many of each. Checked state and each item's starting quantity are kept in identity-keyed
 * collections owned by the adapter, so they follow the item objects rather than the views across
 * rebinding and recycling. A row tap toggles the check and tells the OrderItemCheckListener. Minus
 * and plus change the item's quantity in place, between 1 and the quantity it had when first
 * bound, and rebind the row. Binding shows the quantity without a zero fraction and appends a
 * non-zero tip amount.
 */
package com.valridex.olivepos.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderItemHolder> {
    private Context context;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    List<OrderItem> items;

    OrderItemCheckListener checkListener;

    /**
     * Keyed by reference, so two equal but distinct OrderItem objects are checked separately.
     */
    private final Set<OrderItem> checkedItems = Collections.newSetFromMap(new IdentityHashMap<OrderItem, Boolean>());
    /**
     * Quantity recorded the first time each item is bound; later binds never overwrite it, so it
     * stays the upper limit for the plus button.
     */
    private final Map<OrderItem, Double> maxQtys = new IdentityHashMap<>();

    public static class OrderItemHolder extends RecyclerView.ViewHolder {
        public TextView qtyView;
        public TextView nameView;

        CheckBox checkBox;
        private ImageView minusView;
        private ImageView plusView;
        /**
         * Set at each bind to the quantity the bound item had when it was first shown.
         */
        Double lastQty = null;

        public OrderItemHolder(View orderItem) {
            super(orderItem);
            qtyView = orderItem.findViewById(R.id.qty);
            nameView = orderItem.findViewById(R.id.name);
            checkBox = orderItem.findViewById(R.id.checkbox);
            minusView = orderItem.findViewById(R.id.minus);
            plusView = orderItem.findViewById(R.id.plus);
        }

    }

    public interface OrderItemCheckListener {
        void onItemChecked(RecyclerView.ViewHolder viewHolder, int position, boolean checked);
    }

    public OrderItemAdapter(Context ctx, List<OrderItem> itemsCopy, OrderItemCheckListener checkListener) {
        context = ctx;
        items = itemsCopy;
        this.checkListener = checkListener;

    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OrderItemHolder holder = (OrderItemHolder) v.getTag();
                int position = holder.getAdapterPosition();
                if (v.getId() == holder.itemView.getId()) {
                    // Toggles the box, then mirrors the new state into checkedItems so it is
                    // restored when the row is rebound.
                    holder.checkBox.setChecked(holder.checkBox.isChecked() ? false : true);
                    if (holder.checkBox.isChecked())
                        checkedItems.add(items.get(position));
                    else
                        checkedItems.remove(items.get(position));
                    checkListener.onItemChecked(holder, position, holder.checkBox.isChecked());

                } else {
                    OrderItem item = items.get(position);
                    if(v.getId() == holder.minusView.getId()){
                        // Lowers by one unless the result would be below 1: 3 becomes 2, while 1
                        // stays 1.
                        if(!(item.getQuantity()-1<1))
                            item.setQuantity(item.getQuantity()-1);
                    }
                    else if(v.getId() == holder.plusView.getId()){
                        // Raises by one unless the result would pass lastQty: with a first-bound
                        // quantity of 3, 2 becomes 3 and 3 stays 3.
                        if(!(item.getQuantity()+1>holder.lastQty))
                            item.setQuantity(item.getQuantity()+1);
                    }
                    // Rebinding refreshes the quantity text; the checkbox keeps its state because
                    // binding reads it from checkedItems.
                    notifyItemChanged(position);
                }

            }
        };
    }

    @Override
    public void onBindViewHolder(OrderItemHolder holder, int position) {

        holder.nameView.setText(String.valueOf(items.get(position).getMenuDescription()));
        // A null quantity is rendered as 0.0; the Double's string form has a fraction part, which
        // the split below reads.
        String qty = "" + (items.get(position).getQuantity() == null ? 0.0 : items.get(position).getQuantity());

        OrderItem boundItem = items.get(position);
        holder.checkBox.setChecked(checkedItems.contains(boundItem));
        // Recorded from the quantity as first bound, before any minus or plus change.
        if(!maxQtys.containsKey(boundItem))
            maxQtys.put(boundItem, Double.parseDouble(qty));
        holder.lastQty = maxQtys.get(boundItem);

        String parts[] = qty.split("\\.");
        String left = parts[0];
        // Only the first two fraction digits decide whether the fraction is shown.
        String right = parts[1].length()>2?parts[1].substring(0,2):parts[1];

        int right1 = Integer.parseInt(right);

        String number = "";

        // Example: 2.5 keeps its full text "2.5", while 2.0 is shown as "2".
        if(right1>0)
            number = ""+(items.get(position).getQuantity() == null ? 0.0 : items.get(position).getQuantity());
        else
            number +=left;

        // A null tip is written back to the item as 0.0, so binding changes the item itself.
        if(items.get(position).getTipAmount() == null)
            items.get(position).setTipAmount(0.0);

        if(items.get(position).getTipAmount().equals(0.0)){
            holder.qtyView.setText(String.valueOf(number));
        }
        else{
            String total = ""+items.get(position).getTipAmount();

            parts = total.split("\\.");
            left = parts[0];
            right = parts[1];

            // Any non-zero digit in the tip's fraction keeps the fraction; all zeros drop it.
            right1 = right.matches("0+") ? 0 : 1;

            if(right1<=0){
                total = ""+left;
            }
            // Example: quantity 2.0 with tip 5.0 shows the formatted "2" followed by "*5".
            String display = AppController.formatAmount(""+number, 2, 0) + "*" + total;
            holder.qtyView.setText(display);
        }
    }

    @Override
    public OrderItemHolder onCreateViewHolder(ViewGroup parent, int i) {

        ViewGroup groupView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.dis_item_row, parent, false);
        OrderItemHolder vh = new OrderItemHolder(groupView);
        vh.itemView.setTag(vh);
        vh.itemView.setOnTouchListener(touchListener);
        vh.itemView.setOnClickListener(createClickListener());
        // Minus and plus each get their own listener instance and the same holder tag as the row.
        vh.minusView.setOnClickListener(createClickListener());
        vh.minusView.setTag(vh);
        vh.plusView.setOnClickListener(createClickListener());
        vh.plusView.setTag(vh);
        return vh;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
