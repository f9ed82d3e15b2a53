/*
 * Shows delivery orders in a RecyclerView and, when a row is tapped, claims that order's table on
 * the server before handing the row to the OnOrderSelectedListener. A tap goes through
 * onItemClick, which passes the row straight to the listener when offline and calls
 * checkOrderStatus when online. An OK status there leads to openTable, while a table held
 * elsewhere for over 15 minutes offers showOpenTableDialog, whose confirm runs releaseTable and
 * then openTable. The selectedOrder and signInService fields are shared along this chain, so
 * checkOrderStatus must run first to load signInService, and each step restores selectedOrder from
 * its own captured copy. Binding fills each row's text and colours its time cell by the order's
 * age.
 */
package com.valridex.olivepos.orders.dellivery.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.DeliveryOrdersPOJO;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryOrdersAdapter extends RecyclerView.Adapter<DeliveryOrdersAdapter.OrderViewHolder> {


    private final Context context;
    /**
     * Configuration rows read during binding; the first entry whose line is 2 supplies the age
     * threshold, in minutes, for the time cell colour.
     */
    List<POJO_GC_CONFIG> gcConfigs;
    /**
     * Backing list; getItemCount treats null as empty, but onBindViewHolder and checkOrderStatus
     * index into it directly.
     */
    List<DeliveryOrdersPOJO.Order> orders;
    OnOrderSelectedListener listener;
    SimpleDateFormat dateFormat;
    /**
     * Loaded by checkOrderStatus and reused unchanged by releaseTable and openTable, which read it
     * without loading it themselves.
     */
    SignInService signInService;
    /**
     * One touch feedback listener instance is shared by every row view.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Order whose table is being checked, released or opened. Each request step copies it into a
     * final local before the network call and writes that copy back in the callback, so a later
     * tap that overwrites the field does not change which table the next step uses.
     */
    DeliveryOrdersPOJO.Order selectedOrder;
    /**
     * While true, clicks are ignored. It is set when a click is accepted and cleared by
     * the unlock that every click posts five seconds later.
     */
    private boolean clickLocked;
    /**
     * Runs from the delayed handler post in onItemClick.
     */
    private void unlockClicks() {
        clickLocked = false;
    }
    public DeliveryOrdersAdapter(Context context, List<DeliveryOrdersPOJO.Order> orders, List<POJO_GC_CONFIG> gcConfigs, OnOrderSelectedListener listener){
        this.context = context;
        this.orders = orders;
        this.gcConfigs = gcConfigs;
        this.listener = listener;
        dateFormat = new SimpleDateFormat("E,MMM dd, yyyy, HH:mm", Locale.getDefault());

    }


    /**
     * Inflates order_list_row and wires the click path; the holder is stored as the view's tag so
     * onItemClick can recover it from the clicked view.
     */
    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        rowView = li.inflate(R.layout.order_list_row, parent, false);
        OrderViewHolder part = new OrderViewHolder(rowView);

        part.itemView.setTag(part);
        part.itemView.setOnTouchListener(touchListener);
        part.itemView.setOnClickListener(createClickListener());

        return part;
    }

    private View.OnClickListener createClickListener() {
        return DeliveryOrdersAdapter.this::onItemClick;
    }

    /**
     * Asks the table status endpoint whether the order's table is free. On an OK status the flow
     * continues in openTable; otherwise the response's CREATED_AT, message and WORKSTATIONNB
     * decide between a take-over dialog and a plain alert. A JSON parse failure shows a generic
     * alert, and onError shows the error text.
     */
    private void checkOrderStatus(final OrderViewHolder holder, final int position) {
        selectedOrder = orders.get(position);
        final DeliveryOrdersPOJO.Order order = selectedOrder;
        // Loaded here and nowhere else, so releaseTable and openTable depend on this call having
        // run first.
        signInService = AppController.getInstance().loadLoginData();
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("workstation", "" + signInService.getWorkstationId());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tablenumber", "" + selectedOrder.getTableNumber());
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new AsyncRestClient(context, AppConstants.checkTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                try {
                    JSONObject jObj = response.getJSONObject("response");
                    String status = jObj.getString("status");

                    // Restores the order captured at call time in case another tap replaced
                    // selectedOrder while the request was pending.
                    selectedOrder = order;
                    if (status.equals("OK")) {
                        openTable(holder, position);
                    } else {

                        JSONObject res = response.getJSONObject("response");
                        // CREATED_AT is parsed as epoch milliseconds and compared against the
                        // device clock.
                        long mSeconds = Long.parseLong(res.getString("CREATED_AT"));
                        //Converted to minutes
                        long minutes = ((System.currentTimeMillis() - mSeconds) / 1000) / 60;
                        // Double quotes in the server message are replaced with spaces before it
                        // is shown.
                        String message = res.getString("message").replaceAll("\"", " ");
                        // A table held for more than 15 minutes may be taken over
                        if (minutes > 15) {
                            // The workstation holding the table is passed on so releaseTable can
                            // free it under that workstation's id.
                            showOpenTableDialog(context.getResources().getString(R.string.appMessage), message, context, holder, position, res.getString("WORKSTATIONNB"));
                        } else {
                            AppController.showAlert(context.getResources().getString(R.string.appMessage), message, context);
                        }
                    }
                } catch (JSONException e) {
                    AppController.showAlert(context.getResources().getString(R.string.appMessage), "Response Exception Found.", context);
                    e.printStackTrace();
                }
                // Progress is hidden after both the OK and non-OK handling, including the JSON
                // failure branch.
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                AppController.showAlert(context.getResources().getString(R.string.appError), error, context);

            }
        });

    }

    /**
     * Builds the take-over dialog, which touches outside it do not close. The confirm button
     * restores the order captured when the dialog was built and continues to onOpenTableConfirmed,
     * while cancel only dismisses. Any exception while building or showing the dialog is caught
     * and nothing is shown.
     */
    public void showOpenTableDialog(String title, String message, final Context contex, final OrderViewHolder holder, final int position, final String workstation) {

        try {
            final DeliveryOrdersPOJO.Order order = selectedOrder;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(contex);

            builder.setTitle(title).setIcon(R.drawable.app_icon).setMessage(message)
                    .setPositiveButton(contex.getResources().getString(R.string.open_table), (dialog, which) -> {

                        selectedOrder = order;
                        onOpenTableConfirmed(holder, workstation, position, dialog, which);
                    })
                    .setNegativeButton(contex.getResources().getString(R.string.cancel), (dialog, testId) -> {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();

                    });

            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ee) {
        }
    }

    /**
     * Deletes the table's status entry under the holding workstation's id, then opens the table
     * whether the delete succeeded or failed, so a failed release still goes on to attempt the
     * claim.
     */
    private void releaseTable(final OrderViewHolder holder, final String workstation, final int position) {
        final DeliveryOrdersPOJO.Order order = selectedOrder;
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            // Uses the workstation from the status response rather than this terminal's own id,
            // which the other two requests send.
            params.put("workstation", "" + workstation);
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tablenumber", "" + selectedOrder.getTableNumber());
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new AsyncRestClient(context, AppConstants.deleteTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                // Both callbacks restore the captured order and go on to openTable.
                selectedOrder = order;
                openTable(holder, position);
            }

            @Override
            public void onError(String error) {
                selectedOrder = order;
                openTable(holder, position);
            }
        });

    }

    /**
     * Confirm handler of the take-over dialog; it starts the release of the table.
     */
    private void onOpenTableConfirmed(final OrderViewHolder holder, final String workstation, final int position, final DialogInterface dialog, final int id) {
        releaseTable(holder, workstation, position);
    }

    /**
     * Handles row taps. A tap is acted on only when the holder still has an adapter position and
     * clickLocked is clear; it then sets the lock and either checks the table online or passes the
     * row directly to the listener when no connection is available.
     */
    private void onItemClick(View v) {
        final OrderViewHolder holder = (OrderViewHolder) v.getTag();
        final int position = holder.getAdapterPosition();


        // NO_POSITION occurs when the holder's item was removed or the data is being rebound, so
        // such taps do nothing.
        if (v.getId() == holder.itemView.getId() && position != RecyclerView.NO_POSITION) {
            if (!clickLocked) {
                clickLocked = true;
                if(AppController.getInstance().isInternetAvailable(context))
                    checkOrderStatus(holder, position);
                else {
                    clickLocked = true;
                    listener.onOrderSelected(holder, position);
                }

            }
        }
        // Accept clicks again after five seconds
        new Handler().postDelayed(this::unlockClicks, 5 * 1000);
    }

    /**
     * Claims the table for this terminal's workstation through the put table status endpoint. On
     * OK it reports the table status through AppController and then notifies the listener; a
     * non-OK status shows the server message, and a parse failure shows a generic alert.
     */
    private void openTable(final OrderViewHolder holder, final int position) {
        final DeliveryOrdersPOJO.Order order = selectedOrder;
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("workstation", "" + signInService.getWorkstationId());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tablenumber", "" + selectedOrder.getTableNumber());
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new AsyncRestClient(context, AppConstants.putTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                try {
                    JSONObject jObj = response.getJSONObject("response");
                    String status = jObj.getString("status");

                    if (status.equals("OK")) {
                        // Uses the order captured at call time, not the shared field.
                        AppController.getInstance().sendTableStatus(signInService, order.getTableNumber());
                        clickLocked = true;
                        listener.onOrderSelected(holder, position);
                    } else {
                        AppController.showAlert(context.getResources().getString(R.string.appMessage), "" + jObj.getString("message"), context);
                    }
                } catch (JSONException er) {
                    AppController.showAlert(context.getResources().getString(R.string.appMessage), "Response Exception Found.", context);
                    er.printStackTrace();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                AppController.showAlert(context.getResources().getString(R.string.appError), error, context);

            }
        });

    }


    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;

    }

    /**
     * Fills one row. The status cell shows the pick-up text when pickedUpByHim equals "-1";
     * otherwise it maps status 0, 1 and 2 to In Process, Dispatched and Delivered, and any other
     * code to NA.
     */
    @Override
    public void onBindViewHolder(@NonNull final OrderViewHolder holder, int position) {

        holder.serialNumberText.setText(String.valueOf(position+1));
        holder.customerNameText.setText(orders.get(position).getName() == null ? "" : "" + orders.get(position).getName());
        holder.firstNameText.setText(orders.get(position).getFamilyName() == null ? "" : "" + orders.get(position).getFamilyName());
        holder.phoneText.setText(orders.get(position).getMobileTel() == null ? "" : "" + orders.get(position).getMobileTel());
        holder.orderNumberText.setText(orders.get(position).getTableNumber() == null ? "" : "" + orders.get(position).getTableNumber());
        holder.companyText.setText(orders.get(position).getCompany() == null ? "" : "" + orders.get(position).getCompany());

        if (orders.get(position).getPickedUpByHim() != null && !orders.get(position).getPickedUpByHim().isEmpty() && orders.get(position).getPickedUpByHim().equals("-1")) {
            holder.statusText.setText(context.getResources().getString(R.string.pickUp_text));
        } else {

            int status = orders.get(position).getStatus() == 0 ? 0 : orders.get(position).getStatus();

            String statusNa = "NA";
            if (status == 0) {
                statusNa = "In Process";
            } else if (status == 1) {
                statusNa = "Dispatched";
            } else if (status == 2) {
                statusNa = "Delivered";
            }
            holder.statusText.setText(statusNa);

        }

        // A null invoice number is shown as "0".
        String invoice = orders.get(position).getInvoiceNumber() == null ? "0" : "" + orders.get(position).getInvoiceNumber();

        // Offline, the invoice cell shows AppController.extractCode of the number followed by " -
        // " and this terminal's workstation id.
        if (!AppController.getInstance().isInternetAvailable(context)) {
            // If Offline, number ID mixed with Workstation id
            invoice = AppController.extractCode(invoice) + " - " + AppController.getInstance().loadLoginData().getWorkstationId();
        }
        holder.invoiceText.setText(invoice);

        // Types 3 and 5 show a delivery time on a fixed neutral background; other types show the
        // order time coloured by age.
        if (orders.get(position).getType() == 3 || orders.get(position).getType() == 5) {
            try {
                if (AppController.getInstance().isInternetAvailable(context)) {
                    holder.timeText.setText(String.valueOf(orders.get(position).getDeliveryTime()));
                } else {
                    // Offline, the delivery time is parsed as epoch milliseconds and formatted;
                    // online it is shown as received. If parsing fails the exception is printed
                    // and the cell keeps whatever text it had.
                    String formattedDeliveryTime = String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", Long.parseLong(orders.get(position).getDeliveryTime())));
                    holder.timeText.setText(formattedDeliveryTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.timeText.setTextColor(context.getResources().getColor(R.color.light_black));
            holder.timeText.setBackgroundResource(R.color.white_trans);
        } else {

            // Shows the text after the first space of sdate, so "day 14:30" shows "14:30"; a null
            // sdate gives an empty cell.
            holder.timeText.setText(orders.get(position).getSdate() == null ? "" : "" + (orders.get(position).getSdate().split(" ")[1]));

            for (int x = 0; x < gcConfigs.size(); x++) {

                if (gcConfigs.get(x).getLine() == 2) {
                    int gcCofigNb = gcConfigs.get(x).getNumber();

                    // getSdateMs is treated as epoch milliseconds.
                    long sdate = Long.parseLong("" + orders.get(position).getSdateMs());
                    long diffInMs = System.currentTimeMillis() - sdate;

                    long diffInSec = diffInMs / 1000;
                    long diffInMin = diffInSec / 60;
                    if (diffInMin >= gcCofigNb && diffInMin < (2 * gcCofigNb)) {
                        holder.timeText.setBackgroundResource(R.color.color_yellow);
                    } else if (diffInMin >= (2 * gcCofigNb)) {
                        holder.timeText.setBackgroundResource(R.color.colorRed);
                    } else {
                        holder.timeText.setBackgroundResource(R.color.color_green);
                    }
                    break;

                }
            }
        }

    }


    /**
     * A null list is ignored and the current orders stay; any other list replaces them and every
     * row is rebound.
     */
    public void setOrders(List<DeliveryOrdersPOJO.Order> orders) {
        if (orders != null) {
            this.orders =  orders;
            notifyDataSetChanged();
        }
    }


    /**
     * Receives the tapped row and its position once the table is claimed, or directly when
     * offline.
     */
    public interface OnOrderSelectedListener {
        public void onOrderSelected(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Holds the row's text views, looked up once when the row is inflated.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView serialNumberText;
        TextView customerNameText;
        TextView firstNameText;
        TextView phoneText;
        TextView orderNumberText;
        TextView invoiceText;
        TextView companyText;
        TextView timeText;
        TextView statusText;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            serialNumberText = itemView.findViewById(R.id.action_sr);
            customerNameText = itemView.findViewById(R.id.action_name);
            firstNameText = itemView.findViewById(R.id.action_fname);
            phoneText = itemView.findViewById(R.id.action_phone);
            orderNumberText = itemView.findViewById(R.id.action_order);
            invoiceText = itemView.findViewById(R.id.action_invoice);
            timeText = itemView.findViewById(R.id.action_time);
            companyText = itemView.findViewById(R.id.action_comp);
            statusText = itemView.findViewById(R.id.action_status);
        }
    }

}
