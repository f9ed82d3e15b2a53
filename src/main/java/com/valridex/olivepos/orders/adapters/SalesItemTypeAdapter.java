/*
 * Displays sales item types as a plain list of descriptions, one row per item, with no click
 * handling or selection. Every row uses the same layout, whatever style value the constructor
 * receives.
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
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMTYPE;

import java.util.List;

public class SalesItemTypeAdapter extends RecyclerView.Adapter<SalesItemTypeAdapter.SalesItemTypeViewHolder> {
    List<POJO_SD_SALESITEMTYPE> items;
    private Context context;
    int style = 0;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    public static class SalesItemTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public SalesItemTypeViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
        }
    }

    public SalesItemTypeAdapter(Context context, List<POJO_SD_SALESITEMTYPE> items, int style) {
        this.context = context;
        this.items = items;
        this.style = style;
    }

    @Override
    public void onBindViewHolder(SalesItemTypeViewHolder holder, int position) {
        // String.valueOf turns a null description into the text "null".
        holder.nameText.setText(String.valueOf(items.get(position).getDescription()));
    }

    @Override
    public SalesItemTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.formula_item_row, parent, false);
        // No tag or listeners are attached, so rows do nothing when tapped.
        SalesItemTypeViewHolder holder = new SalesItemTypeViewHolder(row);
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
}
