/*
 * Shows a full-screen list of order items through TableItemAdapter and, on confirm, hands the
 * items with a non-zero quantity to DiscountListener. One shared instance from getInstance is
 * reused, and each showDialog call replaces the context, list and listener and starts a fresh
 * selection.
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
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.tables.adapters.TableItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscountItemDialog extends ApiActivity {

    private static DiscountItemDialog instance;
    // region views
    private Dialog dialog;
    TextView cancelButton;
    TextView confirmButton;
    RecyclerView itemsRecycler;
    List<OrderItem> items;
    List<OrderItem> selectedItems = new ArrayList<>();
    DiscountListener listener;

    public interface DiscountListener {
        void onItemsSelected(List<OrderItem> items);
    }

    // endregion

    // region variables
    private Context context;
    //endregion

    //region methods
    public static DiscountItemDialog getInstance() {
        if (instance == null) {
            instance = new DiscountItemDialog();
        }

        return instance;
    }

    /**
     * init runs after setContentView and show because it looks up the buttons and list in that
     * layout.
     */
    public void showDialog(Context context, List<OrderItem> items, DiscountListener listener){
        this.context = context;
        this.listener = listener;

        dialog = new Dialog(context, R.style.FullScreenDialogStyle);
        this.items = items;
        // A new list is made each time, so items confirmed in an earlier session are not returned
        // again.
        selectedItems = new ArrayList<>();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.discount_item_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    private void init() {

        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);

        setTouchable(confirmButton);
        setTouchable(cancelButton);

        itemsRecycler = dialog.findViewById(R.id.item_dis_recycler);
        itemsRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        itemsRecycler.setLayoutManager(manager);
        TableItemAdapter adapter = new TableItemAdapter(context, items);
        itemsRecycler.setAdapter(adapter);
    }

    // endregion

    // region handlers
    @Override
    public void onClick(View view) {
        // Cancel only closes the dialog; the listener is not called.
        if (view == cancelButton) {
            dialog.dismiss();
        }
        if (view == confirmButton) {
            for(int i = 0; i < items.size(); i++){
                // Null quantities and quantities equal to 0.0 are skipped, so items with
                // quantities 2.0, null and 0.0 select only the first. Selection order follows the
                // items list.
                if(items.get(i).getQuantity() != null && !items.get(i).getQuantity().equals(0.0)){
                    selectedItems.add(items.get(i));
                }
            }
            dialog.dismiss();
            // The listener runs after dismissal and may receive an empty list.
            listener.onItemsSelected(selectedItems);
        }
    }
    //endregion
}
