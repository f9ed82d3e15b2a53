/*
 * Asks the user to pick a refund reason from a list and confirm it, reporting either the chosen
 * index or a cancel to a listener. Tapping a row updates two selections in step: the adapter's
 * selectedPosition, which drives the highlight, and the dialog's selectedIndex, which confirm
 * reads. show builds and displays the dialog, then init wires the buttons and a fresh
 * RefundReasonAdapter. The adapter looks up its context through getInstance, so it relies on that
 * shared instance being the one that was shown.
 */
package com.valridex.olivepos.orders.takeAway.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;

import java.util.List;

public class RefundDialog extends ApiActivity {

    private Dialog dialog;
    private Context context;

    RecyclerView reasonsRecycler;
    TextView confirmButton, cancelButton;
    RefundListener listener;

    List<POJO_SD_VOIDDETAILS> reasons;
    /**
     * Index into reasons of the current choice; -1 means nothing is chosen yet.
     */
    int selectedIndex = -1;
    public interface RefundListener{
        void onReasonConfirmed(int position);
        void onCancel();
    }

    private static  RefundDialog instance;

    public static RefundDialog getInstance(){
        if(instance == null){
            instance = new  RefundDialog();
        }
        return instance;
    }

    /**
     * Only records the position; the adapter draws the highlight itself.
     */
    private void onReasonSelected(RecyclerView.ViewHolder active, int position){
        selectedIndex = position;
    }
    private void init(){

        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        setTouchable(confirmButton);
        setTouchable(cancelButton);
        reasonsRecycler = dialog.findViewById(R.id.refund_recycler);
        reasonsRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        reasonsRecycler.setLayoutManager(layoutManager);
        RefundReasonAdapter adapter = new RefundReasonAdapter(reasons,
                (active, position) -> onReasonSelected(active, position));
        reasonsRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view){
        // Cancel dismisses first and then calls onCancel.
        if(view == cancelButton){
            dialog.dismiss();
            listener.onCancel();
        }
        if (view == confirmButton){
            // With no row chosen, confirm shows a toast and leaves the dialog open; otherwise the
            // listener gets the index before the dialog is dismissed.
            if(selectedIndex != -1){
                listener.onReasonConfirmed(selectedIndex);
                dialog.dismiss();
            }else{
                Toast.makeText(context, context.getResources().getString(R.string.choose_any_reason), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * selectedIndex is reset here, so no choice carries over from a previous show on this
     * instance.
     */
    public void show(Context context, List<POJO_SD_VOIDDETAILS> reasons,
                       RefundListener _listener){
        this.context = context;
        this.listener = _listener;
        this.reasons = reasons;
        this.selectedIndex = -1;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.refund_row);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    public static  class RefundReasonAdapter extends RecyclerView.Adapter<RefundReasonAdapter.RefundReasonViewHolder>{
        private List<POJO_SD_VOIDDETAILS>reasons;
        TouchFeedbackListener touchListener = new TouchFeedbackListener();
        /**
         * Starts at -1 for each new adapter, so no row is highlighted until one is tapped.
         */
        private int selectedPosition = -1;
        OnRefundReasonClickListener listener;

        public RefundReasonAdapter(List<POJO_SD_VOIDDETAILS> reasons,
                                   OnRefundReasonClickListener _listener) {
            this.reasons = reasons;
            this.listener = _listener;
        }
        public interface OnRefundReasonClickListener{
            void onItemClick(RecyclerView.ViewHolder active, int position);
        }

        private View.OnClickListener createClickListener() {
            return v -> onItemClicked(v);
        }
        /**
         * Records the tapped position, tells the listener, then rebinds every row so the old
         * highlight clears and the new one appears. For example, tapping row 2 after row 0 redraws
         * both rows.
         */
        private void onItemClicked(View v) {
            RefundReasonViewHolder active = (RefundReasonViewHolder) v.getTag();
            final int position = active.getAdapterPosition();
            if (v.getId() == active.itemView.getId()) {
                selectedPosition = position;
                this.listener.onItemClick(active, position);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(RefundReasonViewHolder holder, final int position) {
            // Reads the context from the shared dialog instance, so show must already have set it
            // on that instance. The selected row gets the complaint_round_edittext background and
            // every other row gets payment_edittext.
            holder.itemView.setBackground(RefundDialog.getInstance().context.getResources().
                    getDrawable(selectedPosition == position ? R.drawable.complaint_round_edittext : R.drawable.payment_edittext));
            holder.reasonView.setText(this.reasons.get(position).getVoidDescription());
        }
        @Override
        public RefundReasonAdapter.RefundReasonViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.refund_reason_row, parent, false);
            RefundReasonAdapter.RefundReasonViewHolder retVal = new RefundReasonAdapter.RefundReasonViewHolder(v);
            // Storing the holder as the tag lets onItemClicked recover it from the clicked view.
            retVal.itemView.setTag(retVal);
            retVal.itemView.setOnTouchListener(touchListener);
            retVal.itemView.setOnClickListener(createClickListener());
            return retVal;
        }
        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return reasons != null ? reasons.size() : 0;
        }
        public static class RefundReasonViewHolder extends RecyclerView.ViewHolder {
            public TextView reasonView;
            public RefundReasonViewHolder(View view) {
                super(view);
                this.reasonView = (TextView) view.findViewById(R.id.refund_reason);
            }
        }
    }
}
