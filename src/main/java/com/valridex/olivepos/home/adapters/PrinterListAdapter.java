/*
 * Lists printer log entries as rows of four text fields. Only a row's redirectView responds to
 * taps, and a tap reports the holder and its current position to an OnPrinterClickListener. When a
 * row is bound, selectedPosition decides whether it gets the accent background or the white one.
 */
package com.valridex.olivepos.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.payment.adapters.PrinterLogEntry;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.PrinterViewHolder> {

    private Activity activity;
    private List<PrinterLogEntry> printers;
    OnPrinterClickListener listener;

    /**
     * -1 matches no adapter position, so every row binds white until this is set to a row's index,
     * and nothing in this class changes it.
     */
    int selectedPosition = -1;
    TouchFeedbackListener touchListener =  new TouchFeedbackListener();

    public PrinterListAdapter(Activity activity, List<PrinterLogEntry> printers, OnPrinterClickListener listener){
            this.activity = activity;
            this.printers = printers;
            this. listener = listener;
    }

    public static class PrinterViewHolder extends RecyclerView.ViewHolder {

        public TextView sdLogView;
        public TextView phyView;
        public TextView redirectView;
        public TextView openView;

        public PrinterViewHolder(View view){
            super(view);
            sdLogView = (TextView) view.findViewById(R.id.sd_log);
            phyView = (TextView) view.findViewById(R.id.phy);
            redirectView = (TextView) view.findViewById(R.id.redirect);
            openView = (TextView) view.findViewById(R.id.open);
        }
    }

    public interface OnPrinterClickListener{
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        };
    }

    private void handleClick(View v) {
         // Only redirectView is tagged with the holder, so this cast relies on the click coming
         // from that view.
         final PrinterViewHolder holder = (PrinterViewHolder)  v.getTag();
            int position = holder.getAdapterPosition();

         // The listener is attached only to redirectView, so v is that view and the check passes
         // on each tap; taps elsewhere on the row never reach this method.
         if (v.getId() ==   holder.redirectView.getId()){
            listener.onItemClick(holder,position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterViewHolder holder, int position) {
        // The selected row gets colorAccent and every other row gets white; both branches set a
        // colour, so a recycled row never keeps another position's background.
        holder.itemView.setBackgroundColor(selectedPosition == position ? activity.getResources().getColor(R.color.colorAccent) : activity.getResources().getColor(R.color.white));

        // Values map to views as follows: message to phyView, printer id to sdLogView, address to
        // redirectView and name to openView; getPrinter() is dereferenced, so it must return an
        // object for every entry.
        holder.phyView.setText(String.valueOf(printers.get(position).getMessage()));
        holder.sdLogView.setText(String.valueOf(printers.get(position).getPrinter().getId()));
        holder.redirectView.setText(String.valueOf(printers.get(position).getAddress()));
        holder.openView.setText(String.valueOf(printers.get(position).getName()));
    }

    @NonNull
    @Override
    public PrinterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        ViewGroup viewRowGroup = (ViewGroup) layoutInflater.inflate(R.layout.printers_row, viewGroup, false);

        PrinterViewHolder printerViewHolder = new PrinterViewHolder(viewRowGroup);

        // The tag, the touch feedback and the click listener all go on redirectView alone, not on
        // itemView.
        printerViewHolder.redirectView.setTag(printerViewHolder);

        printerViewHolder.redirectView.setOnTouchListener(touchListener);

        printerViewHolder.redirectView.setOnClickListener(createClickListener());

        return printerViewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return printers != null ? printers.size() : 0;
    }
}
