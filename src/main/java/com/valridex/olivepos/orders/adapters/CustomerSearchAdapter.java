/*
 * Lists customer search results, one row per POJO_SD_CUSTOMERINFO, showing name, family name,
 * company, mobile phone and code. Each row view is tagged with its holder and given a click
 * listener. On a tap the listener passes the holder and adapter position to OnItemClickListener.
 * The adapter keeps no selection state, so what a tap does is left entirely to the listener.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;

import java.util.List;

public class CustomerSearchAdapter extends RecyclerView.Adapter<CustomerSearchAdapter.CustomerViewHolder> {
    List<POJO_SD_CUSTOMERINFO> items;
    private Context context;
    boolean checkable;
    OnItemClickListener listener;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    public static class CustomerViewHolder extends RecyclerView.ViewHolder {
        public TextView primaryText;
        public TextView secondaryText;
        public TextView nameText;
        public TextView tertiaryText;
        public TextView quaternaryText;


        public CustomerViewHolder(View view) {
            super(view);
            // The views p1 to p4 receive family name, company, mobile phone and code, in that
            // order, in onBindViewHolder.
            nameText = view.findViewById(R.id.name);
            primaryText = view.findViewById(R.id.p1);
            secondaryText = view.findViewById(R.id.p2);
            tertiaryText = view.findViewById(R.id.p3);
            quaternaryText = view.findViewById(R.id.p4);
        }
    }

    public CustomerSearchAdapter(Context context, List<POJO_SD_CUSTOMERINFO> items, boolean checkable,  OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.checkable = checkable;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerViewHolder holder = (CustomerViewHolder) view.getTag();
                int position = holder.getAdapterPosition();
                // Only itemView carries this listener, so every click that arrives here is
                // forwarded.
                if (view.getId() == holder.itemView.getId()) {
                    listener.onItemClick(holder, position);
                }

            }
        };
    }

    @Override
    public void onBindViewHolder(CustomerViewHolder holder, int position) {

        // Name and family name are first concatenated with "", so a null value becomes the text
        // "null". That text matches the case-insensitive test, which blanks the field before the
        // null check runs.
        holder.nameText.setText(("" +  items.get(position).getName()).equalsIgnoreCase("null") || items.get(position).getName()==null ? "" : ""+items.get(position).getName()  );
        holder.primaryText.setText(("" + items.get(position).getFamilyName()).equalsIgnoreCase("null") || items.get(position).getFamilyName() == null ? "" : "" + items.get(position).getFamilyName());
        // Company, phone and code check null first and then compare with "null" exactly. Here a
        // value such as "NULL" is shown as it is, not blanked.
        holder.secondaryText.setText(items.get(position).getCompany()==null || items.get(position).getCompany().equals("null") ? "" : "" + items.get(position).getCompany());
        holder.tertiaryText.setText(items.get(position).getMobilePhone()==null || items.get(position).getMobilePhone().equals("null") ? "" : "" + items.get(position).getMobilePhone());
        holder.quaternaryText.setText(items.get(position).getCode()==null || items.get(position).getCode().equals("null") ? "" : "" + items.get(position).getCode());

    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cust_search_row, parent, false);
        CustomerViewHolder holder = new CustomerViewHolder(row);
        // The holder is stored as the tag so the shared click handler can recover it from the
        // clicked view.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createClickListener());
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(items != null){
            return items.size();
        }
        return 0;
    }

    /**
     * The position comes from getAdapterPosition, so it can be RecyclerView.NO_POSITION if the row
     * is tapped while being removed.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }
}
