/*
 * Shows delivery orders in a RecyclerView, one row per DispatchPOJO with customer name, driver,
 * table number and a status label, and passes row taps to a DispatchOrderClickListener. Each row
 * is tagged with its holder when it is created, so onRowClicked can find the row's current
 * position. The list is shared state: setPojos replaces it, addPojos appends to it, and both
 * redraw every row.
 */
package com.valridex.olivepos.orders.dellivery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.DispatchPOJO;

import java.util.List;

public class DispatchOrdersAdapter extends RecyclerView.Adapter<DispatchOrdersAdapter.DispatchOrderHolder> {

    public static class DispatchOrderHolder extends RecyclerView.ViewHolder {

        public TextView orderView;
        public TextView statusView;
        public TextView customerView;
        public TextView driverView;

        public DispatchOrderHolder(View v) {
            super(v);
            orderView = (TextView) v.findViewById(R.id.order);
            statusView = (TextView) v.findViewById(R.id.status);
            customerView = (TextView) v.findViewById(R.id.cname);
            driverView = (TextView) v.findViewById(R.id.dname);
        }
    }

    /**
     * One listener instance serves every row this adapter creates.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    private List<DispatchPOJO>	pojos;
    private Context			context;
    DispatchOrderClickListener	listener;

    public DispatchOrdersAdapter(Context context, List<DispatchPOJO>	pojos, DispatchOrderClickListener listener) {
        this.context = context;
        this.pojos 	 = pojos;
        this.listener = listener;
    }

    private OnClickListener createClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onRowClicked(v);
            }
        };
    }

    private void onRowClicked(View v) {
        DispatchOrderHolder rowPos= (DispatchOrderHolder) v.getTag();
        // getAdapterPosition returns NO_POSITION while a row is being removed or while the data is
        // waiting for a new layout after a change, and such taps are dropped.
        final int position = rowPos.getAdapterPosition();
        if(position != RecyclerView.NO_POSITION && v.getId()==rowPos.itemView.getId())
            listener.onItemClick(rowPos, position);
    }

    public void addPojos(List<DispatchPOJO> pojos) {
        // Appends into the list object currently held, so the list given to the constructor or to
        // setPojos grows too.
        this.pojos.addAll(pojos);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(DispatchOrderHolder holder, final int position) {
        DispatchPOJO model = pojos.get(position);
        String text;

        // The family name is added only when a first name exists; with no first name the cell is
        // blank.
        holder.customerView.setText(model.getName() == null ?
                "" :
                model.getName()+" "+model.getFamilyName());
        holder.driverView.setText(model.getDriverName() == null?
                       "":
                        ""+model.getDriverName());
        // The table number is what fills the order cell.
        holder.orderView.setText(model.getTableNumber() == null?
                "":
                ""+model.getTableNumber());

        // A null status counts as 0. Both 0 and any value outside 1 to 4 leave the label blank, so
        // 3 shows Dispatched and 7 shows nothing.
        int status = pojos.get(position).getStatus()==null?
                0:
                pojos.get(position).getStatus();
        if(status==0)
            text="";
        else if(status==1)
            text="In Process";
        else if(status==2)
            text="Ready";
		else if(status==3)
			text="Dispatched";
		else if(status==4)
			text="Delivered";
        else
            text="";
        holder.statusView.setText(text);

    }

    @Override
    public DispatchOrderHolder onCreateViewHolder(ViewGroup parent, int position) {
        ViewGroup view  = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.dispatch_orders__row, parent, false);
        DispatchOrderHolder pvh = new DispatchOrderHolder(view);
        pvh.itemView.setTag(pvh);
        pvh.itemView.setOnTouchListener(touchListener);
        pvh.itemView.setOnClickListener(createClickListener());
        return pvh;
    }

    public void setPojos(List<DispatchPOJO> pojos) {
        this.pojos = pojos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never reads it.
        return pojos != null ? pojos.size():0;
    }

    public interface DispatchOrderClickListener {
        public void onItemClick (RecyclerView.ViewHolder holder, int position);
    }

}
