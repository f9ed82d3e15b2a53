/*
 * RecyclerView adapter that lists payment types as tappable rows and reports each tap to a
 * caller-supplied SelectionListener. onCreateViewHolder inflates a shared item row, hides its
 * quantity and plus/minus controls, and attaches one click handler per row plus a touch listener
 * shared by all rows. The holder is stored as the row view's tag so the click handler can find it
 * again. A tap flips the row's checkbox and then passes the holder and its adapter position to the
 * listener, while onBindViewHolder only fills in the payment type text.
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
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;

import java.util.List;

public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.PaymentTypeViewHolder> {

    private Context context;

    /**
     * Read directly by onBindViewHolder and getItemCount; a null list is treated as empty rather
     * than failing.
     */
    List<POJO_SD_PAYMENTTYPE> items;

    /**
     * A single instance is attached to every row created by this adapter.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Invoked from the click handler after the checkbox has already flipped, so the listener sees
     * the new checked state on holder.checkBox.
     */
    SelectionListener checkListener;

    public interface SelectionListener {
        void onItemToggled(RecyclerView.ViewHolder holder, int position);
    }

    @Override
    public void onBindViewHolder(PaymentTypeViewHolder holder, int position) {
        holder.nameText.setText(String.valueOf(items.get(position).getPaymentType()));

        // INVISIBLE rather than GONE keeps the quantity field's space in the row, so names stay
        // aligned with other lists using the same layout.
        holder.quantityText.setVisibility(View.INVISIBLE);
    }

    @Override
    public PaymentTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup rowProduct = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.dis_item_row, parent, false);
        PaymentTypeViewHolder prodHolder = new PaymentTypeViewHolder(rowProduct);
        // The shared click handler reads this tag back to get the holder, so onClick depends on it
        // being set here.
        prodHolder.itemView.setTag(prodHolder);
        prodHolder.itemView.setOnTouchListener(touchListener);
        prodHolder.itemView.setOnClickListener(createClickListener());
        return prodHolder;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public static class PaymentTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView quantityText;
        public TextView nameText;
        CheckBox checkBox;
        private ImageView plusButton;
        private ImageView minusButton;

        public PaymentTypeViewHolder(View itemView) {
            super(itemView);
            quantityText = (TextView) itemView.findViewById(R.id.qty);
            nameText = (TextView) itemView.findViewById(R.id.name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            minusButton = (ImageView) itemView.findViewById(R.id.minus);
            plusButton = (ImageView) itemView.findViewById(R.id.plus);
            // GONE removes the stepper icons from layout entirely, since payment types are
            // toggled, not counted.
            minusButton.setVisibility(View.GONE);
            plusButton.setVisibility(View.GONE);
        }
    }

    // Clicking a row toggles its checkbox and notifies the selection listener.
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentTypeViewHolder prodHolder = (PaymentTypeViewHolder) v.getTag();
                // Taken at click time, so it reflects any later moves; RecyclerView reports
                // NO_POSITION (-1) if the item was removed, and that value is passed on unchanged.
                int position = prodHolder.getAdapterPosition();
                if (v.getId() == prodHolder.itemView.getId()) {
                    prodHolder.checkBox.setChecked(!prodHolder.checkBox.isChecked());
                    checkListener.onItemToggled(prodHolder, position);
                }
            }
        };
    }

    public PaymentTypeAdapter(Context context, List<POJO_SD_PAYMENTTYPE> items, SelectionListener checkListener){
        this.context = context;
        this.items = items;
        this.checkListener = checkListener;
    }

}
