/*
 * Fills rows from a list of locally held order headers, each row showing a line count, an offline
 * reference derived from the opened time and a formatted subtotal. The list is kept by reference,
 * so changes the caller makes appear once the adapter is notified. Rows get touch feedback only
 * and no click handling.
 */
package com.valridex.olivepos.orders.takeAway.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class LocalTempSalesAdapter extends RecyclerView.Adapter<LocalTempSalesAdapter.LocalTempSalesViewHolder> {
    private Context context;
    List<OrderHeader> sales;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    public LocalTempSalesAdapter(Context context, List<OrderHeader> sales) {
        this.context = context;
        this.sales = sales;
    }
    @Override
    public void onBindViewHolder(LocalTempSalesViewHolder holder, final int position) {
            /*Loading text data into text view element*/
        holder.tableNoView.setText(sales.get(position).getLineCount() == -11? "" : "" + sales.get(position).getLineCount());
        // An opened time of 0 gives an empty reference. Otherwise the reference is the offline
        // label plus the six digits just before the final one: time 123456789 gives substring(2,
        // 8) = 345678. The time text must have at least seven digits or substring throws.
        String time = sales.get(position).getOpenedTime() == 0L ? "" : "" + sales.get(position).getOpenedTime();
        if (time.equals("")) {
            holder.invoiceNoView.setText("");
        } else {
            holder.invoiceNoView.setText(context.getResources().getString(R.string.offline_text)
                    + time.substring(time.length() - 7, time.length() - 1));
        }
        holder.amountView.setText("" + AppController.formatAmount("" + sales.get(position).getSubtotal(), 2, 0));
    }
    @Override
    public LocalTempSalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.local_temp_sales_row, parent, false);
        LocalTempSalesViewHolder retVal = new LocalTempSalesViewHolder(v);
        // The holder is stored as the view tag, and one touch listener instance is shared by every
        // row.
        retVal.itemView.setTag(retVal);
        retVal.itemView.setOnTouchListener(touchListener);
        return retVal;
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return sales != null ? sales.size() : 0;
    }
    public static class LocalTempSalesViewHolder extends RecyclerView.ViewHolder {

        public TextView invoiceNoView, amountView, tableNoView;
        public LocalTempSalesViewHolder(View view) {
            super(view);
            this.invoiceNoView = (TextView) view.findViewById(R.id.invoice_no);
            this.amountView = (TextView) view.findViewById(R.id.invoice_amount);
            this.tableNoView = (TextView) view.findViewById(R.id.table_no);
        }

    }
}
