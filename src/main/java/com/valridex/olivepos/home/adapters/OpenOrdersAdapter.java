/*
 * Lists EodOpenOrders in a RecyclerView using the order_list_row layout, one row per order with a
 * serial number, customer name, table number, invoice number and a status text that is the same
 * for every row. Taps go to an OpenOrdersClickListener together with the holder and its current
 * position, which the click callback finds through the holder stored as the row's tag. The
 * layout's time, comp, phone and fname columns are hidden because this adapter never fills them.
 */
package com.valridex.olivepos.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.EodOpenOrders;

import java.util.List;

public class OpenOrdersAdapter extends RecyclerView.Adapter<OpenOrdersAdapter.OpenOrdersHolder> {

    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    OpenOrdersClickListener listener ;
    /**
     * Read only; the owner must notify the adapter after changing this list.
     */
    List<EodOpenOrders> orders;
    /**
     * One status string, given at construction, is shown on every row.
     */
    private String status ;
    private Context context;

    public OpenOrdersAdapter(Context context, List<EodOpenOrders> orders,String status , OpenOrdersClickListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
        this.status = status;
    }

    @Override
    public OpenOrdersAdapter.OpenOrdersHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_row, parent, false);
        OpenOrdersHolder holder = new OpenOrdersHolder(v);
        // Stores the holder on its row so the click callback can find it.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createItemClickListener());

        // Hidden once when the holder is made; every holder comes from this method, so recycled
        // rows stay hidden too.
        holder.timeText.setVisibility(View.GONE);
        holder.compText.setVisibility(View.GONE);
        holder.phoneText.setVisibility(View.GONE);
        holder.fnameText.setVisibility(View.GONE);
        return holder;
    }

    private View.OnClickListener createItemClickListener() {
        View.OnClickListener clickListener = view -> {
            OpenOrdersHolder holder = (OpenOrdersHolder) view.getTag();
            // Taken when the tap happens, so it follows list changes since binding; -1
            // (NO_POSITION) while the row is being removed.
            int pos = holder.getAdapterPosition();

            // The callback is set only on itemView, so this matches for each click it gets.
            if (view.getId() == holder.itemView.getId()) {
                listener.onItemClick(holder, pos);
            }
        };
        return clickListener;
    }

    @Override
    public void onBindViewHolder(OpenOrdersAdapter.OpenOrdersHolder holder, final int position) {

        EodOpenOrders userInfo = orders.get(position);

        // Serial numbers start at 1: the first order (position 0) shows 1, the fifth shows 5.
        holder.srText.setText(String.valueOf(position+1));
        holder.nameText.setText(userInfo.getCustomerName());
        // Concatenating with an empty string hands setText a String, avoiding the setText(int)
        // overload that reads an int as a resource id; a null value shows as null.
        holder.orderText.setText(""+userInfo.getTableNumber());
        holder.invoiceText.setText(""+userInfo.getInvoiceNumber());
        holder.statusText.setText(status);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return orders != null ? orders.size() : 0;
    }

    public static class OpenOrdersHolder extends RecyclerView.ViewHolder{

        TextView srText;
        TextView nameText;
        TextView orderText;
        TextView invoiceText;
        TextView statusText;
        TextView timeText;
        TextView compText;
        TextView phoneText;
        TextView fnameText;

        public OpenOrdersHolder(View v) {
            super(v);

            srText = v.findViewById(R.id.action_sr);
            nameText = v.findViewById(R.id.action_name);
            orderText = v.findViewById(R.id.action_order);
            invoiceText = v.findViewById(R.id.action_invoice);
            statusText = v.findViewById(R.id.action_status);
            timeText = v.findViewById(R.id.action_time);
            compText = v.findViewById(R.id.action_comp);
            phoneText = v.findViewById(R.id.action_phone);
            fnameText = v.findViewById(R.id.action_fname);

        }

    }

    public interface OpenOrdersClickListener{
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

}
