/*
 * Shows the driver list in a RecyclerView with a single-row selection highlight and forwards row
 * taps to a DriverClickListener. A tap first goes through toggleSelection, which moves or clears
 * selectedPosition and notifies the old and new rows. Only then is the listener called.
 * onBindViewHolder paints the selected row yellow and the rest white, and each row shows employee
 * id, name and a status label.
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

public class DriversListAdapter extends RecyclerView.Adapter<DriversListAdapter.DriverHolder> {

    public static class DriverHolder extends RecyclerView.ViewHolder {

        public TextView eidView;
        public TextView driverView;
        public TextView statusView;

        public DriverHolder(View v) {
            super(v);
            eidView = (TextView) v.findViewById(R.id.eid);
            driverView = (TextView) v.findViewById(R.id.driver);
            statusView = (TextView) v.findViewById(R.id.status);
        }
    }

    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Index of the highlighted row, or -1 for none. It is an index, not a driver, so setDrivers
     * leaves the same index highlighted in the new list.
     */
    int                          selectedPosition = -1;
    List<DriverStatusPojo>       drivers;
    private Context                 context;
    DriverClickListener			listener;

    public DriversListAdapter(Context context, List<DriverStatusPojo>	drivers, DriverClickListener listener) {
        this.context = context;
        this.drivers = drivers;
        this.listener = listener;
    }

    private OnClickListener createClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(v);
            }
        };
    }

    private void onRowClicked(View v) {
        DriverHolder pos     = (DriverHolder) v.getTag();
        int position = pos.getAdapterPosition();
        if(v.getId()==pos.itemView.getId()) {
            // Selection is updated before the listener runs, so the highlight change is already
            // requested when the listener is called.
            toggleSelection(position);

            listener.onItemClick(pos, position);
        }
    }

    private void toggleSelection(int position) {
        // Both the old and the new index are notified, so the old row repaints white and the new
        // one yellow. With row 3 selected, a tap on 5 rebinds 3 and then 5, while a second tap on
        // 3 rebinds 3 and sets the index to -1.
        notifyItemChanged(selectedPosition);
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(DriverHolder holder, int position) {

        // Every bind sets the background again, because holders are reused and would otherwise
        // keep another row's yellow.
        holder.itemView.setBackgroundColor(selectedPosition==position?
                context.getResources().getColor(R.color.yellow):
                context.getResources().getColor(R.color.white));

        DriverStatusPojo model = drivers.get(position);
        String text;
        // A missing employee id shows 0 rather than blank.
        holder.eidView.setText(model.getEmployeeId() == null?
                                "0":
                                ""+model.getEmployeeId());
        holder.driverView.setText(model.getName() == null ?
                                    "":
                                    ""+model.getName());

                int status = drivers.get(position).getDriverStatus() == null ?
                0 :
                drivers.get(position).getDriverStatus();
        // A null status is treated as 0 and shows IN; -1 is OUT, 2 is OFF, and anything else is
        // blank.
        if(status==0)
            text = "IN";
        else if(status==-1)
            text = "OUT";
        else if(status==2)
            text = "OFF";
        else
            text = "";

        holder.statusView.setText(text);
    }

    @Override
    public DriverHolder onCreateViewHolder(ViewGroup parent, int position) {
        ViewGroup view  = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.drivers_list_row, parent, false);
        DriverHolder pvh = new DriverHolder(view);
        pvh.itemView.setTag(pvh);
        pvh.itemView.setOnTouchListener(touchListener);
        pvh.itemView.setOnClickListener(createClickListener());
        return pvh;
    }

    public void setDrivers(final List<DriverStatusPojo> pojos) {
        drivers = pojos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return drivers != null ? drivers.size():0;
    }
    public interface DriverClickListener {
        public void onItemClick (RecyclerView.ViewHolder holder, int position);
    }

}
