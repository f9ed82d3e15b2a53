/*
 * Binds a list of reservations to RecyclerView rows and keeps at most one row selected. The
 * selected index lives in selectedPosition (-1 for none) and is copied into each item's status
 * field, 1 for the selected row and 0 for the others, both when a row is tapped and whenever a row
 * is bound. A tap is traced from the row view back to its holder through the view tag, which
 * toggles the selection and then calls the listener with the holder and position. refreshItem lets
 * callers redraw a single item they have changed.
 */
package com.valridex.olivepos.reservation.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.ReservationPojo;

import java.util.List;

public class ReservationAdapter extends RecyclerView.Adapter<ReservationAdapter.ReservationViewHolder> {
    /**
     * One touch listener instance is shared by every row.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    List<ReservationPojo.ReservationItem> items;

    OnItemClickListener listener;
    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1;

    private Context context;

    public ReservationAdapter(Context mContext, List<ReservationPojo.ReservationItem> items, OnItemClickListener listener) {
        this.context = mContext;
        this.items = items;
        this.listener = listener;
    }

    private View.OnClickListener createClickListener() {
        return (View v) -> {
            onRowClick(v);
        };
    }

    private void onRowClick(View v) {
        // The holder was stored as the row's tag in onCreateViewHolder.
        ReservationViewHolder vh = (ReservationViewHolder) v.getTag();
        // While the list is changing, the adapter position can be NO_POSITION, and then the tap is
        // ignored.
        int position = vh.getAdapterPosition();

        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // The click counts only when the clicked view is the row view itself.
        if (v.getId() == vh.itemView.getId()) { // For where clicked the whole row
            toggleSelection(position);
            listener.onItemClick(vh, position);
        }
    }

    private void toggleSelection(int position) {
        notifyItemChanged(selectedPosition);
        // The status is also written here, since a row that is off screen is not rebound.
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            items.get(selectedPosition).setStatus(0);
        }
        // For example, with row 2 selected, tapping row 2 again clears the selection to -1, while
        // tapping row 5 clears row 2's status, sets row 5's status to 1 and redraws both rows.
        selectedPosition = (selectedPosition == position) ? -1 : position;
        if (selectedPosition >= 0) {
            items.get(selectedPosition).setStatus(1);
        }
        // Redraws the newly selected row so it picks up the highlight colour.
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(final ReservationViewHolder holder, int position) {
        ReservationPojo.ReservationItem member = items.get(position);
        // Only the row whose position equals selectedPosition gets the accent colour; the others
        // are white.
        holder.itemView.setBackgroundColor(context.getResources().getColor(selectedPosition == position ? R.color.colorAccent : R.color.white));
        // Rewriting the status on every bind keeps it matching the highlight shown.
        member.setStatus(selectedPosition == position ? 1 : 0);

        // Row numbers start at 1, so position 0 is shown as 1.
        holder.srNoView.setText(String.valueOf(position + 1));
        holder.customerNameView.setText(member.getName() + " " + member.getFamilyName());
        holder.custNoView.setText(String.valueOf(member.getGuests()));
        holder.reservationDateView.setText(member.getResDateTime());
        holder.locationNameView.setText(member.getFloorDescription());
        // A row with no table shows an empty cell.
        holder.tableCountView.setText(member.getTableNumber() != null ? String.valueOf(member.getTableNumber()) : "");
    }

    @Override
    public ReservationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // The row is inflated without attaching it to the parent, because RecyclerView adds it
        // itself.
        ViewGroup itemViewGroup = (ViewGroup) layoutInflater.inflate(R.layout.reservation_customer_row, viewGroup, false);
        final ReservationViewHolder holder = new ReservationViewHolder(itemViewGroup);
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        // The click listener is set only on the row view, which is why onRowClick compares against
        // itemView.
        holder.itemView.setOnClickListener(createClickListener());
        return holder;
    }

    public void refreshItem(ReservationPojo.ReservationItem item) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // indexOf finds the item by equals, and an item that is not in the list gives -1 and no
        // redraw.
        int position = items.indexOf(item);

        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list with no rows.
        return items != null ? items.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public static class ReservationViewHolder extends RecyclerView.ViewHolder {

        TextView srNoView;
        TextView customerNameView;
        TextView custNoView;
        TextView tableCountView;
        TextView reservationDateView;
        TextView locationNameView;

        public ReservationViewHolder(final View itemView) {
            super(itemView);

            srNoView = itemView.findViewById(R.id.sr_no);
            customerNameView = itemView.findViewById(R.id.customer_name);
            custNoView = itemView.findViewById(R.id.cust_no);
            tableCountView = itemView.findViewById(R.id.table_count);
            reservationDateView = itemView.findViewById(R.id.reservaion_date);
            locationNameView = itemView.findViewById(R.id.location_name);
        }
    }
}
