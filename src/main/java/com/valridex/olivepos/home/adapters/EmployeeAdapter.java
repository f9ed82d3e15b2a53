/*
 * Shows a list of POJO_GC_EMPLOYEE records in a RecyclerView, one emp_row per entry with the
 * employee id and name, and passes taps on a row to the EmployeeClickListener given to the
 * constructor. Each holder is stored as its row view's tag, so the click callback built for each
 * row can get the holder back and ask it for its current position.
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

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.EmployeeHolder> {

    /**
     * A single TouchFeedbackListener instance is attached to every row this adapter creates.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    EmployeeClickListener listener ;
    /**
     * Held by reference and only read here, so the owner must call the RecyclerView notify methods
     * after changing the list for the rows to update.
     */
    private List<POJO_GC_EMPLOYEE> employees;
    private Activity activity;

    public EmployeeAdapter(Activity activity, List<POJO_GC_EMPLOYEE> employees, EmployeeClickListener listener) {
        this.activity = activity;
        this.employees = employees;
        this.listener = listener;
    }

    @Override
    public EmployeeAdapter.EmployeeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_row, parent, false);
        EmployeeHolder holder = new EmployeeHolder(v);
        // The tag is how the click callback below turns the clicked View back into its holder.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createItemClickListener());
        return holder;
    }

    private View.OnClickListener createItemClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                EmployeeHolder holder = (EmployeeHolder) v.getTag();
                // Read at click time, so it follows inserts and removals made after binding; it is
                // RecyclerView.NO_POSITION (-1) while the row is being removed or before a data
                // change has been laid out.
                int pos = holder.getAdapterPosition();

                // The callback is set only on itemView, so this comparison matches for every click
                // that reaches it.
                if (v.getId() == holder.itemView.getId()) {
                    listener.onItemClick(holder, pos);
                }
            }
        };
        return clickListener;
    }

    @Override
    public void onBindViewHolder(EmployeeAdapter.EmployeeHolder holder, final int position) {

        // String.valueOf passes text to setText, so a numeric id is not read as a resource id by
        // the setText(int) overload; a null name shows as the text null.
        holder.idText.setText(String.valueOf(employees.get(position).getEmployeeId()));
        holder.nameText.setText(String.valueOf(employees.get(position).getName()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return employees != null ? employees.size() : 0;
    }

    public static class EmployeeHolder extends RecyclerView.ViewHolder{

        public TextView idText;
        public TextView nameText;

        public EmployeeHolder(View v) {
            super(v);

            idText = v.findViewById(R.id.emp_id);
            nameText = v.findViewById(R.id.emp_name);
        }

    }

    public interface EmployeeClickListener{
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

}
