/*
 * Shows a full-screen list of order items with check boxes, backed by OrderItemAdapter. Checked
 * items collect in selectedItems, and confirm passes that list to the listener. One shared
 * instance is reused, and show replaces the items, the listener, the Dialog and the selection list
 * before init binds the views. Confirm with nothing selected just closes the dialog. Cancel never
 * calls the listener.
 */
package com.valridex.olivepos.payment.dialog;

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
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.payment.adapters.OrderItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemDiscountDialog extends com.valridex.olivepos.customs.ApiActivity {
    /**
     * selectedItems starts as an empty list here, and each show replaces it, so selections do not
     * carry over between shows.
     */
    List<OrderItem> items, selectedItems = new ArrayList<>();
    RecyclerView recycler;
    TextView confirmButton, cancelButton;
    private Dialog dialog;
    private Context context;
    private static ItemDiscountDialog instance;
    ItemDiscountListener listener;

    /**
     * Lazily created and reused, so each show resets the shared state.
     */
    public static ItemDiscountDialog getInstance() {
        if (instance == null)
            instance = new ItemDiscountDialog();
        return instance;
    }

    private void init() {

        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        setTouchable(confirmButton);
        setTouchable(cancelButton);
        recycler = dialog.findViewById(R.id.item_dis_recycler);
        recycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recycler.setLayoutManager(manager);
        OrderItemAdapter adapter = new OrderItemAdapter(context, items,
                new OrderItemAdapter.OrderItemCheckListener() {

                    @Override
                    public void onItemChecked(RecyclerView.ViewHolder holder, int position, boolean isChecked) {
                        if (isChecked) {
                            selectedItems.add(items.get(position));
                        } else {
                            // Unchecking removes every selected item whose menu description
                            // matches, ignoring case, not just one entry. For example, [Soup,
                            // soup, Tea] minus Soup leaves [Tea]. Walking backwards keeps the
                            // indexes still to be visited valid after each removal.
                            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                                if (items.get(position).getMenuDescription().equalsIgnoreCase(selectedItems.get(i).getMenuDescription())) {
                                    selectedItems.remove(i);
                                }
                            }
                        }
                    }
                });
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dialog.dismiss();
        }
        if (view == confirmButton) {
            // An empty selection skips the callback but still closes the dialog.
            if (selectedItems.size() != 0) {
                // The listener gets this list object itself; the next show assigns a new list, so
                // a reference the listener keeps is not cleared by a later show.
                listener.onConfirmed(selectedItems);
            }
            dialog.dismiss();

        }
    }

    public interface ItemDiscountListener {
        void onConfirmed(List<OrderItem> selectedItems);
    }

    public void show(Context context, List<OrderItem> items, ItemDiscountListener listener) {
        this.context = context;
        this.listener = listener;
        // Uses FullScreenDialogStyle, unlike the other payment dialogs, which use the default
        // Dialog style.
        dialog = new Dialog(context, R.style.FullScreenDialogStyle);
        this.items = items;
        // Resetting here stops ticks from a previous show from reaching the next confirm.
        selectedItems = new ArrayList<>();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.discount_item_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Runs after setContentView, because init looks up views inside discount_item_dialog.
        init();
    }
}
