/*
 * Shows saved item snapshots with checkboxes through CheckableItemAdapter and keeps a running
 * selection as boxes change. Confirm passes the selection to RecallItemsListener only when it is
 * non-empty, then closes; the fire-all button just closes. Each showDialog call resets the single
 * shared instance from getInstance.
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
import com.valridex.olivepos.orders.adapters.CheckableItemAdapter;
import com.valridex.olivepos.orders.items.ItemSnapshot;

import java.util.ArrayList;
import java.util.List;

public class RecallItemDialog extends ApiActivity {

    private static RecallItemDialog instance;
    // region views
    private Dialog dialog;
    TextView fireAllButton;
    TextView confirmButton;
    RecyclerView itemsRecycler;
    List<ItemSnapshot> items;
    List<ItemSnapshot> selectedItems = new ArrayList<>();
    RecallItemsListener listener;

    public interface RecallItemsListener {
        void onItemsSelected(List<ItemSnapshot> items);
    }

    // endregion

    // region variables
    private Context context;
    //endregion

    //region methods
    public static RecallItemDialog getInstance() {
        if (instance == null) {
            instance = new RecallItemDialog();
        }

        return instance;
    }

    public void showDialog(Context context, List<ItemSnapshot> items, RecallItemsListener listener){
        this.context = context;
        this.listener = listener;

        dialog = new Dialog(context);
        this.items = items;
        // Cleared on every show so an earlier selection does not carry over.
        selectedItems = new ArrayList<>();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.fire_item_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    private void init() {

        fireAllButton = dialog.findViewById(R.id.fireall);
        confirmButton = dialog.findViewById(R.id.confirm);

        setTouchable(fireAllButton);
        setTouchable(confirmButton);

        itemsRecycler = dialog.findViewById(R.id.recall_recycler);
        itemsRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        itemsRecycler.setLayoutManager(manager);
        CheckableItemAdapter adapter = new CheckableItemAdapter(context, items, new CheckableItemAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(RecyclerView.ViewHolder holder, int position, boolean isChecked) {
                // A checked item is appended to the selection and flagged with setChecked(-1).
                if(isChecked == true){
                    selectedItems.add(items.get(position));
                    selectedItems.get(selectedItems.size()-1).setChecked(-1);
                }
                else {
                    // Unchecking removes every selected entry whose description matches ignoring
                    // case, flagging each with setChecked(11); with 'Soup' and 'soup' both
                    // selected, unchecking either removes both. The loop runs backwards so a
                    // removal does not shift entries still to be checked.
                    for(int i = selectedItems.size() - 1; i >= 0; i--){
                        if(items.get(position).getDescription().equalsIgnoreCase(selectedItems.get(i).getDescription())){
                            selectedItems.get(i).setChecked(11);
                            selectedItems.remove(i);
                        }
                    }
                }
            }
        });
        itemsRecycler.setAdapter(adapter);
    }

    // endregion

    // region handlers
    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // An empty selection closes the dialog without calling the listener.
            if(selectedItems.size() != 0){
                listener.onItemsSelected(selectedItems);
            }
            dialog.dismiss();
        }
        if (view == fireAllButton) {
            dialog.dismiss();
        }
    }
    //endregion
}
