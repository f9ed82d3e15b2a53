/*
 * Lists sales-item availability records as rows showing a branch, a menu and an item name, and
 * reports row taps to an OnNotAvailableClickListener. Each record carries ids, so binding turns
 * each id into a display name by scanning the branch, menu and sales-item lists of the
 * DefinitionsModal given to the constructor. Only the row's root view is clickable; it is tagged
 * with its holder so the click handler can find the adapter position.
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
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_SD_MENUS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMAVAILABLE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import java.util.List;

public class NotAvailableAdapter extends RecyclerView.Adapter<NotAvailableAdapter.NotAvailableViewHolder> {
    private Context context;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Records holding branch, menu and sale-item ids; a null list gives zero rows.
     */
    List<POJO_SD_SALESITEMAVAILABLE> items;
    /**
     * Source of the lookup lists, read again on every bind.
     */
    DefinitionsModal definitions;

    public interface OnNotAvailableClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);

    }


    OnNotAvailableClickListener listener;

    public NotAvailableAdapter(Context context, List<POJO_SD_SALESITEMAVAILABLE> items,
                               DefinitionsModal ordersModal, OnNotAvailableClickListener listener
    ) {
        this.context = context;
        this.items = items;
        this.definitions = ordersModal;
        this.listener = listener;
    }


    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder comes back from the tag set in onCreateViewHolder; the listener is
                // attached only to the row root, which the id check compares against.
                NotAvailableViewHolder holder = (NotAvailableViewHolder) view.getTag();
                final int position = holder.getAdapterPosition();
                if (view.getId() == holder.itemView.getId()) {
                    listener.onItemClick(holder, position);
                }
            }


        };
    }


    @Override
    public NotAvailableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final ViewGroup itemRow = (ViewGroup) inflater.inflate(R.layout.not_available_row, parent, false);
        NotAvailableViewHolder viewHolder = new NotAvailableViewHolder(itemRow);
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);
        viewHolder.itemView.setOnClickListener(createClickListener());

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotAvailableViewHolder viewhHolder, int position) {

        // Branches may be null, in which case the branch text is not set; menus and sales items
        // are read without such a check.
        List<POJO_GC_BRANCH> branches = definitions.getBranches();
        if (branches != null)
            for (int i = 0; i < branches.size(); i++) {

                // Linear search using equals on the ids; the first branch that matches sets the
                // text and ends the loop.
                if (items.get(position).getBranchId().equals(branches.get(i).getBranchId())) {
                    viewhHolder.branchText.setText(String.valueOf(branches.get(i).getBranchName()));
                    break;
                }
            }
        List<POJO_SD_MENUS> menus = definitions.getMenus();
        // Same first-match scan, this time for the menu description.
        for (int i = 0; i < menus.size(); i++) {

            if (items.get(position).getMenuId().equals(menus.get(i).getMenuId())) {
                viewhHolder.menuText.setText(String.valueOf(menus.get(i).getMenuDesc()));
                break;
            }
        }

        List<POJO_SD_SALESITEMS> salesItems = definitions.getSalesItems();
        for (int i = 0; i < salesItems.size(); i++) {

            // A sales item is matched on its id-branch id, not a plain id, against the record's
            // sale-item id.
            if (items.get(position).getSaleItemId().equals(salesItems.get(i).getIdBranchId())) {
                viewhHolder.itemText.setText(String.valueOf(salesItems.get(i).getDescription()));
                break;
            }
        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Holds the three text views found once per row, so binding does not search the layout again.
     */
    public static class NotAvailableViewHolder extends RecyclerView.ViewHolder {
        public TextView branchText;
        public TextView menuText;
        public TextView itemText;


        public NotAvailableViewHolder(View view) {
            super(view);
            branchText = (TextView) view.findViewById(R.id.branch);
            menuText = (TextView) view.findViewById(R.id.menu);
            itemText = (TextView) view.findViewById(R.id.item);
        }
    }
}
