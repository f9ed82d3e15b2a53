/*
 * Lists held orders for recall, one row per order, where each order is a list of items rendered as
 * lines of quantity, optional amount and description. Each row view carries its holder as a tag,
 * so a tap resolves to the holder's current adapter position. That position is forwarded to the
 * listener given to the constructor.
 */
package com.valridex.olivepos.orders.takeAway.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class RecallOrderAdapter extends RecyclerView.Adapter<RecallOrderAdapter.RecallOrderViewHolder> {
    private Context context;
    List<List<OrderItem>> orders;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    OnRecallItemClickListener listener;
    public interface OnRecallItemClickListener{
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
    public RecallOrderAdapter(Context context, List<List<OrderItem>> orders, OnRecallItemClickListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }
    private View.OnClickListener createClickListener() {
        return v -> onItemClicked(v);
    }
    /**
     * Reads the holder back from the tag set in onCreateViewHolder; the id check passes for the
     * row view itself, which is the only view this click listener is attached to.
     */
    private void onItemClicked(View v) {
        RecallOrderViewHolder active = (RecallOrderViewHolder) v.getTag();
        final int position = active.getAdapterPosition();
        if (v.getId() == active.itemView.getId()) {
            this.listener.onItemClick(active, position);
        }
    }
    @Override
    public void onBindViewHolder(RecallOrderViewHolder holder, final int position) {
            /*Loading text data into text view element*/
        holder.tagView.setText((position + 1) + ">> #" + orders.size());
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for(int i = 0; i < orders.get(position).size(); i++){
            String text;
            // An amount is printed only when the tip amount is present and not 0.0, giving a line
            // such as 2*12 - description; otherwise the line reads 2 - description.
            if (orders.get(position).get(i).getTipAmount() != null && !orders.get(position).get(i).getTipAmount().equals(0.0)){
                String amount_ = "" + orders.get(position).get(i).getTipAmount();
                // Drops an all-zero fraction: 12.0 splits into 12 and 0, and 0 matches, giving 12,
                // while 12.5 keeps its fraction. The text must contain a dot, otherwise parts[1]
                // is out of range.
                String[] parts = amount_.split("\\.");
                if(parts[1].matches("0+")){
                    amount_ = "" + parts[0];
                }
                text = orders.get(position).get(i).getQuantity() + "*" + amount_ +  " - " +  orders.get(position).get(i).getMenuDescription() + "\n";
            }else{
                text = orders.get(position).get(i).getQuantity() + " - " + orders.get(position).get(i).getMenuDescription() + "\n";
            }
            final SpannableString s =
                    new SpannableString(text);
            // Each line is wrapped in a black foreground span before it is appended, so the whole
            // body shows black whatever colour the text view has.
            s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), 0);
            sb.append(s);
        }
        holder.nameView.setText(sb, TextView.BufferType.SPANNABLE);

        }

    @Override
    public RecallOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recall_order_row, parent, false);
        RecallOrderViewHolder retVal = new RecallOrderViewHolder(v);
        retVal.itemView.setTag(retVal);
        retVal.itemView.setOnTouchListener(touchListener);
        retVal.itemView.setOnClickListener(createClickListener());
        return retVal;
    }

    @Override
    public int getItemCount (){
        return orders != null ? orders.size ()  : 0;
    }
    public static class RecallOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView ;
        public TextView tagView;

        public RecallOrderViewHolder (View view){
            super(view);
            this.tagView = (TextView) view.findViewById(R.id.tag);
            this.nameView = (TextView) view.findViewById(R.id.name);
        }
    }

}
