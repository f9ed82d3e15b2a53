/*
 * Draws each open table as a card that shows its table number, optionally with its seat, and
 * colours the card by invoice range and elapsed time. The colouring reads the POJO_GC_CONFIG list
 * passed in. The first entry whose line is 2 supplies a threshold in minutes, and the card turns
 * green, then yellow, then red as the table's open time passes one and then two times that
 * threshold. Tables with an invoice number of 100000 or more are coloured purple instead. Taps go
 * through the row's tag to the TableClickListener, together with the current adapter position.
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

public class OpenTableCardAdapter extends RecyclerView.Adapter<OpenTableCardAdapter.CardViewHolder>  {

    private Activity activity;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    private List<Table> tables;
    /**
     * Zero shows only the table number; any other value adds the seat number when the table has
     * one.
     */
    int displayMode;
    List<POJO_GC_CONFIG> gcConfigs;
    TableClickListener listener;




    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView tableNoText;
        public View background;

        public CardViewHolder(View view) {
            super(view);
            tableNoText = (TextView) view.findViewById(R.id.table_no);
            background = view.findViewById(R.id.main_bg);
        }



    }

    public OpenTableCardAdapter(Activity mContext,
                                List<Table> tables, int type,List<POJO_GC_CONFIG> gcConfigs,
                                TableClickListener listener) {
        this.activity = mContext;
        this.tables = tables;
        this.displayMode = type;
        this.gcConfigs = gcConfigs;
        this.listener = listener;
    }





    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CardViewHolder holder = (CardViewHolder) v.getTag();
                final int position = holder.getAdapterPosition();

                if (v.getId() == holder.itemView.getId()) {
                    listener.onTableClick( holder,  position);
                }
            }
        };
    }


    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        // A null table number is shown as 0.
        int tableNo = tables.get(position).getTableNumber() == null?0:tables.get(position).getTableNumber();
        int seatNumber = tables.get(position).getSeatNumber();
        // For example, table 12 with seat 3 and displayMode 1 shows "12 - 3"; with displayMode 0,
        // or with seat 0, it shows "12".
        if(displayMode != 0 && seatNumber != 0) {

            holder.tableNoText.setText(tableNo +" - " +seatNumber);
        }else {
            holder.tableNoText.setText(String.valueOf(tableNo));
        }

        // Invoice numbers below 100000 take the time-based colour; 100000 and above fall to the
        // purple branch.
        if(Long.parseLong(""+ (tables.get(position).getInvoiceNumber()== 0?0:tables.get(position).getInvoiceNumber())) < 100000 ) {
            // Card colour depends on the minutes elapsed since the table was opened
            for (int i=0; i<gcConfigs.size();i++ ) {

                    if(gcConfigs.get(i).getLine() == 2) {
                        int timeThreshold = gcConfigs.get(i).getNumber();
                        // Whole minutes since getSdateMs, truncated by integer division; for
                        // example, 150000 ms elapsed gives 2.
                        long timeDifference = (System.currentTimeMillis() - tables.get(position).getSdateMs()) / (1000 * 60);

                        // With a threshold of 10, the card is green for 0–9 minutes, yellow for
                        // 10–19 and red from 20 on.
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
            holder.background.setBackgroundResource(R.drawable.purple_card_bg );
        }


    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_tables_row, parent,
                        false);
        CardViewHolder orderItemViewHolder = new CardViewHolder(v);
        orderItemViewHolder.itemView.setTag(orderItemViewHolder);
        orderItemViewHolder.itemView.setOnTouchListener(touchListener);
        orderItemViewHolder.itemView.setOnClickListener(createClickListener());




        return orderItemViewHolder;
    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return tables != null ? tables.size() : 0;
    }


    /**
     * Implemented by the caller; receives the tapped holder and its adapter position.
     */
    public interface TableClickListener {
        void onTableClick(RecyclerView.ViewHolder holder, int position);
    }








}
