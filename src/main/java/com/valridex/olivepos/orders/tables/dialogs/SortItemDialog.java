/*
 * Lists order items in a vertical RecyclerView inside a dialog and reports each tapped row
 * position to a SortItemListener. show stores the context, listener and items and inflates the
 * layout; init then builds the adapter from those items, so the items must be set before init
 * runs. The dialog stays open across picks and closes only from the back button.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.OrderLineAdapter;
import com.valridex.olivepos.orders.items.OrderItem;

import java.util.List;

public class SortItemDialog extends ApiActivity {
    private Dialog dialog;
    private Context context;
    TextView backButton;
    RecyclerView itemsRecycler;
    List<OrderItem> items;

    private static SortItemDialog instance;
    SortItemDialog.SortItemListener listener;

    public interface SortItemListener {
        void onSelected(int position);
    }

    /**
     * Passes the adapter position straight through without dismissing, so the listener may receive
     * several positions from one showing.
     */
    private void onItemPicked(RecyclerView.ViewHolder viewHolder, int position) {
        listener.onSelected(position);
    }

    private void init(){
        backButton = dialog.findViewById(R.id.back);

        itemsRecycler = dialog.findViewById(R.id.recall_recycler);
        itemsRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        itemsRecycler.setLayoutManager(layoutManager);
        // The click callback supplies the row's view holder and position; only the position is
        // used.
        OrderLineAdapter adapter = new OrderLineAdapter(context, items, (v, position)-> {
            onItemPicked(v, position);});
        itemsRecycler.setAdapter(adapter);

        setTouchable(backButton);
    }

    public static SortItemDialog getInstance() {
        if(instance == null) {
            instance = new SortItemDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        // Back closes the dialog without any listener callback.
        if(v == backButton){
            dialog.dismiss();
        }
    }

    public void show(Context context, List<OrderItem> items, SortItemDialog.SortItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.dialog = new Dialog(context);
        // Set before init, which hands this list to the adapter.
        this.items = items;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.sort_item_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }
}
