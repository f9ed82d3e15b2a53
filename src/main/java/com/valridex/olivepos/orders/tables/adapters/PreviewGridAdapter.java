/*
 * Fills one grid card per open table with the table and seat, salesman id, workstation, guest
 * count, open time, customer name and invoice, then colours the card. Null fields fall back to
 * fixed placeholder text. The invoice text starts as the invoice number and is replaced by an
 * offline label when the table has a non-empty offline invoice. A range check then decides whether
 * that text is shown. Invoice numbers below 100000 get a green, yellow or red card from the
 * minutes elapsed against the first POJO_GC_CONFIG entry whose line is 2; others get a purple
 * card. Taps reach the TableClickListener through the holder stored in the row's tag.
 */
package com.valridex.olivepos.orders.tables.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.Table;

import java.util.List;

public class PreviewGridAdapter extends RecyclerView.Adapter<PreviewGridAdapter.PreviewGridViewHolder>  {

    /**
     * Used only to read the offline label string resource.
     */
    private final Activity activity;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    List<POJO_GC_CONFIG> gcConfigs;

    private final List<Table> tables;

    TableClickListener listener;

    public static class PreviewGridViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView tableNoText ;
        public TextView custIdText;
        public TextView workNoText;
        public TextView custNameText;
        public TextView membersText;
        public TextView invoiceText;
        public TextView timeText;

        public PreviewGridViewHolder(View view) {
            super(view);
            tableNoText = (TextView) view.findViewById(R.id.table_no);
            custIdText = (TextView) view.findViewById(R.id.custid);
            workNoText = (TextView) view.findViewById(R.id.workNo);
            custNameText = (TextView) view.findViewById(R.id.custname);
            timeText = (TextView) view.findViewById(R.id.time);
            invoiceText = (TextView) view.findViewById(R.id.invoice);
            membersText = (TextView) view.findViewById(R.id.members);
            background = view.findViewById(R.id.main_bg);

        }




    }


    public PreviewGridAdapter(Activity mContext,
                              List<Table> tables, List<POJO_GC_CONFIG> gcConfigs,
                              TableClickListener listener) {
        this.activity = mContext;
        this.tables = tables;
        this.gcConfigs = gcConfigs;
        this.listener = listener;
    }





    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PreviewGridViewHolder holder = (PreviewGridViewHolder) v.getTag();
                final int position = holder.getAdapterPosition();

                if (v.getId() == holder.itemView.getId()) {
                    listener.onTableClick( holder,  position);
                }
            }
        };
    }


    @Override
    public void onBindViewHolder(final PreviewGridViewHolder holder, final int position) {
        int seatNumber = tables.get(position).getSeatNumber();
        // With a seat, table 12 seat 3 shows "12-3", and a null table number with seat 3 shows
        // "0-3"; without a seat it shows "12", or "0" when the number is null.
        if(seatNumber != 0) {
            holder.tableNoText.setText(""+ (tables.get(position).getTableNumber() == null?"0-":tables.get(position).getTableNumber()+"-") + seatNumber);
        }else {
            holder.tableNoText.setText(tables.get(position).getTableNumber() == null?"0":tables.get(position).getTableNumber()+"");
        }

        // A null salesman id shows "0".
        holder.custIdText.setText("" + (tables.get(position).getSalesmenId() == null?"0":tables.get(position).getSalesmenId()));
        // The workstation gets a "W#:" prefix, for example "W#:4"; a null workstation shows a bare
        // "0" without the prefix.
        holder.workNoText.setText(tables.get(position).getWorkstationId() == null?"0":"W#:"+tables.get(position).getWorkstationId());
        // A null guest count shows "1".
        holder.membersText.setText("" + (tables.get(position).getCustNb() == null?"1":tables.get(position).getCustNb()));
        // Shows the second space-separated token of getSdate, for example "14:05" from "day
        // 14:05"; a null value shows "-:-".
        holder.timeText.setText(""+ (tables.get(position).getSdate()== null?"-:-":tables.get(position).getSdate().split(" ")[1]));
        // String concatenation turns a null name into "null", so the two checks together cover
        // null and empty names. INVISIBLE keeps the layout space the name would use.
        String custName = ""+  tables.get(position).getCustomerName() ;
        if(custName.equals("null") || custName.equals(""))
            holder.custNameText.setVisibility(View.INVISIBLE);
        else {
            holder.custNameText.setText(custName);
            holder.custNameText.setVisibility(View.VISIBLE);
        }
        // This same string is parsed again below for the range check that picks the colour.
        String invoice = "" + (tables.get(position).getInvoiceNumber() ==  0?0:tables.get(position).getInvoiceNumber());

        holder.invoiceText.setText(invoice);

        // A non-empty offline invoice replaces the invoice number with the offline label.
        if(tables.get(position).getOfflineInvoice() != null && ! tables.get(position).getOfflineInvoice().equals("")) {
            String offlineInvoice = tables.get(position).getOfflineInvoice();
            // Values shorter than 13 characters show only the label. Longer ones add the three
            // characters that end one before the last; for example, a 14-character value
            // "ABCDEFGHIJKLMN" adds "KLM".
            if (offlineInvoice.length() < 13) {
                holder.invoiceText.setText(activity.getResources().getString(R.string.offline_text));

            } else {
                holder.invoiceText.setText(activity.getResources().getString(R.string.offline_text) +
                        offlineInvoice.substring(offlineInvoice.length() - 4, offlineInvoice.length() - 1));
            }

        }
        // Below 100000, the invoice text is hidden unless the table has an offline invoice. An
        // empty offline invoice still counts, because only null is tested here.
        if(Long.parseLong(invoice) < 100000) {
            if(tables.get(position).getOfflineInvoice() == null) {
                holder.invoiceText.setVisibility(View.INVISIBLE);
            } else {
                holder.invoiceText.setVisibility(View.VISIBLE);
            }
            // Card colour depends on the minutes elapsed since the table was opened
            for (int i=0; i<gcConfigs.size();i++ ) {

                if(gcConfigs.get(i).getLine() == 2) {
                    int timeThreshold = gcConfigs.get(i).getNumber();
                    // Whole minutes since the table opened; for example, 150000 ms gives 2.
                    long timeDifference = (System.currentTimeMillis() - tables.get(position).getSdateMs()) / (1000 * 60);
                    // With a threshold of 10, the card is green under 10 minutes, yellow from 10
                    // to 19 and red from 20 on.
                    if (timeDifference >= timeThreshold && timeDifference < timeThreshold * 2) {
                        holder.background.setBackgroundResource(R.drawable.yellow_card_bg);
                    } else if (timeDifference >= timeThreshold * 2) {
                        holder.background.setBackgroundResource(R.drawable.red_card_bg);
                    } else {
                        holder.background.setBackgroundResource(R.drawable.green_card_bg);
                    }

                    break;
                }
            }
        }else {
            // At 100000 or above the card is purple and the invoice text is always shown.
            holder.background.setBackgroundResource(R.drawable.purple_card_bg );
            holder.invoiceText.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public PreviewGridViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_open_table_grid_row, parent, false);

        PreviewGridViewHolder previewViewHolder = new PreviewGridViewHolder(v);

        // The click listener recovers the holder from this tag.
        previewViewHolder.itemView.setTag(previewViewHolder);
        previewViewHolder.itemView.setOnTouchListener(touchListener);
        previewViewHolder.itemView.setOnClickListener(createClickListener());
        return previewViewHolder;
    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return tables != null ? tables.size() : 0;
    }


    public interface TableClickListener {
        void onTableClick(RecyclerView.ViewHolder holder, int position);
    }


}
