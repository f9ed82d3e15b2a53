/*
 * Lets the user pick a quantity for each sales item. Per-row counts live in the list quantities,
 * which runs parallel to items and starts at 1 for every entry. The plus and minus buttons change
 * a row's count and redraw the list. Tapping the name reports that row's current count to
 * OnQuantityChangeListener. All three controls share handleClick, which recovers the holder from
 * the view tag and branches on the clicked view's id. quantities is sized once in the constructor,
 * so it matches items only while items keeps the size it had then.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import java.util.ArrayList;
import java.util.List;

public class QuantityAdapter extends RecyclerView.Adapter<QuantityAdapter.QuantityViewHolder> {
    List<POJO_SD_SALESITEMS> items;
    /**
     * Counts are indexed like items and start at 1.0. Only the plus and minus branches of
     * handleClick change them.
     */
    List<Double> quantities;
    private Context context;
    OnQuantityChangeListener listener;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    public static class QuantityViewHolder extends RecyclerView.ViewHolder {
        public TextView qtyText;
        public TextView nameText;
        ImageView plusButton;
        ImageView minusButton;

        public QuantityViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            qtyText = view.findViewById(R.id.qty);
            plusButton = view.findViewById(R.id.plus);
            minusButton = view.findViewById(R.id.minus);
        }
    }

    public QuantityAdapter(Context context, List<POJO_SD_SALESITEMS> items, OnQuantityChangeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.quantities = new ArrayList<>();
        // items.size() is called on the constructor argument directly, so a null list throws here
        // even though getItemCount accepts null.
        for (int i = 0; i < items.size(); i++) {
            quantities.add(i, 1d);
        }
    }

    private View.OnClickListener createClickListener() {
        return view -> handleClick(view);
    }

    private void handleClick(View view) {
        QuantityViewHolder holder = (QuantityViewHolder) view.getTag();
        int position = holder.getAdapterPosition();
        // A tap during a layout change gives NO_POSITION. Returning here keeps quantities.get(-1)
        // from being reached.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (view.getId() == holder.nameText.getId()) {
            listener.onItemQuantityChanged(holder, position, quantities.get(position));
        }
        // Plus adds 1 and minus stops at 1, so counts changed by these buttons stay whole numbers
        // of at least 1. For example, 1 becomes 2 after plus, goes back to 1 after minus, and a
        // further minus is ignored.
        if (view.getId() == holder.plusButton.getId() && quantities.get(position) >=1) {
            quantities.set(position, quantities.get(position) + 1);
            // notifyDataSetChanged rebinds every visible row, not only the one whose count
            // changed.
            notifyDataSetChanged();
        }
        if (view.getId() == holder.minusButton.getId() && quantities.get(position) > 1) {
            quantities.set(position, quantities.get(position) - 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(QuantityViewHolder holder, int position) {
        holder.nameText.setText(String.valueOf(items.get(position).getDescription()));

        String theQty = String.valueOf(quantities.get(position) + "");
        // The quantity is split into whole and fractional parts as in OrderItemAdapter. For
        // example, 3.0 gives "3" and "0", so the row shows "3". Whole-number counts from the
        // buttons always take this path.
        String[]decimalAmount = (theQty.split("\\."));

        // show decimals only when the quantity has a fractional part
        int iDecimalAmount = Integer.parseInt((decimalAmount[1].length()>2) ? decimalAmount[1].substring(0,2): decimalAmount[1]) ;
        String qtyText = (iDecimalAmount>0) ? AppController.formatAmount("" + String.valueOf(quantities.get(position)),2,0): decimalAmount[0] + "";
        holder.qtyText.setText(qtyText);

    }


    @Override
    public QuantityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_row, parent, false);
        QuantityViewHolder holder = new QuantityViewHolder(row);
        // Each control gets its own tag and listener, and the row view gets none, so only the
        // name, plus and minus respond to taps.
        holder.nameText.setTag(holder);
        holder.nameText.setOnTouchListener(touchListener);
        holder.nameText.setOnClickListener(createClickListener());
        holder.plusButton.setTag(holder);
        holder.plusButton.setOnTouchListener(touchListener);
        holder.plusButton.setOnClickListener(createClickListener());
        holder.minusButton.setTag(holder);
        holder.minusButton.setOnTouchListener(touchListener);
        holder.minusButton.setOnClickListener(createClickListener());
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, but the constructor has already called size() on it.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * qty is the row's current value from quantities, 1.0 unless it was changed with the buttons.
     */
    public interface OnQuantityChangeListener {
        void onItemQuantityChanged(RecyclerView.ViewHolder viewHolder, int position, Double qty);
    }

}
