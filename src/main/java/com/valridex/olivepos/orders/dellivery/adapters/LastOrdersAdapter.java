/*
 * Lists the lines of earlier orders in a RecyclerView and reports row taps to a
 * LastOrderClickListener. Each row shows quantity, description, total price, an employee name
 * looked up from the line's user id, the time and the workstation. The name is resolved at bind
 * time through AppController.getEmployeeName, using the DefinitionsModal given to the constructor.
 * setItems swaps the list and redraws every row.
 */
package com.valridex.olivepos.orders.dellivery.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Del_LastOrdersPojo;

import java.util.List;

public class LastOrdersAdapter extends RecyclerView.Adapter<LastOrdersAdapter.LastOrderHolder> {

    public static class LastOrderHolder extends RecyclerView.ViewHolder {

        public TextView qtyView;
        public TextView descView;
        public TextView priceView;
        public TextView userView;
        public TextView timeView;
        public TextView workstationView;

        public LastOrderHolder(View v) {
            super(v);
            qtyView = (TextView) v.findViewById(R.id.qty);
            descView = (TextView) v.findViewById(R.id.desc);
            priceView = (TextView) v.findViewById(R.id.price);
			userView = (TextView) v.findViewById(R.id.user);
			timeView = (TextView) v.findViewById(R.id.time);
			workstationView = (TextView) v.findViewById(R.id.workstation);
        }
    }

    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    List<Del_LastOrdersPojo.Item>	items;
    private Context			context;
	/**
	 * Passed to AppController.getEmployeeName on every bind to turn a user id into a name.
	 */
	DefinitionsModal		definitions;
	LastOrderClickListener	listener;
	
    /**
     * Takes an Activity, which is kept only as a Context.
     */
    public LastOrdersAdapter(Activity context, DefinitionsModal	definitions, 
    		final List<Del_LastOrdersPojo.Item>	items,
    		LastOrderClickListener listener) {
        this.context = context;
        this.items 	 = items;
        this.definitions = definitions;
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

    private void onRowClicked(final View v) {
        final LastOrderHolder rowPos = (LastOrderHolder) v.getTag();
        final int position = rowPos.getAdapterPosition();
        if(v.getId()==rowPos.itemView.getId()) {

            listener.onItemClick(rowPos, position);

        }
    }

    @Override
    public void onBindViewHolder(LastOrderHolder holder, final int position) {
        Del_LastOrdersPojo.Item model =  items.get(position);
        String[] tHour;
        // Quantity falls back to 0 when missing; description, price, user and workstation fall
        // back to blank.
        holder.qtyView.setText((model.getQty()==null?"0":""+model.getQty()));
        holder.descView.setText((model.getDescription()==null?"":""+model.getDescription()));
        holder.priceView.setText((model.getTotalPrice()==null?"":""+model.getTotalPrice()));
		// The user id is narrowed with intValue before the lookup, and the lookup is skipped for a
		// null id.
		holder.userView.setText((model.getUserId()==null?"":""+ AppController.getEmployeeName(definitions, model.getUserId().intValue())));

		String time = model.getTime()==null?"":""+model.getTime();
		// Only the part after the first space is shown: a value "A B" shows B, "A B C" also shows
		// B, and a value with no space, or a null time, leaves the cell blank.
		tHour = time.split(" ");
		holder.timeView.setText(tHour.length > 1 ? tHour[1] : "");

		holder.workstationView.setText((model.getWorkstation()==null?"":""+model.getWorkstation()));
    }

	@Override
	public LastOrderHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final ViewGroup view  = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.last_order_list_row, parent, false);
		final LastOrderHolder pvh = new LastOrderHolder(view);
		pvh.itemView.setTag(pvh);
		pvh.itemView.setOnTouchListener(touchListener);
		pvh.itemView.setOnClickListener(createClickListener());
        return pvh;
	}
	
	/**
	 * Replaces the list reference rather than copying it, so later changes to the passed list
	 * appear after the next rebind.
	 */
	public void setItems(List<Del_LastOrdersPojo.Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads it.
        return items != null ? items.size():0;
    }

    public interface LastOrderClickListener {
        public void onItemClick (RecyclerView.ViewHolder holder, int position);
    }

}
