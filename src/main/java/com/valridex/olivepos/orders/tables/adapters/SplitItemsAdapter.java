/*
 * Lists the order items of one seat as rows of quantity and description, and lets a tap flip an
 * item's selection flag between 1 and 0. A row is painted in the accent color when its flag is 1
 * and white otherwise. The split grid adapter builds one instance per seat and forwards each item
 * callback together with that seat's position. The flag is stored on the OrderItem objects in the
 * shared list, so a selection survives rebinding and is visible to whoever holds that list.
 */
package com.valridex.olivepos.orders.tables.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class SplitItemsAdapter extends RecyclerView.Adapter<SplitItemsAdapter.SplitItemViewHolder> {
    ItemClickListener itemClickListener;

    private Activity activity;
    private List<OrderItem> items;
    /**
     * Holds whichever holder onCreateViewHolder made last; each new row overwrites it.
     */
    SplitItemViewHolder lastViewHolder;

    TouchFeedbackListener touchHandler = new TouchFeedbackListener();

    public static class SplitItemViewHolder extends RecyclerView.ViewHolder {

        public TextView quantity;
        public TextView name;

        public SplitItemViewHolder(View v) {
            super(v);
            name = (TextView)v.findViewById(R.id.name);
            quantity = (TextView)v.findViewById(R.id.item_qty);
        }
    }

    public interface ItemClickListener {
        void onItemSelected(RecyclerView.ViewHolder child, int position);
    }

    public SplitItemsAdapter(Activity activity, List<OrderItem> items, ItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        itemClickListener = listener;


    }

    /**
     * Whenever user touches a row this toggles its selection and fires the callback.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplitItemViewHolder tvh = (SplitItemViewHolder)view.getTag();
                final int position = tvh.getAdapterPosition();
                // A holder that is being removed or is not yet laid out reports NO_POSITION, and
                // indexing the list with it would fail, so the click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                // Did the user click on a row?
                if (view.getId() == tvh.itemView.getId()) {

                    // Click handlers run on the UI thread, where runOnUiThread executes the
                    // Runnable at once, so the flag is already flipped when the listener is called
                    // below.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {



                            toggleItemSelected(position);
                        }
                    });

                    SplitItemsAdapter.this.itemClickListener.onItemSelected(tvh, position);

                }

            }
        };
    }

    /**
     * Flips the flag so that 1 becomes 0 and any other value becomes 1, then asks for a rebind so
     * the background color follows.
     */
    private void toggleItemSelected(int position) {
        items.get(position).setFlagValue(items.get(position).getFlagValue() == 1 ? 0 : 1);
        notifyItemChanged(position);
    }



    @Override
    public void onBindViewHolder(final SplitItemViewHolder holder, final int position) {

        // Selected and de-selected item have different colors
        View itemView = holder.itemView;
        itemView.setBackgroundColor(items.get(position).getFlagValue() == 1 ? activity.getResources().getColor(R.color.colorAccent) : activity.getResources().getColor(R.color.white));

        String s = ""+ (items.get(position).getQuantity() == null ? 0 : items.get(position).getQuantity());

        // Splits the quantity text on the decimal point: "2.5" gives a fraction part of "5" and
        // "3.0" gives "0". Only the first two fraction digits are kept, so "1.005" gives "00".
        String a [] = s.split("\\.");

        int checkRest = Integer.parseInt(a[1].length() > 2 ? a[1].substring(0,2) : a[1]);

        // A nonzero fraction such as 5 shows the formatted amount, while a zero fraction shows
        // only the whole part, so "3.0" appears as "3".
        if (checkRest > 0) {
            holder.quantity.setText(""+ AppController.formatAmount(s, 2, 0));
        } else {
            holder.quantity.setText(String.valueOf(a[0]));
        }


        holder.name.setText(String.valueOf(items.get(position).getMenuDescription()));
    }

    @Override
    public SplitItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.split_items_row, parent, false);
        lastViewHolder = new SplitItemViewHolder(v);
        lastViewHolder.itemView.setTag(lastViewHolder);
        lastViewHolder.itemView.setOnTouchListener(touchHandler);

        lastViewHolder.itemView.setOnClickListener(createClickListener());
        return lastViewHolder;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }
}
