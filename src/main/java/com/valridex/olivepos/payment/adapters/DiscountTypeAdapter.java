/*
 * Shows discount descriptions as a selectable list in which at most one row is highlighted at a
 * time. Each row view carries its holder as a tag, so a tap resolves to the holder's current
 * adapter position, moves or clears the selection held in selectedPosition, and then reports the
 * holder and position to the DiscountTypeListener. Binding colors each row by comparing its
 * position with selectedPosition, so a selection change only needs the old and new rows rebound.
 */
package com.valridex.olivepos.payment.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_DISCOUNT;

import java.util.List;

public class DiscountTypeAdapter extends RecyclerView.Adapter<DiscountTypeAdapter.DiscountTypeHolder> {

    private Activity activity;
    private List<POJO_SD_DISCOUNT> discounts;

    public static class DiscountTypeHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public DiscountTypeHolder(View discountType) {
            super(discountType);
            nameView = discountType.findViewById(R.id.name);

        }

    }

    public interface DiscountTypeListener {
        void onDiscountSelected(RecyclerView.ViewHolder viewHolder, int position);
    }


    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    DiscountTypeListener listener;

    /**
     * Position of the highlighted row, or -1 when none is selected; only selectPosition changes
     * it.
     */
    int selectedPosition = -1;

    public DiscountTypeAdapter(Activity activity, List<POJO_SD_DISCOUNT> discounts, DiscountTypeListener listener) {
        this.activity = activity;
        this.discounts = discounts;
        this.listener = listener;

    }

    private View.OnClickListener createClickListener() {
        return v -> handleClick(v);
    }

    private void handleClick(View view) {
        try{
        // The holder comes from the tag set in onCreateViewHolder. Any exception thrown in this
        // block, for example when the tag is missing, is caught and logged instead of propagating
        // out of the click.
        DiscountTypeHolder holder = (DiscountTypeHolder) view.getTag();
        int position = holder.getAdapterPosition();
        // A holder whose item was removed or is still pending layout reports NO_POSITION, and the
        // click is ignored.
        if (position == RecyclerView.NO_POSITION) return;
            if (view.getId() == holder.itemView.getId()) {
                if (position == RecyclerView.NO_POSITION) return;
                selectPosition(position);
                // The listener is called after the selection has changed, including when the tap
                // cleared it.
                listener.onDiscountSelected(holder, position);
            }
        }
        catch(Exception e){
            Log.e("Error", "View is NULL");
        }
    }

    /**
     * Rebinds the old row, toggles the selection, then rebinds the new row. Example: with row 2
     * selected, tapping row 5 rebinds rows 2 and 5 and leaves 5 selected; tapping row 5 again
     * clears the selection to -1.
     */
    private void selectPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(DiscountTypeHolder holder, int position) {
        // The selected row gets white_light and every other row gets white, so a recycled view
        // never keeps an old highlight.
        holder.itemView.setBackgroundColor(selectedPosition == position ? activity.getResources().getColor(R.color.white_light) : activity.getResources().getColor(R.color.white));
        holder.nameView.setText(discounts.get(position).getDiscountDescription());

    }

    @Override
    public DiscountTypeHolder onCreateViewHolder(ViewGroup parent, int i) {

        ViewGroup groupView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.discount_type_item_row, parent, false);
        DiscountTypeHolder vh = new DiscountTypeHolder(groupView);
        // The tag lets the shared click handler find this holder from the clicked view.
        vh.itemView.setTag(vh);
        vh.itemView.setOnTouchListener(touchListener);
        vh.itemView.setOnClickListener(createClickListener());
        return vh;
    }

    @Override
    public int getItemCount() {
        return discounts != null ? discounts.size() : 0;
    }
}
