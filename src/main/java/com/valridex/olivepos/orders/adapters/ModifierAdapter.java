/*
 * Shows a list of sales items as modifier rows, each with a name, a quantity and minus and plus
 * buttons, and turns taps on them into calls on an OnModifierActionListener. onCreateViewHolder
 * tags each tappable child with its holder, so one shared click path can recover the row's current
 * adapter position and tell which child was tapped. Name, minus and plus taps go straight to the
 * listener, while a quantity tap first opens an amount dialog and passes the entered value on as a
 * whole number. The quantity shown is each item's rank, which binding raises from 0 to 1 in the
 * list itself.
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
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import java.util.List;

public class ModifierAdapter extends RecyclerView.Adapter<ModifierAdapter.ModifierViewHolder> {
    private Context context;
    /**
     * One touch-feedback instance is set on every tappable child of every row this adapter
     * creates.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Held by reference: binding writes ranks back into these objects, and a null list gives zero
     * rows.
     */
    List<POJO_SD_SALESITEMS> items;

    public interface OnModifierActionListener {
        void onNameClick(RecyclerView.ViewHolder viewHolder, int position);
        void onMinusClick(RecyclerView.ViewHolder viewHolder, int position);
        void onPlusClick(RecyclerView.ViewHolder viewHolder, int position);
        /**
         * Receives the dialog value cut to an int by intValue, so an entry of 2.9 arrives as 2.
         */
        void onQuantityChanged(Integer quantity, int position);
    }


    OnModifierActionListener listener;

    public ModifierAdapter(Context context, List<POJO_SD_SALESITEMS> items, OnModifierActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    /**
     * Builds a new listener per call, and every instance forwards to onRowClick, which works out
     * the row and the child from the tapped view alone.
     */
    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRowClick(view);
            }
        };
    }

    private void onRowClick(View view) {
        // Relies on the tag set to the holder in onCreateViewHolder; a view without it would fail
        // this cast.
        ModifierViewHolder holder = (ModifierViewHolder) view.getTag();
        final int position = holder.getAdapterPosition();
        // A row being removed or not yet laid out reports NO_POSITION, and the tap is then dropped
        // rather than passed on with an invalid index.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Matched by view id against the holder's children, so one handler serves all four
        // tappable children of a row.
        if(view.getId() == holder.nameText.getId()){
            listener.onNameClick(holder, position);
        }if(view.getId() == holder.minusButton.getId()){
            listener.onMinusClick(holder, position);
        }if(view.getId() == holder.plusButton.getId()){
            listener.onPlusClick(holder,position);
        }
        // The position is captured at tap time and used when the dialog returns, so the answer
        // goes to the row that was tapped.
        if(view.getId() == holder.qtyText.getId()){
            AmountInputDialog dialog = AmountInputDialog.getInstance();
            dialog.show(context, "Enter Quantity",context.getResources().getString(R.string.qty).toUpperCase(), new AmountInputDialog.AmountListener() {
                @Override
                public void onAmountEntered(Double _priceEntered) {

                    listener.onQuantityChanged( _priceEntered.intValue(), position);
                }
            });
        }

    }


    @Override
    public ModifierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final ViewGroup itemRow = (ViewGroup) inflater.inflate(R.layout.modifier_item_row, parent, false);
        ModifierViewHolder viewHolder = new ModifierViewHolder(itemRow);

        // The holder is stored as the tag so onRowClick can get from the clicked child back to its
        // row.
        viewHolder.nameText.setTag(viewHolder);
        viewHolder.nameText.setOnTouchListener(touchListener);
        viewHolder.nameText.setOnClickListener(createClickListener());

        viewHolder.minusButton.setTag(viewHolder);
        viewHolder.minusButton.setOnTouchListener(touchListener);
        viewHolder.minusButton.setOnClickListener(createClickListener());

        viewHolder.qtyText.setTag(viewHolder);
        viewHolder.qtyText.setOnTouchListener(touchListener);
        viewHolder.qtyText.setOnClickListener(createClickListener());

        viewHolder.plusButton.setTag(viewHolder);
        viewHolder.plusButton.setOnTouchListener(touchListener);
        viewHolder.plusButton.setOnClickListener(createClickListener());

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ModifierViewHolder viewhHolder, int position) {

        final POJO_SD_SALESITEMS item = items.get(position);
        viewhHolder.nameText.setText(String.valueOf(item.getDescription()));
        // Writes into the item so that a rank of 0 is stored and shown as 1; any other rank is
        // kept, e.g. 3 stays 3.
        items.get(position).setRank(items.get(position).getRank()==0? 1: items.get(position).getRank());
        viewhHolder.qtyText.setText(String.valueOf(items.get(position).getRank()));
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public static class ModifierViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView qtyText;
        ImageView minusButton;
        ImageView plusButton;

        public ModifierViewHolder(View view) {
            super(view);
            nameText=(TextView)view.findViewById(R.id.name);
            qtyText=(TextView)view.findViewById(R.id.qty);
            minusButton = (ImageView)view.findViewById(R.id.minus);
            plusButton = (ImageView)view.findViewById(R.id.plus);
        }
    }
}
