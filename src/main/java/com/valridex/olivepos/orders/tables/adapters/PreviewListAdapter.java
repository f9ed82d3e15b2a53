/*
 * Fills one list row per open table with the customer name, table and seat, salesman and opener,
 * guest count, open time, invoice and grand total. The invoice text depends on connectivity, which
 * AppController checks on each bind. When online, the server invoice number is shown only if it is
 * above 100000. When offline, a short piece of the offline invoice is shown. No card colouring
 * happens here. Taps reach the TableClickListener through the holder stored in the row's tag.
 */
package com.valridex.olivepos.orders.tables.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.Table;

import java.util.List;

public class PreviewListAdapter extends RecyclerView.Adapter<PreviewListAdapter.PreviewListViewHolder>  {

    /**
     * Passed to AppController for the connectivity check during binding.
     */
    private Activity activity;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    private List<Table> tables;

    TableClickListener listener;


    public static class PreviewListViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView custNameText ;
        public TextView tableNoText;
        public TextView empIdText;
        public TextView timeText;
        public TextView invoiceText;
        public TextView membersText;
        public TextView amountText;

        public PreviewListViewHolder(View view) {
            super(view);
            custNameText = (TextView) view.findViewById(R.id.cust_name);
            tableNoText = (TextView) view.findViewById(R.id.table_no);
            empIdText = (TextView) view.findViewById(R.id.empid);
            timeText = (TextView) view.findViewById(R.id.time);
            invoiceText = (TextView) view.findViewById(R.id.invoice);
            membersText = (TextView) view.findViewById(R.id.members);
            amountText = (TextView) view.findViewById(R.id.amount);
            background = view.findViewById(R.id.main_bg);
        }

    }

    public PreviewListAdapter(Activity mContext,
                              List<Table> tables,
                              TableClickListener listener) {
        this.activity = mContext;
        this.tables = tables;
        this.listener = listener;
    }


    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PreviewListViewHolder holder = (PreviewListViewHolder) v.getTag();
                final int position = holder.getAdapterPosition();

                if (v.getId() == holder.itemView.getId()) {
                    listener.onTableClick(holder, position);
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(final PreviewListViewHolder holder, final int position) {
        int seatNumber = tables.get(position).getSeatNumber();
        // Same format as the grid: "12-3" with a seat, "12" without one, and "0" in place of a
        // null table number.
        if(seatNumber != 0) {
            holder.tableNoText.setText(""+ (tables.get(position).getTableNumber() == null?"0-":tables.get(position).getTableNumber()+"-") + seatNumber);
        }else {
            holder.tableNoText.setText(tables.get(position).getTableNumber() == null?"0":tables.get(position).getTableNumber()+"");
        }
        // A null salesman id becomes "0".
        String salesmanId = ""+ (tables.get(position).getSalesmenId()== null?"0":tables.get(position).getSalesmenId() );
        // Concatenation turns a null name into "null"; null and empty names blank the text instead
        // of hiding the view.
        String custName = ""+  tables.get(position).getCustomerName() ;
        if(custName.equals("null") || custName.equals(""))
            holder.custNameText.setText("");
        else {
            holder.custNameText.setText(custName);
        }

        // With salesman 7 and opener 5 this shows "7 :5"; a null or empty opener shows only "7".
        String employee = ""+ tables.get(position).getOpenedBy() ;
        if(employee.equals("null") || employee.equals(""))
            holder.empIdText.setText(salesmanId );
        else {
            holder.empIdText.setText(salesmanId + " :"+employee);
        }


        // A null guest count shows "0" in this row.
        holder.membersText.setText("" +(tables.get(position).getCustNb() == null?"0":tables.get(position).getCustNb()));
        // Shows the second space-separated token of getSdate; a null value shows "-:-".
        holder.timeText.setText(""+(tables.get(position).getSdate() == null?"-:-":tables.get(position).getSdate().split(" ")[1]));
        String invoice = "" + (tables.get(position).getInvoiceNumber() == 0?0:tables.get(position).getInvoiceNumber());

        // Connectivity is checked on every bind, so rows bound at different moments can follow
        // different branches.
        if (AppController.getInstance().isInternetAvailable(activity)) {
            // The test is strictly greater than, so an invoice of exactly 100000 shows blank text.
            if (Long.parseLong(invoice) >100000)
                holder.invoiceText.setText(invoice);
            else {
                holder.invoiceText.setText("");}
        }else{
            // When offline, invoiceText is not set unless the offline invoice is non-empty.
            if(tables.get(position).getOfflineInvoice() != null && ! tables.get(position).getOfflineInvoice().equals("")) {
                String offlineInvoice = tables.get(position).getOfflineInvoice();
                // Values under 4 characters are shown whole. Longer ones show the three characters
                // that end one before the last; for example, "123456" gives "345".
                if(offlineInvoice.length() < 4){
                 holder.invoiceText.setText( tables.get(position).getOfflineInvoice()  );
                }else {
                    holder.invoiceText.setText( tables.get(position).getOfflineInvoice().substring( tables.get(position).getOfflineInvoice().length()-4,  tables.get(position).getOfflineInvoice().length()-1 ));
                }
            }
        }
        // The grand total is formatted through AppController.formatAmount.
        holder.amountText.setText( AppController.formatAmount("" + tables.get(position).getGrandTotal(), 2, 0));


    }

    @Override
    public PreviewListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_open_table_list_row, parent, false);

        PreviewListViewHolder previewViewHolder = new PreviewListViewHolder(v);
        previewViewHolder.itemView.setTag(previewViewHolder);
        previewViewHolder.itemView.setOnTouchListener( touchListener);
        previewViewHolder.itemView.setOnClickListener(createClickListener());
        return previewViewHolder;
    }



    @Override
    public int getItemCount() {
        return tables != null ? tables.size() : 0;
    }

    public interface TableClickListener {
        void onTableClick(RecyclerView.ViewHolder holder, int position);
    }



}
