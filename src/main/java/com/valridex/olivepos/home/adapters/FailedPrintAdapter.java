/*
 * Shows NotPrintedItemsPojo.Detail entries in failed_print_item rows, each with table reference,
 * description, quantity, workstation, start time and the menu name. The menu name is looked up
 * from the DefinitionsModal menus through AppController.getOrderTypeName using the detail's linked
 * id. Rows get touch feedback but no listener interface is offered to the caller.
 */
package com.valridex.olivepos.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.NotPrintedItemsPojo;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_SD_MENUS;

import java.util.List;

public class FailedPrintAdapter extends RecyclerView.Adapter<FailedPrintAdapter.FailedPrintHolder> {

    private List<POJO_SD_MENUS> menus;
    /**
     * A single instance is attached to every row.
     */
    private TouchFeedbackListener touchListener = new TouchFeedbackListener();
    private List<NotPrintedItemsPojo.Detail> details;
    private List<POJO_GC_EMPLOYEE> employees;
    private Context context;

    /**
     * modal must be non-null, because its menus and employee lists are read here once; the adapter
     * keeps those lists and does not read the modal again.
     */
    public FailedPrintAdapter(Context context, List<NotPrintedItemsPojo.Detail> details, DefinitionsModal modal) {
        this.context = context;
        this.details = details;
        this.menus = modal.getMenus();
        this.employees = modal.getEmployee();
    }

    @Override
    public FailedPrintAdapter.FailedPrintHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.failed_print_item, parent, false);
        FailedPrintHolder holder = new FailedPrintHolder(v);
        // The tag lets the click callback find the holder from the tapped view.
        holder.itemView.setTag(holder);
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(createItemClickListener());
        return holder;
    }

    // Rows are not clickable; the listener only reads the tapped holder
    private View.OnClickListener createItemClickListener() {
        return view -> {
            FailedPrintHolder holder = (FailedPrintHolder) view.getTag();
            holder.getAdapterPosition();
        };
    }

    @Override
    public void onBindViewHolder(FailedPrintAdapter.FailedPrintHolder holder, final int position) {

        NotPrintedItemsPojo.Detail detail = details.get(position);
        // A null reference shows as an empty cell instead of the text null.
        holder.tableText.setText(detail.getReference() == null ? "" : ""+detail.getReference());
        holder.descText.setText(String.valueOf(detail.getDescription()));
        holder.qtyText.setText(detail.getQuantity());
        // String.valueOf shows a null workstation as the text null.
        holder.workstationText.setText(String.valueOf(detail.getWorkstation()));
        // Shows the second space-separated token of the start time, e.g. a start time of "X 12:30"
        // displays "12:30"; it is blank when either getStartTimeMs or getStartTime is null.
        holder.timeText.setText(detail.getStartTimeMs() != null && detail.getStartTime() != null
                ? ""+detail.getStartTime().split(" ")[1] : "");
        // getLinkedId is unboxed with intValue, so a null linked id throws here; the int picks the
        // entry in menus whose name is shown.
        holder.menuText.setText(String.valueOf(AppController.getInstance().
                getOrderTypeName(menus, detail.getLinkedId().intValue())));
    }

    @Override
    public int getItemCount() {
        // A null details list gives zero rows.
        return details != null ? details.size() : 0;
    }

    public static class FailedPrintHolder extends RecyclerView.ViewHolder {

        public TextView tableText;
        public TextView descText;
        public TextView qtyText;
        public TextView workstationText;
        public TextView timeText;
        public TextView menuText;

        public FailedPrintHolder(View v) {
            super(v);
            tableText = v.findViewById(R.id.action_table);
            descText = v.findViewById(R.id.action_desc);
            qtyText = v.findViewById(R.id.action_qty);
            workstationText = v.findViewById(R.id.action_workstation);
            timeText = v.findViewById(R.id.action_time);
            menuText = v.findViewById(R.id.action_menu);
        }

    }

}
