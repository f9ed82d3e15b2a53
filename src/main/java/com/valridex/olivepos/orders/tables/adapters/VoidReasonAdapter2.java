/*
 * Lists void reasons as single-line rows showing each reason's description and reports which row
 * was tapped. Each row view carries its holder as a tag. The click handler reads the holder back,
 * takes its current adapter position and passes both to the listener given at construction. The
 * list is only read here, so the caller owns its contents and must notify the adapter itself after
 * changing it.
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
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;

import java.util.List;

/**
 * Handler for listing void reasons
 */

public class VoidReasonAdapter2 extends RecyclerView.Adapter<VoidReasonAdapter2.ReasonViewHolder>  {
    ReasonClickListener reasonClickListener;
    private Activity activity;
    private List<POJO_SD_VOIDDETAILS> reasons;


    TouchFeedbackListener touchHandler = new TouchFeedbackListener();

    public static class ReasonViewHolder extends RecyclerView.ViewHolder {

        public TextView reasonText;

        public ReasonViewHolder(View v) {
            super(v);
            reasonText = (TextView)v.findViewById(R.id.reasons);
        }

    }


    public interface ReasonClickListener {
        void onReasonSelected(RecyclerView.ViewHolder child, int position);
    }

    public VoidReasonAdapter2(Activity activity, List<POJO_SD_VOIDDETAILS> reasons, ReasonClickListener listener) {
        this.activity = activity;
        this.reasons = reasons;
        reasonClickListener = listener;
    }

    /**
     * Whenever user touches a row this fires the callback.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReasonViewHolder tvh = (ReasonViewHolder)view.getTag();
                // getAdapterPosition gives the row's place in the data at the moment of the click,
                // which stays correct after inserts or removals, unlike the position captured at
                // bind time.
                int position = tvh.getAdapterPosition();

                // Did the user click on a row?
                if (view.getId() == tvh.itemView.getId()) {
                    // Make the call back

                    VoidReasonAdapter2.this.reasonClickListener.onReasonSelected(tvh, position);
                }

            }
        };
    }


    @Override
    public void onBindViewHolder(final ReasonViewHolder holder, int position) {
        holder.reasonText.setText(reasons.get(position).getVoidDescription());
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.void_reason_row, parent, false);
        ReasonViewHolder rvh = new ReasonViewHolder(v);
        rvh.itemView.setTag(rvh);
        rvh.itemView.setOnTouchListener(touchHandler);
        rvh.itemView.setOnClickListener(createClickListener());

        return rvh;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (reasons != null) ? reasons.size() : 0;
    }
}
