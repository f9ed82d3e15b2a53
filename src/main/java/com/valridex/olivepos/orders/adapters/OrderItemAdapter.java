/*
 * Shows the current order's lines with quantity and menu description, highlighting one selected
 * row and letting the quantity be re-entered. A click on the row view toggles a single selection
 * kept in selectedPosition, and onBindViewHolder paints each background from it. A click on the
 * quantity text opens AskEnterPriceDialog and passes the entered amount to OnQuantityListener,
 * together with the position captured at click time. The adapter never writes a quantity into
 * items itself, so a new quantity reaches the list only through whoever handles the listener.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.dialogs.AskEnterPriceDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderItemViewHolder> {
    private List<OrderItem> items;
    private Context context;
    OnQuantityListener listener;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Index of the highlighted row, or NO_POSITION when no row is selected.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public static class OrderItemViewHolder extends RecyclerView.ViewHolder {
        public TextView qtyText;
        public TextView nameText;
        View rowView;

        public OrderItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            qtyText = view.findViewById(R.id.qty);
            rowView = view.findViewById(R.id.itemView);
        }
    }

    public OrderItemAdapter(Context context, List<OrderItem> items, OnQuantityListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    OrderItemViewHolder holder = (OrderItemViewHolder) view.getTag();
                    int position = holder.getAdapterPosition();

                    // A click that lands during a layout change gets NO_POSITION (-1). Returning
                    // here keeps items.get(-1) from being reached in the quantity branch.
                    if (position == -1) { return;}

                    if (view.getId() == holder.rowView.getId()) {
                        if (position == -1) { return;}
                        toggleSelection(position);
                    }

                    if (view.getId() == holder.qtyText.getId()) {
                        // Only onAmountEntered acts on the result. The amount-and-price callback
                        // does nothing in this adapter.
                        AskEnterPriceDialog.getInstance().show(context, 49, items.get(position).getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
                            @Override
                            public void onAmountEntered(Double amount) {
                                // The position is fixed when the quantity is clicked. If rows
                                // shift before the dialog closes, the listener receives the old
                                // index.
                                listener.onQuantityChanged(amount, position);
                            }

                            @Override
                            public void onAmountAndPriceEntered(Double amount, Double price) {

                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception in the handler is logged under this fixed message and the
                    // click is dropped, such as a view without a holder tag.
                    Log.e("Error", "View is NULL");
                }
            }
        };
    }

    private void toggleSelection(int position) {
        // Both rows are only marked changed, and they rebind on the next layout pass, after
        // selectedPosition holds its new value. For example, with row 2 selected, tapping row 5
        // repaints row 2 white and row 5 white_light. Tapping row 2 again clears the selection.
        notifyItemChanged(selectedPosition);
        selectedPosition = (selectedPosition == position ? RecyclerView.NO_POSITION : position);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(OrderItemViewHolder holder, int position) {
        // The background is set on every bind, so a recycled holder never keeps another row's
        // highlight.
        holder.rowView.setBackgroundColor(selectedPosition == position ? context.getResources().getColor(R.color.white_light) : context.getResources().getColor(R.color.white));

        holder.nameText.setText(items.get(position).getMenuDescription());

        // A nonzero modifier group makes the text blue. Otherwise a nonzero combo id together with
        // an slFunction of 3 makes it red, and all other rows are black. The explicit black resets
        // colours left over from recycling.
        if(items.get(position).getModifierGroup() != null && items.get(position).getModifierGroup() !=0){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorBlue));
        }else if (items.get(position).getComboId() != null && items.get(position).getComboId() !=0 && items.get(position).getSlFunction().doubleValue() == 3){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorRed));
        }else{holder.nameText.setTextColor(context.getResources().getColor(R.color.black));}

        // show decimals only when the quantity has a fractional part
        String theQty = items.get(position).getQuantity() + "";
        // Splitting the quantity's string form on "." gives the whole and fractional parts. For
        // example, 2.0 gives "2" and "0", so the fraction is 0 and the row shows "2". For 1.25 the
        // fraction is 25, so formatAmount("1.25",2,0) is shown. Only the first two fraction digits
        // are tested, so 1.005 shows "1".
        String[]decimalAmount = (theQty.split("\\."));

        int iDecimalAmount = Integer.parseInt((decimalAmount[1].length()>2) ? decimalAmount[1].substring(0,2): decimalAmount[1]) ;
        String qtyText = (iDecimalAmount>0) ? AppController.formatAmount(""+items.get(position).getQuantity(),2,0): decimalAmount[0] + "";
        holder.qtyText.setText(qtyText);
    }


    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.formula_orders_row, parent, false);
        OrderItemViewHolder holder = new OrderItemViewHolder(row);
        // The tag and listeners go on rowView (R.id.itemView) and qtyText, and the click handler
        // compares ids against them, not holder.itemView.
        holder.rowView.setTag(holder);
        holder.rowView.setOnTouchListener(touchListener);
        holder.rowView.setOnClickListener(createClickListener());
        // The quantity text gets its own tag and listener, so the shared handler can tell it apart
        // from the row by id.
        holder.qtyText.setTag(holder);
        holder.qtyText.setOnClickListener(createClickListener());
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
     * qty is the amount entered in the dialog. position is the row index when the quantity was
     * tapped.
     */
    public interface OnQuantityListener {
        void onQuantityChanged(Double qty, int position);
    }
}
