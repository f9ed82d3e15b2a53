/*
 * Lists order items with their name and quantity, and lets the user change each quantity with
 * minus and plus buttons or by entering a value in a dialog. Changes are written directly onto the
 * OrderItem objects in the list passed to the constructor, and the row is then rebound with
 * notifyItemChanged. Every change is bounded above by the item's getTaxAmount value. The three
 * clickable views in a row share the holder tag and the same kind of click listener, and onClick
 * tells them apart by view id. onBindViewHolder drops a zero fraction from the quantity and, when
 * getTipAmount is non-zero, shows quantity*tip.
 */
package com.valridex.olivepos.orders.tables.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.dialogs.AskEnterPriceDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class TableItemAdapter extends RecyclerView.Adapter<TableItemAdapter.OrderItemViewHolder>  {

    private Context context;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    /**
     * Mutated in place by the click handlers, so the caller's list sees every quantity change.
     */
    List<OrderItem> items;
    public static class OrderItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        ImageView minusButton;
        ImageView plusButton;
        public TextView qtyText;

        public OrderItemViewHolder(View view) {
            super(view);
            qtyText = (TextView) view.findViewById(R.id.qty);
            minusButton = (ImageView) view.findViewById(R.id.minus);
            plusButton = (ImageView) view.findViewById(R.id.plus);
            nameText = (TextView) view.findViewById(R.id.name);
        }




    }

    public TableItemAdapter(Context mContext, List<OrderItem> items) {
        this.context = mContext;
        this.items = items;
    }






    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OrderItemViewHolder holder = (OrderItemViewHolder) v.getTag();
                final int position = holder.getAdapterPosition();
                // Dispatch is by view id, so the minus, plus and qty views need distinct ids in
                // the row layout.
                if (v.getId() == holder.minusButton.getId()) {
                    // The quantity is decremented only when it is 1 or more, so this button never
                    // makes it negative; a quantity of 0.5 is left unchanged.
                    if (items.get(position).getQuantity() >= 1) {
                        items.get(position).setQuantity(items.get(position).getQuantity() - 1);

                        notifyItemChanged(position);
                    }


                } else if (v.getId() == holder.plusButton.getId()) {

                    // The quantity is incremented only while it is strictly below getTaxAmount;
                    // with a limit of 3, 2 becomes 3 and 3 stays 3.
                    if (items.get(position).getTaxAmount() > items.get(position).getQuantity()) {
                        items.get(position).setQuantity(items.get(position).getQuantity() + 1);

                        notifyItemChanged(position);
                    }

                } else if (v.getId() == holder.qtyText.getId()) {
                    // The position captured when the dialog opens is the one updated when the
                    // amount arrives.
                    AskEnterPriceDialog.getInstance().show(
                            context, 19, 12,
                            new AskEnterPriceDialog.PriceListener() {
                                @Override
                                public void onAmountEntered(Double amount) {
                                    // An entered amount equal to the limit is accepted and stored
                                    // as given, fractions included; a larger amount leaves the
                                    // quantity unchanged and shows a toast.
                                    if (items.get(position).getTaxAmount() >= amount) {
                                        items.get(position).setQuantity(amount);
                                        notifyItemChanged(position);
                                    } else {
                                        Toast.makeText(context, "You can choose from item's max qty.", Toast.LENGTH_SHORT).show();
                                    }





                                }

                                @Override
                                public void onAmountAndPriceEntered(Double amount, Double price){

                                }
                            });
                }


            }
        };
    }



    @Override
    public void onBindViewHolder(final OrderItemViewHolder holder, final int position) {
        holder.nameText.setText(String.valueOf(items.get(position).getMenuDescription()));

        // A null quantity becomes 0.0, because the conditional expression is numeric, so the text
        // "0.0" still splits into two parts.
        String qty = "" +  (items.get(position).getQuantity() == null?0:items.get(position).getQuantity());
        String[] quantity = qty.split("\\.");
        // The fraction is cut to two digits before parsing. For example, "3.0" shows "3", "2.5"
        // shows "2.5", and "1.004" reads as "00" and shows "1".
        if(Integer.parseInt(( quantity[1].length() > 2)?quantity[1].substring(0,2):quantity[1]) > 0)
        qty = "" + (items.get(position).getQuantity() == null?0:items.get(position).getQuantity()) ;
        else
        qty =    quantity[0] ;
        // Any non-zero getTipAmount switches the display to quantity*tip.
        if(items.get(position).getTipAmount().equals(0.0)) {
            holder.qtyText.setText(qty);
        }else {
            String tip = "" + items.get(position).getTipAmount() ;
            String[] tips = tip.split("\\.");
            // A fraction made only of zeros is dropped: 2.0 gives "2" and 1.5 stays "1.5", so the
            // display reads, for example, the formatted quantity followed by "*2".
            if(!tips[1].matches("0+"))
                tip = "" + (items.get(position).getTipAmount()) ;
            else
                tip =    tips[0] ;
            holder.qtyText.setText(AppController.formatAmount(""+ qty,2,0) +"*"+ tip);
        }


    }

    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_table_items_adapter, parent,
                        false);
        OrderItemViewHolder orderItemViewHolder = new OrderItemViewHolder(v);
        // Each clickable view gets the holder as its tag and its own click listener instance.
        orderItemViewHolder.plusButton.setTag(orderItemViewHolder);
        orderItemViewHolder.plusButton.setOnTouchListener(touchListener);
        orderItemViewHolder.plusButton.setOnClickListener(createClickListener());
        orderItemViewHolder.minusButton.setTag(orderItemViewHolder);
        orderItemViewHolder.minusButton.setOnTouchListener(touchListener);
        orderItemViewHolder.minusButton.setOnClickListener(createClickListener());
        orderItemViewHolder.qtyText.setTag(orderItemViewHolder);
        orderItemViewHolder.qtyText.setOnTouchListener(touchListener);
        orderItemViewHolder.qtyText.setOnClickListener(createClickListener());



        return orderItemViewHolder;
    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items != null ? items.size() : 0;
    }



}
