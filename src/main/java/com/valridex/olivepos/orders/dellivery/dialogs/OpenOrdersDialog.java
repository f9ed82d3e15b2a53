/*
 * Lets the user pick one of a customer's open orders and claims its table on the server before
 * handing the order back. show opens a list dialog for several orders, or checks a lone order at
 * once. A pick asks the server for the table's status. A free table is opened, which marks it in
 * use, sends the table status, closes the list and calls the listener. A table held for over 15
 * minutes offers an alert whose confirm releases the holding workstation's claim and then opens
 * the order. One shared instance keeps the fields that show and the later callbacks read.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenOrdersDialog extends ApiActivity {
    private Dialog dialog;
    private AppCompatButton cancelButton;
    private RecyclerView ordersRecycler;
    private List<POJO_SD_CUSTOMERINFO.POJOOPENORDERS> orders;
    private OpenOrderListener listener;
    private Context context;
    /**
     * Loaded by checkOpenOrder; releaseOrder and openOrder only run after it and reuse it.
     */
    private SignInService signInService;

    private static OpenOrdersDialog instance;

    /**
     * First step after a pick: asks the server whether the order's table is free, and decides from
     * the reply whether to open it, offer to take it over, or only show the server's message.
     */
    private void checkOpenOrder(POJO_SD_CUSTOMERINFO.POJOOPENORDERS order) {
        signInService = AppController.getInstance().loadLoginData();
        RequestParams params = new RequestParams();
        try {
            // String concatenation turns each value into text, with null becoming "null"; if a
            // getter throws, the catch logs it and the request goes out with the params added so
            // far.
            params.put("x-session", "" + signInService.getTerminal());
            params.put("workstation", "" + signInService.getWorkstationId());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tablenumber", "" + order.getTableNumber());
        } catch (Exception e1) {

            Log.e("Exception>>", "" + e1);
        }

        new AsyncRestClient(context, AppConstants.checkTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {

                try {
                    // An OK status means the table is free, so it is opened right away.
                    if (response.getJSONObject("response").getString("status").equals("OK")) {
                        openOrder(order);
                    } else {
                        JSONObject data = response.getJSONObject("response");
                        // CREATED_AT is parsed as epoch milliseconds so it can be compared with
                        // the device clock.
                        long createdAt = Long.parseLong(data.getString("CREATED_AT"));
                        long now = System.currentTimeMillis();
                        // minutes elapsed since CREATED_AT
                        long mins = (now - createdAt) / 1000 / 60;
                        String msg = data.getString("message").replaceAll("\"", " ");

                        // Example: a hold created 20 minutes ago gives 1,200,000 ms / 1000 / 60 =
                        // 20, which is over 15, so the alert offers to open the table; at exactly
                        // 15 only the message shows.
                        if (mins > 15) {
                            showOpenOrderAlert(context.getResources().getString(R.string.appMessage), msg, OpenOrdersDialog.this.context, data.getString("WORKSTATIONNB"), order);
                        } else {
                            AppController.showAlert(context.getResources().getString(R.string.appMessage), msg, context);
                        }
                    }
                } catch (JSONException e) {
                    AppController.showAlert(context.getResources().getString(R.string.appMessage), "Response Exception Found.", context);
                    e.printStackTrace();

                }
                // Reached after the OK branch, the busy branch and a parse failure alike.
                AppController.hideProgress();

            }

            @Override
            public void onError(String message) {
                AppController.showAlert(context.getResources().getString(R.string.appError), message, context);
            }
        });
    }

    /**
     * Asks the server to drop the table status held by the given workstation, the one named in the
     * busy reply rather than this device's.
     */
    private void releaseOrder(String workstation, POJO_SD_CUSTOMERINFO.POJOOPENORDERS order) {

        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("workstation", "" + workstation);
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tablenumber", "" + order.getTableNumber());
        } catch (Exception e1) {

            Log.e("Exception>>", "" + e1);
        }

        new AsyncRestClient(context, AppConstants.deleteTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                // The order is opened whether the release succeeded or failed.
                openOrder(order);

            }

            @Override
            public void onError(String message) {
                openOrder(order);
            }
        });
    }

    /**
     * Lazily creates one instance shared by all callers, so dialog and the other fields carry over
     * between calls until show replaces them.
     */
    public static OpenOrdersDialog getInstance() {
        if (instance == null)
            instance = new OpenOrdersDialog();

        return instance;
    }

    private void onOrderSelected(POJO_SD_CUSTOMERINFO.POJOOPENORDERS order) {
        checkOpenOrder(order);
    }

    /**
     * Confirm handler of the open-table alert; the alert's own dialog and button index are not
     * used.
     */
    private void onOpenConfirmed(String workstation, POJO_SD_CUSTOMERINFO.POJOOPENORDERS order, DialogInterface dialog, int which) {
        releaseOrder(workstation, order);
    }

    /**
     * Claims the table for this workstation; signInService must already have been loaded by
     * checkOpenOrder, which always runs first.
     */
    private void openOrder(POJO_SD_CUSTOMERINFO.POJOOPENORDERS order) {
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("workstation", "" + signInService.getWorkstationId());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tablenumber", "" + order.getTableNumber());
        } catch (Exception e1) {

            Log.e("Exception>>", "" + e1);
        }

        new AsyncRestClient(context, AppConstants.putTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {

                try {
                    JSONObject data = response.getJSONObject("response");
                    if (data.getString("status").equals("OK")) {

                        // On success the table status is sent through AppController, the list
                        // dialog closes if there is one, and the caller gets the order.
                        AppController.getInstance().sendTableStatus(signInService, "" + order.getTableNumber());
                        // dialog is still null when a fresh instance took the single-order path in
                        // show.
                        if (dialog != null)
                            dialog.dismiss();

                        listener.onOrderOpened(order);

                    } else {
                        AppController.showAlert(context.getResources().getString(R.string.appMessage), "" + data.getString("message"), context);
                    }
                } catch (JSONException e) {
                    AppController.showAlert(context.getResources().getString(R.string.appMessage), "Response Exception Found.", context);
                    e.printStackTrace();

                }
                AppController.hideProgress();

            }

            @Override
            public void onError(String message) {
                AppController.showAlert(context.getResources().getString(R.string.appError), message, context);
            }
        });
    }


    private void init() {
        cancelButton = (AppCompatButton) dialog.findViewById(R.id.action_cancel);

        setTouchable(cancelButton);
        ordersRecycler = (RecyclerView) dialog.findViewById(R.id.orders_recycler);
        ordersRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        ordersRecycler.setLayoutManager(layoutManager);

        populateOrders();
    }

    public void populateOrders() {
        // The adapter's listener sends a row tap to the status check, not straight to the caller's
        // listener.
        OpenOrdersAdapter mAdapter = new OpenOrdersAdapter(orders, order -> onOrderSelected(order));
        ordersRecycler.setAdapter(mAdapter);
    }

    public void show(Context context, List<POJO_SD_CUSTOMERINFO.POJOOPENORDERS> orders, OpenOrderListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;

        // A single open order skips the list and goes straight to the table check, so no dialog is
        // built here.
        if (orders.size() == 1) {
            checkOpenOrder(orders.get(0));
        } else {
            dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.last_opened_orders_dialog);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
            // Runs after setContentView so that the view lookups find the layout.
            init();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dialog.dismiss();
        }
    }

    public static class OpenOrdersAdapter extends RecyclerView.Adapter<OpenOrdersAdapter.OpenOrderViewHolder> {

        /**
         * One touch-feedback listener is shared by every row.
         */
        TouchFeedbackListener touchListener = new TouchFeedbackListener();
        List<POJO_SD_CUSTOMERINFO.POJOOPENORDERS> orders;
        OpenOrderListener listener;

        OpenOrdersAdapter(List<POJO_SD_CUSTOMERINFO.POJOOPENORDERS> orders, OpenOrderListener listener) {
            this.orders = orders;
            this.listener = listener;
        }

        private void onRowClicked(View view) {
            // The holder comes back from the tag set in onCreateViewHolder and gives the row's
            // current position.
            OpenOrderViewHolder didHolder = (OpenOrderViewHolder) view.getTag();
            int position = didHolder.getAdapterPosition();

            // True for the row view itself, which is the only view given this click handler.
            if (view.getId() == didHolder.itemView.getId()) {
                listener.onOrderOpened(orders.get(position));
            }
        }

        @Override
        public OpenOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup vg = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.opened_orders_row, parent, false);
            OpenOrderViewHolder viewHolder = new OpenOrderViewHolder(vg);
            viewHolder.itemView.setTag(viewHolder);
            viewHolder.itemView.setOnTouchListener(touchListener);
            viewHolder.itemView.setOnClickListener(OpenOrdersAdapter.this::onRowClicked);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final OpenOrderViewHolder holder, int position) {
            POJO_SD_CUSTOMERINFO.POJOOPENORDERS po = orders.get(position);

            // Null table and invoice numbers show as empty text.
            holder.tableNumberView.setText(po.getTableNumber() == null ? "" : "" + po.getTableNumber());
            holder.invoiceNumView.setText( po.getInvoiceNumber() != null ? "" + po.getInvoiceNumber() : "");
            // When no date string is set, falls back to the delivery time in milliseconds, shown
            // as a plain number.
            holder.orderDateView.setText(po.getSdate() != null ? po.getSdate() : String.valueOf(po.getDeliveryTimeMs()));
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty instead of failing.
            return orders != null ? orders.size() : 0;
        }

        public static class OpenOrderViewHolder extends RecyclerView.ViewHolder {
            TextView tableNumberView;
            TextView invoiceNumView;
            TextView orderDateView;

            OpenOrderViewHolder(View view) {
                super(view);
                tableNumberView = (TextView) view.findViewById(R.id.table_number);
                invoiceNumView = (TextView) view.findViewById(R.id.invoice_num);
                orderDateView = (TextView) view.findViewById(R.id.order_date);
            }
        }
    }

    /**
     * Shows an alert that a touch outside does not close: the open-table button goes to
     * onOpenConfirmed with the holding workstation, and cancel only closes it. Any exception while
     * building or showing it is swallowed, so nothing appears.
     */
    public void showOpenOrderAlert(String title, String message, Context context, String workstation, POJO_SD_CUSTOMERINFO.POJOOPENORDERS order) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title).setIcon(R.drawable.app_icon).setMessage(message).setPositiveButton(context.getResources().getString(R.string.open_table), (dialog, which) -> onOpenConfirmed(workstation, order, dialog, which)).setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Receives the order once its table has been claimed; the adapter also uses this type for row
     * taps.
     */
    public interface OpenOrderListener {
        void onOrderOpened(POJO_SD_CUSTOMERINFO.POJOOPENORDERS order);
    }
}
