/*
 * Lists transfer entries as rows that show a table number, an invoice number and a checkbox
 * mirroring each entry's selected flag. A tap on a row reports the holder and its current position
 * to OnServerTransferClickListener. The checkbox is written only from the model, in
 * onBindViewHolder; nothing here writes the checkbox's state back to the entry.
 */
package com.valridex.olivepos.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.ServerTransferPoJo;

import java.util.List;

public class ServerTransferAdapter extends RecyclerView.Adapter<ServerTransferAdapter.ServerTransferViewHolder> {

    private Activity activity;
    private List<ServerTransferPoJo.Response> transfers;
    /**
     * Called without a null check on each row tap, so it has to be supplied through the
     * constructor.
     */
    OnServerTransferClickListener listener;

    TouchFeedbackListener touchListener =  new TouchFeedbackListener();

    public ServerTransferAdapter(Activity activity, List<ServerTransferPoJo.Response> transfers, OnServerTransferClickListener listener){
            this.activity = activity;
            this.transfers = transfers;
            this. listener = listener;
    }

    public static class ServerTransferViewHolder extends RecyclerView.ViewHolder {

        public TextView tableNoView;
        public TextView empInvView;

        /**
         * No listener is attached to it here. A tap on the CheckBox toggles only the view, not the
         * entry, and the CheckBox takes that touch itself, so the row's click listener does not
         * fire for it.
         */
        CheckBox checkBox;

        public ServerTransferViewHolder(View view){
            super(view);
            tableNoView = (TextView) view.findViewById(R.id.table_no);
            empInvView = (TextView) view.findViewById(R.id.emp_inv);
            checkBox =  (CheckBox) view.findViewById(R.id.checkBox);
        }
    }

    public interface OnServerTransferClickListener{
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes from the tag set on itemView in onCreateViewHolder.
                final ServerTransferViewHolder holder = (ServerTransferViewHolder)  v.getTag();
                // The position is read at tap time, so it reflects the row's current place in the
                // list.
                int position = holder.getAdapterPosition();

                // The listener is attached only to itemView, so this check passes on each tap.
                if (v.getId() ==   holder.itemView.getId()){
                    listener.onItemClick((RecyclerView.ViewHolder) holder,position);
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull ServerTransferViewHolder holder, int position) {
        holder.tableNoView.setText(String.valueOf(transfers.get(position).getTableNumber()));
        holder.empInvView.setText(String.valueOf(transfers.get(position).getInvoiceNumber()));
        // isSelected() gives FALSE for a null flag, so the primitive boolean is always set.
        boolean state = transfers.get(position).isSelected();

        // The state is set on every bind, so a recycled row shows its new entry's flag instead of
        // keeping the previous row's check.
        holder.checkBox.setChecked(state);
      }

    @NonNull
    @Override
    public ServerTransferViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        ViewGroup viewRowGroup = (ViewGroup) layoutInflater.inflate(R.layout.server_items_row, viewGroup, false);

        ServerTransferViewHolder serverTransferViewHolder = new ServerTransferViewHolder(viewRowGroup);

        serverTransferViewHolder.itemView.setTag(serverTransferViewHolder);

        serverTransferViewHolder.itemView.setOnTouchListener(touchListener);

        serverTransferViewHolder.itemView.setOnClickListener(createClickListener());

        return serverTransferViewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return transfers != null ? transfers.size() : 0;
    }
}
