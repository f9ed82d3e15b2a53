/*
 * Lists drivers with their status in a RecyclerView and reports taps on a row's status cell to a
 * DriverStatusClickListener. The holder tag and the click and touch listeners sit on the status
 * TextView, not on the whole row, so tapping the name does nothing. Binding maps the numeric
 * driver status to a short label.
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
import com.valridex.olivepos.wrappers.DriverStatusPojo;

import java.util.List;

public class DriverStatusAdapter extends RecyclerView.Adapter<DriverStatusAdapter.DriverStatusHolder> {

    /**
     * Caches the status and name cells of one driver_status_row.
     */
    public static class DriverStatusHolder extends RecyclerView.ViewHolder {

        public TextView statusView;
        public TextView nameView;


        public DriverStatusHolder(View v) {
            super(v);
            statusView = (TextView) v.findViewById(R.id.status);
            nameView = (TextView) v.findViewById(R.id.name);
        }
    }

	TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Held by reference from the constructor, and no setter replaces it; getItemCount treats null
     * as empty.
     */
    List<DriverStatusPojo> pojos;
    private Context                 context;
    DriverStatusClickListener		listener;

    public DriverStatusAdapter(Context context, List<DriverStatusPojo> pojos, DriverStatusClickListener listener) {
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

    private void onRowClicked(final View v) {
        // The holder was tagged on the status view in onCreateViewHolder, and the click listener
        // is attached only there.
        final DriverStatusHolder rowPos = (DriverStatusHolder) v.getTag();
        final int position = rowPos.getAdapterPosition();
        if(v.getId()==rowPos.statusView.getId()) {

            listener.onItemClick(rowPos, position);

        }
    }

    @Override
    public void onBindViewHolder(DriverStatusHolder holder, final int position) {

        // A null status becomes 0 and so reads IN; -1 reads OUT, 2 reads OFF, and any other value,
        // 1 included, leaves the cell blank.
        int status = pojos.get(position).getDriverStatus() == null ?
                0 :
                pojos.get(position).getDriverStatus();
        String text  = status==0?
                                 "IN":
                                    status==-1?
                                     "OUT":
                                     status==2?
                                     "OFF":
                                     "";
        holder.statusView.setText(text);
        holder.nameView.setText(String.valueOf(pojos.get(position).getName()));
    }

	@Override
	public DriverStatusHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final ViewGroup view  = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_status_row, parent, false);
		final DriverStatusHolder pvh = new DriverStatusHolder(view);
		// The tag and listeners go on statusView rather than itemView, which limits clicks to the
		// status cell.
		pvh.statusView.setTag(pvh);
		pvh.statusView.setOnClickListener(createClickListener());
		pvh.statusView.setOnTouchListener(touchListener);
		
        return pvh;
	}

    @Override
    public int getItemCount() {
        // Zero rows when the list is null.
        return pojos != null ? pojos.size():0;
    }

    public interface DriverStatusClickListener {
        public void onItemClick (RecyclerView.ViewHolder holder, int position);
    }

}
