/*
 * Lists POJO_SD_ITEMTRANSFERREASON entries by their item transfer description and reports which
 * one was tapped. onCreateViewHolder stores each holder in its row's tag and attaches a shared
 * touch-feedback listener and a click listener. On a tap, the listener reads the holder from the
 * tag and passes it with its current adapter position to the VoidReasonListener given to the
 * constructor.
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
import com.valridex.olivepos.wrappers.POJO_SD_ITEMTRANSFERREASON;

import java.util.List;

public class VoidReasonAdapter extends RecyclerView.Adapter<VoidReasonAdapter.VoidReasonViewHolder>  {

    private Activity activity;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Assigned as passed in, without copying; a null list counts as empty in getItemCount.
     */
    private List<POJO_SD_ITEMTRANSFERREASON> reasons;
    VoidReasonListener listener;




    public static class VoidReasonViewHolder extends RecyclerView.ViewHolder {
        public TextView reasonText;

        public VoidReasonViewHolder(View view) {
            super(view);
            reasonText = (TextView) view.findViewById(R.id.reasons);

        }
    }

    public VoidReasonAdapter(Activity mContext,
                             List<POJO_SD_ITEMTRANSFERREASON> tables,
                             VoidReasonListener listener) {
        this.activity = mContext;
        this.reasons = tables;
        this.listener = listener;
    }





    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in onCreateViewHolder ties this click to the holder of the tapped
                // row.
                final VoidReasonViewHolder holder = (VoidReasonViewHolder) v.getTag();
                // The position is read at click time, so it follows any moves made after binding.
                final int position = holder.getAdapterPosition();

                // Only itemView carries this listener, so every tap on a row passes this check.
                if (v.getId() == holder.itemView.getId()) {
                    listener.onReasonClick( holder,  position);
                }
            }
        };
    }



    @Override
    public void onBindViewHolder(final VoidReasonViewHolder holder, final int position) {
          // Only the description text is shown for each reason.
          holder.reasonText.setText(reasons.get(position).getItemTransferDesc());

    }

    @Override
    public VoidReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.void_reason_row, parent,
                        false);
        VoidReasonViewHolder orderItemViewHolder = new VoidReasonViewHolder(v);
        orderItemViewHolder.itemView.setTag(orderItemViewHolder);
        orderItemViewHolder.itemView.setOnTouchListener(touchListener);
        orderItemViewHolder.itemView.setOnClickListener(createClickListener());



        return orderItemViewHolder;
    }



    @Override
    public int getItemCount() {
        return reasons != null ? reasons.size() : 0;
    }


    /**
     * Implemented by the caller; receives the tapped holder and its adapter position.
     */
    public interface VoidReasonListener {
        void onReasonClick(RecyclerView.ViewHolder holder, int position);
    }








}
