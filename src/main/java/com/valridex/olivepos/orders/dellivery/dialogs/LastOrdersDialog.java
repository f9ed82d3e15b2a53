/*
 * Shows a customer's previous delivery orders one at a time in a full-screen dialog and lets the
 * user pick one to reorder. show stores its arguments, resets the position, builds and shows the
 * dialog, and then init binds the views, fills the header and gives the first order's items to the
 * list adapter. The next and previous buttons move index through orders and swap the adapter's
 * items. An item tap stamps the shown order's invoice number on the customer info, closes the
 * dialog and passes that info to the listener.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.dellivery.adapters.LastOrdersAdapter;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Del_LastOrdersPojo;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;

import java.util.List;

public class LastOrdersDialog extends ApiActivity {

    /**
     * Holds the object most recently made by newInstance; each call creates a fresh dialog and
     * replaces it.
     */
    private static LastOrdersDialog instance;

    TextView cancelButton, nextButton, prevButton, openByView, customerView, invoiceNoView, orderDateView;
    RecyclerView groupRecycler;
    List<Del_LastOrdersPojo> orders;
    POJO_SD_CUSTOMERINFO customerInfo;
    LastOrdersAdapter itemsAdapter;
    LastOrdersListener listener;
    DefinitionsModal modal;
    private Activity activity;
    private Dialog dialog;
    /**
     * Position in orders of the order on screen; show resets it to 0 and the buttons keep it
     * between 0 and orders.size() - 1.
     */
    int index = 0;

    public static LastOrdersDialog newInstance() {
        return instance = new LastOrdersDialog();
    }

    /**
     * Fills the header for the order at index: the invoice number, the opener's name looked up
     * from the user id of the order's first item (0 when that id is null), and that item's time.
     * Any exception in the last two steps, such as an order with no items, leaves both views with
     * their previous text.
     */
    private void showCurrentOrder() {
        invoiceNoView.setText(String.valueOf(orders.get(index).getInvoiceNumber()));
        try {
            openByView.setText(String.valueOf(AppController.getEmployeeName(modal, orders.get(index).getItems().get(0).getUserId() == null ? 0 : orders.get(index).getItems().get(0).getUserId())));
            orderDateView.setText(String.valueOf(orders.get(index).getItems().get(0).getTime()));
        }catch (Exception e){}
    }

    private void init() {
        openByView = (TextView) dialog.findViewById(R.id.openby);
        customerView = (TextView) dialog.findViewById(R.id.customer);
        invoiceNoView = (TextView) dialog.findViewById(R.id.invoice_no);
        orderDateView = (TextView) dialog.findViewById(R.id.order_date);
        cancelButton = (TextView) dialog.findViewById(R.id.action_cancel);
        prevButton = (TextView) dialog.findViewById(R.id.action_prev);
        nextButton = (TextView) dialog.findViewById(R.id.action_next);

        setTouchable(cancelButton);
        setTouchable(nextButton);
        setTouchable(prevButton);

        groupRecycler = (RecyclerView) dialog.findViewById(R.id.group_recycler);
        groupRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        groupRecycler.setLayoutManager(layoutManager);
        // customerInfo must be set before init runs, since the customer line joins its given and
        // family names with a space.
        customerView.setText(String.valueOf(customerInfo.getName() + " " + customerInfo.getFamilyName()));
        showCurrentOrder();
        setupItemsList();
    }

    private void setupItemsList() {
        // Starts on the first order, matching the index reset in show, so orders must not be
        // empty. An item tap picks the shown order for a reorder.
        itemsAdapter = new LastOrdersAdapter(activity, modal, orders.get(0).getItems(), new LastOrdersAdapter.LastOrderClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder didHolder, int groupPosition) {
                // Uses the order at index, not groupPosition, so tapping any item of the shown
                // order picks the whole order.
                customerInfo.setInvoiceId(orders.get(index).getInvoiceNumber());
                dialog.dismiss();
                listener.addCustomer(customerInfo);
            }
        });

        groupRecycler.setAdapter(itemsAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            // With 3 orders and index 2, the test 2 < 2 fails, so the no-more-next alert shows and
            // index stays put.
            if (index < orders.size() - 1) {
                // Pre-increment moves index before the lookup, so the items and the header
                // refreshed next describe the same order.
                itemsAdapter.setItems(orders.get(++index).getItems());
                showCurrentOrder();
            } else {
                AppController.showAlert(activity.getResources().getString(R.string.appAlert), activity.getResources().getString(R.string.no_more_next_last_order_msg), activity);
            }
        }

        if (view == prevButton) {
            if (index > 0) {
                // Pre-decrement mirrors next: at index 0 the alert shows instead, so index never
                // goes below 0.
                itemsAdapter.setItems(orders.get(--index).getItems());
                showCurrentOrder();
            } else {
                AppController.showAlert(activity.getResources().getString(R.string.appAlert), activity.getResources().getString(R.string.no_more_previous_last_order_msg), activity);
            }
        }

        if (view == cancelButton) {
            this.dialog.dismiss();
        }
    }

    public void show(Activity context, DefinitionsModal modal, List<Del_LastOrdersPojo> orders, POJO_SD_CUSTOMERINFO customerInfo, LastOrdersListener listener) {
        this.activity = context;
        this.orders = orders;
        this.customerInfo = customerInfo;
        this.listener = listener;
        this.modal = modal;
        index = 0;

        dialog = new Dialog(context, R.style.FullScreenDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.last_orders_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Runs after setContentView so that its findViewById calls find the layout's views.
        init();
    }

    public interface LastOrdersListener {
        void addCustomer(POJO_SD_CUSTOMERINFO customerinfo);
    }

}
