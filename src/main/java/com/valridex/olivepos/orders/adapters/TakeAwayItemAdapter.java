/*
 * Shows the items of an order as RecyclerView rows with quantity, unit price, line total, optional
 * seat and course columns, and one highlighted selection. Taps on the name, remark, price, total
 * or select area toggle the selection. Taps on minus, plus, seat, course and quantity go to
 * OnTakeAwayItemActionListener after a one-second guard against repeated taps on the same row. The
 * list is held both per instance and in a static field, so getCurrentItems returns the list most
 * recently given to a constructor or to setItems. Each mutator notifies RecyclerView and then
 * OnDataChangedListener.
 */
package com.valridex.olivepos.orders.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.dialogs.AskEnterPriceDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class TakeAwayItemAdapter extends RecyclerView.Adapter<TakeAwayItemAdapter.TakeAwayItemViewHolder> {


    /**
     * Static, so it is shared by all instances of this adapter; whichever instance last ran its
     * constructor or setItems decides what getCurrentItems returns.
     */
    private static List<OrderItem> currentItems;
    /**
     * Starts at construction time, but because lastClickedPosition starts at -1, no row matches at
     * first and the first tap is never suppressed.
     */
    private long lastClickTime = System.currentTimeMillis();

    private long lastClickedPosition = -1;
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public interface OnTakeAwayItemActionListener {
        void onQuantityEntered(Double qty, int position);

        void onMinusClicked(RecyclerView.ViewHolder holder, int position);

        void onPlusClicked(RecyclerView.ViewHolder holder, int position);

        void onSeatClicked(int quantity, int position);

        void onCourseClicked(int quantity, int position);
    }

    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    OnDataChangedListener dataListener;
    OnTakeAwayItemActionListener itemListener;
    private List<OrderItem> items;
    /**
     * -1 means no row is selected; onBindViewHolder compares each position against this to pick
     * the highlight colour.
     */
    int selectedPosition = -1;
    boolean selecting = false;
    boolean selectable = false;
    OrderItemDetails settings;
    /**
     * Holds the constructor's selectsQuantity argument; a value of 1 shows the seat and course
     * columns, and any other value hides them.
     */
    int displayMode;
    boolean minusEnabled;
    boolean plusEnabled;
    private Activity activity;


    private View.OnClickListener createClickListener() {

        final View.OnClickListener listener = view -> {
            onItemClicked(view);
        };
        return listener;
    }

    public static  List<OrderItem> getCurrentItems() {
        return currentItems;
    }

    /**
     * Used for taps on the name, remark, price, total and select areas.
     */
    private void toggleSelection(int pos) {
        selecting = true;
        updateSelection(pos);
        selecting = false;
    }

    private void onItemClicked(View view) {
        TakeAwayItemViewHolder holder;
        try {
            // Every clickable child is tagged with its holder in onCreateViewHolder; any exception
            // in this handler, including a missing tag, is caught and only logged.
            holder = (TakeAwayItemViewHolder) view.getTag();
            int position = holder.getAdapterPosition();
            // A holder whose row is being removed or re-laid-out has no position, so the tap is
            // dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == holder.selectLayout.getId() ||
                    view.getId() == holder.nameText.getId() ||
                    view.getId() == holder.remarkText.getId() ||
                    view.getId() == holder.priceText.getId() ||
                    view.getId() == holder.totalText.getId()
            ) {
                activity.runOnUiThread(() -> toggleSelection(position));
            } else {

                //To Prevent multiple click


                long clickTime = System.currentTimeMillis();

                Log.e("CLICK TIME", "now:" + clickTime + "\n" + "last:" + lastClickTime);
                // Example: taps on row 3 at 1000 ms and then 1500 ms are 500 ms apart, so the
                // second is ignored. A tap on another row passes at once, and the time is only
                // updated for taps that pass.
                if(lastClickedPosition == position && (clickTime - lastClickTime) < 1000){
                    return;
                }
                this.lastClickedPosition = position;
                lastClickTime = clickTime;

                if (view.getId() == holder.minusButton.getId()) {
                    itemListener.onMinusClicked(holder, position);
                } else if (view.getId() == holder.plusButton.getId()) itemListener.onPlusClicked(holder, position);
                else if (view.getId() == holder.seatText.getId()) {
                    itemListener.onSeatClicked(1, position);
                } else if (view.getId() == holder.courseText.getId()) {
                    itemListener.onCourseClicked(1, position);
                } else if (view.getId() == holder.qtyText.getId()) {
                    // A quantity tap does nothing unless both plus and minus were enabled when the
                    // adapter was built.
                    if(!plusEnabled || !minusEnabled)
                        return;

                    // Only rows with no modifier group (null or 0) react to a quantity tap.
                    if (items.get(position).getModifierGroup() == null || items.get(position).getModifierGroup().intValue() == 0) {
                        // A nonzero row index reports a quantity of 1 directly. Row index 0 opens
                        // the price dialog, and the amount entered there is passed to
                        // onQuantityEntered as its quantity argument for this position.
                        if(items.get(position).getRowIndex() != 0){
                            itemListener.onQuantityEntered(Double.valueOf(1), position);
                        }else {
                            AskEnterPriceDialog.getInstance().show(
                                    this.activity,
                                    49,
                                    items.get(position).getMenuIdOrDefault(),
                                    new AskEnterPriceDialog.PriceListener() {
                                        @Override
                                        public void onAmountEntered(Double price) {
                                            itemListener.onQuantityEntered(price, position);
                                            return;
                                        }

                                        @Override
                                        public void onAmountAndPriceEntered(Double price, Double amount) {

                                        }
                                    });
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Error", "View is NULL");
        }

    }

    /**
     * Redraws the old row, flips the selection, then redraws the new row so both get the right
     * background. Example: with row 2 selected, a tap on 5 redraws 2 and 5 and selects 5; tapping
     * 5 again sets the selection to -1.
     */
    private void updateSelection(int pos) {
        notifyItemChanged(selectedPosition);
        selectedPosition = (selectedPosition == pos) ? -1 : pos;
        notifyItemChanged(selectedPosition);
    }

    /**
     * Only stores the value without any notify call, so the highlight changes only when rows are
     * next bound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * The list o becomes both the instance list and the static list, so later changes through this
     * adapter are visible through getCurrentItems.
     */
    public TakeAwayItemAdapter(Activity c, boolean plusEnabled, boolean minusEnabled, int selectsQuantity, List<OrderItem> o, OrderItemDetails settings, OnTakeAwayItemActionListener listener, OnDataChangedListener dataListener) {
        this.activity = c;
        this.items = o;
        this.currentItems = o;
        this.settings = settings;
        this.displayMode = selectsQuantity;
        this.plusEnabled = plusEnabled;
        this.minusEnabled = minusEnabled;
        this.itemListener = listener;
        this.dataListener = dataListener;
    }

    /**
     * Appends into the list held by this adapter, which is the same object returned by
     * getCurrentItems after the constructor or setItems.
     */
    public void addItems(List<OrderItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
        dataListener.onDataChanged();
    }

    public void addItem(OrderItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
        dataListener.onDataChanged();
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so while the list is empty or null the data listener
        // fires on every call.
        int count = items != null ? items.size() : 0;
        if (count == 0)
            dataListener.onDataChanged();
        return count;
    }

    @Override
    public void onBindViewHolder(TakeAwayItemViewHolder holder, int position) {

        // The selected row gets the accent colour on both the item view and its foreground layout;
        // every other row is reset to white, which matters because holders are recycled.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            holder.foregroundLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            holder.foregroundLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        // The flag is written only when the network check passes: 1 for the selected row and 0 for
        // the others.
        if (AppController.getInstance().isInternetAvailable(this.activity) == true) {
            items.get(position).setFlagValue(selectedPosition == position ? 1 : 0);
        }

        int colorId;
        // Rows with a modifier group are blue. Rows without one are red when they have a nonzero
        // combo id and slFunction equals 3, and black otherwise.
        if (items.get(position).getModifierGroup() == null || items.get(position).getModifierGroup().intValue() == 0) {
            if(items.get(position).getComboId() != null && items.get(position).getComboId().intValue() != 0 && items.get(position).getSlFunction().doubleValue() == 3d){
                colorId = R.color.colorRed;
            }else
                colorId = R.color.black;
        } else {
            colorId = R.color.colorBlue;
        }
        holder.nameText.setTextColor(activity.getResources().getColor(colorId));
        double quantity;
        if(items.get(position).getQuantity() == null)
            quantity = 0d;
        else {
            quantity = items.get(position).getQuantity().doubleValue();

        }
        // A null quantity is treated as 0, which gives "0.0" and shows as "0".
        String qty ="" +quantity;
        String[] tempQty = qty.split("\\.");


        // Decimals are only shown when the first two decimal digits are not zero
        int second = Integer.parseInt(tempQty[1].length() > 2 ? tempQty[1].substring(0, 2) : tempQty[1]);

        if (second > 0) {
            holder.qtyText.setText(String.valueOf(AppController.formatAmount(qty, 2, 0)));
        } else {
            holder.qtyText.setText(String.valueOf(tempQty[0]));
        }

        // A positive copy count shows the quantity with a leading minus, unless the text already
        // contains one.
        if(items.get(position).getCopyCountValue() > 0){
            String currentQty = holder.qtyText.getText()+"";
            if(!currentQty.contains("-"))
                holder.qtyText.setText("-"+currentQty);
        }

        String name = "";
        // A nonzero tip amount prefixes the name with quantity times tip. Example: quantity "2"
        // and tip 1.5 give "(2*1.5)Name"; tip 3.0 has all-zero decimals, so it gives "(2*3)Name".
        if(items.get(position).getTipAmount() != null && items.get(position).getTipAmount().equals(0d) == false) {
            String strTipAmount;
            if(items.get(position).getTipAmount() == null){
                strTipAmount = "0";
            }else {
                strTipAmount = "" + items.get(position).getTipAmount();
            }


            String[] arrSplitTipAmount = strTipAmount.split("\\.");
            String decimal =arrSplitTipAmount[1];
            boolean decimalIsZero = decimal.matches("0+");
            if(decimalIsZero){
                strTipAmount = ""+ arrSplitTipAmount[0];
            }

            name = "(" + holder.qtyText.getText()+ "*"+strTipAmount +")" + items.get(position).getDescription();

        }else{
            name = "" +  items.get(position).getDescription();

        }
        holder.nameText.setText(name);
        holder.remarkText.setText(items.get(position).getItemRemark());
        // An empty remark hides the remark line, so a recycled row does not keep the space.
        if (items.get(position).getItemRemark().equals("")) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
        }

        Double price;
        if(items.get(position).getUnitPriceValue() == null)
            price = 0d;
        else{
            price = items.get(position).getUnitPriceValue();
        }
        // The tip amount acts as a multiplier in the line total, and 0 is treated as 1 so that a
        // row without a tip keeps price times quantity.
        Double tipAmount = 1d;
            if (items.get(position).getTipAmount().equals(0d)) {
            tipAmount = 1d;
        }else {
            tipAmount = items.get(position).getTipAmount();
        }

        // settings.getSequence() is passed as formatAmount's second argument, the position that
        // gets 2 when formatting quantities.
        holder.priceText.setText(String.valueOf(AppController.formatAmount("" + price, this.settings.getSequence(), 0)));

        if (this.displayMode == 1) {
            holder.seatText.setVisibility(View.VISIBLE);
            String strSeparateCustomer = "" + items.get(position).getSeparateCustomers();
            holder.seatText.setText(strSeparateCustomer);
            holder.courseText.setVisibility(View.VISIBLE);
            String strCourse = "" + items.get(position).getCourseNumberValue();
            holder.courseText.setText(strCourse);
        } else {
            holder.seatText.setVisibility(View.GONE);
            holder.courseText.setVisibility(View.GONE);
        }
        // Example: price 4.0, multiplier 1 and quantity 3 give 12.0; with a tip of 2 the total is
        // 24.0.
        Double totalAmount = price * tipAmount * items.get(position).getQuantity();
        holder.totalText.setText(String.valueOf(AppController.formatAmount("" + totalAmount, this.settings.getSequence(), 0)));


    }

    @Override
    public TakeAwayItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.take_away_item_price_row, parent, false);

        TakeAwayItemViewHolder vh = new TakeAwayItemViewHolder(v);
        // Every clickable child carries the holder as its tag, because onItemClicked tells the
        // target apart by view id and needs the holder to get the position.
        vh.selectLayout.setTag(vh);
        vh.selectLayout.setOnTouchListener(touchListener);
        vh.selectLayout.setOnClickListener(createClickListener());

        vh.nameText.setTag(vh);
        vh.nameText.setOnClickListener(createClickListener());

        vh.remarkText.setTag(vh);
        vh.remarkText.setOnClickListener(createClickListener());

        vh.totalText.setTag(vh);
        vh.totalText.setOnClickListener(createClickListener());

        vh.priceText.setTag(vh);
        vh.priceText.setOnClickListener(createClickListener());

        vh.minusButton.setTag(vh);
        vh.minusButton.setOnTouchListener(touchListener);
        vh.minusButton.setOnClickListener(createClickListener());

        vh.qtyText.setTag(vh);
        vh.qtyText.setOnTouchListener(touchListener);
        vh.qtyText.setOnClickListener(createClickListener());

        vh.plusButton.setTag(vh);
        vh.plusButton.setOnTouchListener(touchListener);
        vh.plusButton.setOnClickListener(createClickListener());

        vh.courseText.setTag(vh);
        vh.courseText.setOnTouchListener(touchListener);
        vh.courseText.setOnClickListener(createClickListener());

        vh.seatText.setTag(vh);
        vh.seatText.setOnTouchListener(touchListener);
        vh.seatText.setOnClickListener(createClickListener());

        // Flags are applied when a holder is created; a disabled button is also faded to 30%
        // opacity.
        vh.plusButton.setEnabled(plusEnabled);
        if(plusEnabled == false)
            vh.plusButton.setAlpha(0.3f);
        vh.minusButton.setEnabled(minusEnabled);
        if(minusEnabled == false)
            vh.minusButton.setAlpha(0.3f);
        return vh;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(this.selectedPosition);
        // The selection is cleared after a removal, so no row stays highlighted.
        selectedPosition = -1;
        dataListener.onDataChanged();
    }

    /**
     * Replaces both the instance list and the static list, so getCurrentItems follows the new
     * list.
     */
    public void setItems(List<OrderItem> orderItems) {
        this.items = orderItems;
        this.currentItems = orderItems;
        notifyDataSetChanged();
        dataListener.onDataChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Holds the row's child views; foregroundLayout is recoloured together with itemView when the
     * selection changes.
     */
    public static class TakeAwayItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView remarkText;
        public TextView qtyText;
        public TextView priceText;
        public TextView totalText;
        public TextView seatText;
        public TextView courseText;
        View itemLayout;
        View selectLayout;
        ImageView minusButton;
        ImageView plusButton;

        public RelativeLayout backgroundLayout, remarkBackgroundLayout, foregroundLayout;
        public TakeAwayItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            remarkText = view.findViewById(R.id.remark);
            qtyText = view.findViewById(R.id.qty);
            priceText = view.findViewById(R.id.price);
            totalText = view.findViewById(R.id.total);
            seatText = view.findViewById(R.id.ac_seat);
            courseText = view.findViewById(R.id.ac_course);
            itemLayout = view.findViewById(R.id.itemView);
            selectLayout = view.findViewById(R.id.selectView);
            minusButton = view.findViewById(R.id.minus);
            plusButton = view.findViewById(R.id.plus);

            backgroundLayout = view.findViewById(R.id.view_background);
            remarkBackgroundLayout = view.findViewById(R.id.view_background_remark);
            foregroundLayout = view.findViewById(R.id.view_foreground);

        }
    }
}
