/*
 * Lists POJO_GC_EMPLOYEE records in a RecyclerView using the checklist_row layout and shows only
 * each employee's name, forwarding row taps to an EmployeeIdClickListener. Each holder is kept as
 * its row view's tag, so the click callback can get the holder and its current position back from
 * the tapped view.
 */
package com.valridex.olivepos.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;

import java.util.List;

public class EmployeeIdAdapter extends RecyclerView.Adapter<EmployeeIdAdapter.EmployeeIdHolder> {

    /**
     * A single TouchFeedbackListener instance is attached to every row created here.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    EmployeeIdClickListener listener ;
    /**
     * Only read by the adapter; after the owner changes this list it has to notify the adapter so
     * rows are rebound.
     */
    private List<POJO_GC_EMPLOYEE> employees;
    private Activity activity;

    public EmployeeIdAdapter(Activity activity, List<POJO_GC_EMPLOYEE> employees, EmployeeIdClickListener listener) {
        this.activity = activity;
        this.employees = employees;
        this.listener = listener;
    }

    @Override
    public EmployeeIdAdapter.EmployeeIdHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checklist_row, parent, false);
        EmployeeIdHolder holder = new EmployeeIdHolder(v);
        // Lets the click callback recover this holder from the tapped view.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createItemClickListener());
        return holder;
    }

    private View.OnClickListener createItemClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                EmployeeIdHolder holder = (EmployeeIdHolder) v.getTag();
                // Taken when the click happens, so it matches the current data order; it is -1
                // (NO_POSITION) if the row is mid-removal.
                int pos = holder.getAdapterPosition();

                // The callback is registered only on itemView, so this always matches for clicks
                // it receives.
                if (v.getId() == holder.itemView.getId()) {
                    listener.onItemClick(holder, pos);
                }
            }
        };
        return clickListener;
    }

    @Override
    public void onBindViewHolder(EmployeeIdAdapter.EmployeeIdHolder holder, final int position) {

        // The view named idText shows the employee's name here, not the id; a null name shows as
        // the text null.
        holder.idText.setText(String.valueOf(employees.get(position).getName()));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return employees != null ? employees.size() : 0;
    }

    public static class EmployeeIdHolder extends RecyclerView.ViewHolder{

        public TextView idText;

        public EmployeeIdHolder(View v) {
            super(v);

            // The layout's emp_id view is the only field this holder uses.
            idText = v.findViewById(R.id.emp_id);
        }

    }

    public interface EmployeeIdClickListener{
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

}
