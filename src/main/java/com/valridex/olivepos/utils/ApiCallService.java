/*
 * Drains four locally saved queues to the server on a five-second Timer: offline customers,
 * offline sales (orders), printed-item status updates and pending table-status deletions. Each
 * queue is walked by index. A request's callback either removes the item, saves the shortened list
 * through AppController and resends at the same index, or moves on to the next index. Reaching the
 * end clears that queue's busy flag (syncing, printing or deletingTables), so the next timer tick
 * reloads the queue from storage. Orders are sent only when no offline customer is waiting,
 * because a synced customer rewrites the customer id stored in the saved orders.
 */
package com.valridex.olivepos.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderCustomerInfo;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DeleteTableStatusBgPojo;
import com.valridex.olivepos.wrappers.UpdateItemPrintedPojo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a started service; onStartCommand sets the context and starts the timer, and onDestroy
 * stops it.
 */
public class ApiCallService extends Service {
    /**
     * Application context set in onStartCommand. It is used for internet checks, REST clients and
     * notification strings, so the timer must not run before it is set.
     */
    Context context;
    /**
     * Replaced with a fresh SyncHttpClient on every syncCustomer or syncOrder call, so headers
     * added for one request do not pile up on a reused client.
     */
    AsyncHttpClient httpClient;
    private Timer timer;
    private TimerTask timerTask ;
    /**
     * Guards the customer and order queues together. The timer task sets it, and end-of-queue,
     * offline and failure paths clear it; while it is true, a tick does not reload either list.
     */
    boolean syncing = false;
    /**
     * Reloaded from saved temp sales on each tick while idle. Indexes captured in request
     * callbacks point into this list, so it is only shortened through the remove paths below.
     */
    List<OrderHeader> offlineOrders;
    List<OrderCustomerInfo> offlineCustomers;
    /**
     * Holds the printed-item queue in getOrderDetails(); it is reloaded from storage on ticks
     * where printing is false.
     */
    UpdateItemPrintedPojo itemPrintedUpdate = new UpdateItemPrintedPojo();
    List<DeleteTableStatusBgPojo> tableStatusDeletes = new ArrayList<DeleteTableStatusBgPojo>();
    /**
     * True while a printed-item update chain is running; it blocks reloading itemPrintedUpdate on
     * later ticks.
     */
    boolean printing ;
    /**
     * True while table-status deletions are being sent; it keeps the timer from restarting the
     * chain at index 0.
     */
    boolean deletingTables ;
    public ApiCallService(){

    }
    /**
     * Only sets the context field; a service started by the system gets its context in
     * onStartCommand instead.
     */
    public ApiCallService(Context context){
        this.context = context;
    }
    // Advance Sync queue

    private void advanceOrderSync (int index){
        // Moves on only if a later item exists. With 3 orders, index 1 leads to syncOrder(2),
        // while index 2 clears syncing and leaves the rest for the next tick.
        if(index < (offlineOrders.size() - 1)) {
            syncOrder(index + 1);
        } else {
            syncing = false;
        }
    }


    /**
     * The same advance-or-stop rule applied to the printed-item details; an exception (for example
     * a null list) is logged and printing stays true.
     */
    private void advancePrintedUpdate (int index){
        try{
            if(index < (itemPrintedUpdate.getOrderDetails().size()-1)) {
                sendPrintedItems(index +1);
            } else {
                printing = false;

            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Skips to the next deletion if there is one; otherwise deletingTables is cleared so the next
     * tick reloads the list.
     */
    private void advanceTableDelete(int index) {
        if(index < (tableStatusDeletes.size()- 1)) {
            deleteTableStatus(index + 1);
        } else {
            deletingTables = false;
        }
    }



    // End Advance Queue

    // Remove succeeded data and re-sync next

    private void removeOrderAt(int index){
        // The server accepted this order, so it is dropped and the list is saved at once; a crash
        // then cannot resend it.
        offlineOrders.remove(index);
        AppController.getInstance().saveTempSales(offlineOrders);
        // After removal the next order has shifted down into the same index. With 3 orders and
        // index 0, 2 remain and syncOrder(0) sends the old second order.
        if (index < offlineOrders.size() - 1) {
            syncOrder(index);
        } else {

            syncing =false;
            // When the chain stops here, a notification reports that offline transactions were
            // saved.
            AppController.showNotification(context.getResources().getString(R.string.olive_text),context.getResources().getString(R.string.offline_trans_saved_msg));
        }
    }

    private void removeTableDeleteAt(int index) {
        // Removal shifts later entries down, so deleteTableStatus is called again with the same
        // index rather than index + 1.
        tableStatusDeletes.remove(index);
        AppController.getInstance().saveDeleteTableStatus(tableStatusDeletes);
        if(index < tableStatusDeletes.size() -1 ) {
            deleteTableStatus(index);
        } else {
            deletingTables = false;
        }
    }

    private void removePrintedAt(int index){
        try{
            // Drops the detail the server confirmed, saves the whole update object, then retries
            // the same index, which now holds the next detail.
            itemPrintedUpdate.getOrderDetails().remove(index);
            AppController.getInstance().savePrintedItems(itemPrintedUpdate);
            if(index < (itemPrintedUpdate.getOrderDetails().size() -1) ) {
                sendPrintedItems(index);
            } else {
                printing = false;
            }
        }catch (Exception e){ e.printStackTrace();}
    }

    private void removeCustomerAt(int index) {

        // Drops the synced customer and saves the remaining list. syncCustomer(index) then sends
        // the customer that shifted into this slot.
        offlineCustomers.remove(index);
        AppController.getInstance().saveCustomerOffline(offlineCustomers);
        if (index < offlineCustomers.size() - 1) {
            syncCustomer(index);
        } else {
            syncing = false;
        }
    }

    // End Remove succeeded data and re-sync next



    private void sendVoidOrder(int index, String invoiceNumber,String tableNumber ) {
        // Runs after a transaction with a positive cover count has been posted. The cover count is
        // sent as the void id, and the invoice and table numbers come from that post's response.
        if(AppController.getInstance().isInternetAvailable(context)){
            OrderHeader orderVoid = offlineOrders.get(index);
            RequestParams voidPrams = new RequestParams();
            try {
                // The order's customer-name field carries the omega customer id for this request.
                voidPrams.put("omega_customerid", "" + orderVoid.getCustomerName());
                voidPrams.put("tablenumber", "" + tableNumber);
                voidPrams.put("voidid", "" + orderVoid.getCovers());
                voidPrams.put("invoicenumber", "" + invoiceNumber);
                voidPrams.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());

            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new com.valridex.olivepos.customs.SyncRestClient(context, AppConstants.tablesVoidPath, voidPrams, new com.valridex.olivepos.customs.SyncRestClient.ResponseCallback()
            {
                @Override
                public void onSuccess4(JSONObject response, Header[] header) {
                    try {
                        JSONObject res = response.getJSONObject("response");
                        // Only an OK status removes the order. Any other status or a malformed
                        // response keeps it and moves on, so it is tried again on a later tick.
                        if (res.getString("status").equals("OK")) {
                            removeOrderAt(index);

                        } else {
                            advanceOrderSync(index);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        advanceOrderSync(index);
                    }
                }

                @Override
                public void onFailure2() {
                    advanceOrderSync(index);
                }
            });

        }else{
            // Without a connection the whole order chain stops; the next tick restarts it from
            // index 0.
            syncing = false;
        }
    }

    /**
     * Rebuilds the customer form from the JSON saved in the receipt title. getPrintable() decides
     * whether the full profile and the first address are included or only the basic fields. If
     * index is past the end of the list, nothing is sent and syncing is left as it is.
     */
    private  void syncCustomer (final int index){
        if(AppController.getInstance().isInternetAvailable(context)){
        httpClient = new SyncHttpClient();
        if (index <= (offlineCustomers.size() - 1)) {
            OrderCustomerInfo customer = offlineCustomers.get(index);
            JSONObject cusData = null;

            try {
                cusData = new JSONObject(customer.getReceiptTitle());
                RequestParams params = new RequestParams();
                // Values are passed as the JSON objects hold them, except name, email and company,
                // which are forced to strings by concatenation.
                params.put("x-session", cusData.get("x-session"));
                params.put("omega_customerid", cusData.get("omega_customerid"));
                params.put("familyname", cusData.get("familyname"));
                params.put("name", ""+cusData.get("name"));
                params.put("mobile", cusData.get("mobile"));
                params.put("code", cusData.get("code"));
                params.put("creditlimit", cusData.get("creditlimit"));
                if (customer.getPrintable()) {
                    params.put("remark", cusData.get("remark"));
                    params.put("internalnote", cusData.get("internalnote"));
                    params.put("email", ""+cusData.get("email"));
                    params.put("company", ""+cusData.get("company"));
                    params.put("dob", cusData.get("dob"));
                    params.put("groupid", cusData.get("groupid"));
                    params.put("customerid", cusData.get("customerid"));

                    params.put("address[0][ID]", cusData.get("address[0][ID]"));
                    params.put("address[0][APP]", cusData.get("address[0][APP]"));
                    params.put("address[0][TEL]", cusData.get("address[0][TEL]"));
                    params.put("address[0][COMPLEX]", cusData.get("address[0][COMPLEX]"));
                    params.put("address[0][AVENUES]", cusData.get("address[0][AVENUES]"));
                    params.put("address[0][ZONE]", cusData.get("address[0][ZONE]"));

                    params.put("address[0][NEAR]", cusData.get("address[0][NEAR]"));
                    params.put("address[0][ZIPCODE]", cusData.get("address[0][ZIPCODE]"));
                    params.put("address[0][STREET]", cusData.get("address[0][STREET]"));
                    params.put("address[0][FLOOR]", cusData.get("address[0][FLOOR]"));
                    params.put("address[0][REMARK]", cusData.get("address[0][REMARK]"));
                    params.put("address[0][CITY]", cusData.get("address[0][CITY]"));
                    params.put("address[0][CITYID]", cusData.get("address[0][CITYID]"));
                    params.put("address[0][ADDRESSLABEL]", cusData.get("address[0][ADDRESSLABEL]"));
                    params.put("address[0][BLOCK]", cusData.get("address[0][BLOCK]"));
                    params.put("address[0][DEFAULTADD]", cusData.get("address[0][DEFAULTADD]"));

                }
                final RequestParams fParams = params;
                // The upload is posted to the main thread's Looper, so sendCustomerUpdate and its
                // AsyncRestClient start from the UI thread, not from the timer thread.
                Handler handler = new Handler(Looper.getMainLooper());
                Log.d("RestAPiClient: Request", AppConstants.addCustomerPath);
                handler.post(() -> {
                    sendCustomerUpdate(fParams, index);
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // A customer whose saved JSON cannot be read stays in the queue and the chain
                // moves to the next index.
                syncNextCustomer(index);
            }
        }
    }else{
        syncing = false;
    }
    }

/**
 * Advance-or-stop for the customer queue, the same rule as advanceOrderSync; it is also called
 * with index - 1 after a removal so that the shifted item is visited.
 */
private void syncNextCustomer(final int index) {
        if (index < (offlineCustomers.size() - 1)) {
        syncCustomer(index + 1);
    } else {
        syncing = false;
    }
}


/**
 * Posts one saved order as a JSON body to the transaction endpoint. The callbacks decide whether
 * the order is removed, voided first or skipped. The chain always continues through
 * advanceOrderSync, removeOrderAt or sendVoidOrder.
 */
private void syncOrder(final int index)  {
    if(AppController.getInstance().isInternetAvailable(context)){
        httpClient = new SyncHttpClient();
        if (index <= (offlineOrders.size() - 1)) {


        OrderHeader o = offlineOrders.get(index);
        int retryCount = AppConstants.retryCount;
        // An order whose line count equals the positive retry count from AppConstants is skipped
        // without being sent; a retry count of 0 turns this check off.
        if(o.getLineCount() == retryCount && retryCount > 0)
        {
            advanceOrderSync(index);
            return;
        }

        httpClient.setTimeout(20000);
        // Zero retries with a 20-second timeout, so one slow request cannot hold the chain past a
        // few timer periods.
        httpClient.setMaxRetriesAndTimeout(0,20000 );
        httpClient.setTimeout(20000);

        try {
            // If no active user can be loaded, the exception is swallowed and the request goes out
            // without the session, customer and workstation headers.
            httpClient.addHeader("x-session", AppController.getInstance().loadActiveUser().getUserKey());
            httpClient.addHeader("x-custid", "" + AppController.getInstance().loadActiveUser().getOmegaCustomerId());
            httpClient.addHeader("x-workstation", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());
        } catch (Exception e) {

        }
        httpClient.addHeader("x-deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));


        // The configured API URL holds an "@@" placeholder for the path; any "?" is stripped
        // further down because the payload goes in the body.
        String requesUrl = AppConstants.olvApiUrl.replace("@@", AppConstants.putTransactionPath);
        JSONObject orderData = null;
        try {
            // The order's note field holds the complete transaction JSON that is posted. If it is
            // unreadable, the order is skipped, not removed.
            orderData = new JSONObject(offlineOrders.get(index).getNote());
        } catch (JSONException e) {
            e.printStackTrace();
            advanceOrderSync(index);
            return;
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(orderData.toString(), ContentType.APPLICATION_JSON);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
            requesUrl = requesUrl.replace("?", "");
            // The response handler is created on the calling thread, which may be the timer
            // thread, so it is given a Looper before the post.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            final JSONObject relatedData = orderData;
            Log.d("RestAPiClient: ReqOff", requesUrl+"\n\n"+relatedData.toString());
        final String url = requesUrl;
        httpClient.post(context, url, entity,  "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                try {

                    // A transport or HTTP failure keeps the order and continues with the next one;
                    // the order is sent again when a later tick restarts the chain.
                    advanceOrderSync(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    advanceOrderSync(index);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    advanceOrderSync(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    advanceOrderSync(index);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("RestAPiClient: ResOff" , "\n"+response);

                String vInvoiceNbr = "";
                String tableNumber = "";
                try {

                    JSONObject res = response.getJSONObject("response");
                    if (res.getString("status").equals("OK")) {
                        // The cover count is the void marker here. A positive value means a void
                        // request must follow before the order can be removed, so removal waits
                        // for sendVoidOrder's OK.
                        int voidPageNumber = offlineOrders.get(index).getCovers();
                        if (voidPageNumber > 0) {
                            vInvoiceNbr = "" + res.getString("invoice_nbr");
                            tableNumber = "" + res.getString("tablenumber");
                            sendVoidOrder(index, vInvoiceNbr, tableNumber);
                        } else {

                            removeOrderAt(index);

                        }
                    } else {
                        // A non-OK status drops the order for good. Calling advanceOrderSync with
                        // index - 1 makes it test the same slot, now holding the next order: from
                        // index 2 it calls syncOrder(2), and from index 0 it calls syncOrder(0).
                        offlineOrders.remove(index);
                        AppController.getInstance().saveTempSales(offlineOrders);
                        advanceOrderSync(index - 1);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    advanceOrderSync(index);
                }
            }

        });
    }else{
            syncing = false;
        }}else{
        syncing = false;
    }

}


    /**
     * Gets an invoice number for an order that has none yet (opened time at or below 0). The
     * order's line count is sent as the table number. On OK the number is stored both as the
     * opened time and as invoice_nbr inside the note JSON, saved, and the order is then posted.
     */
    private void fetchInvoiceNumber(final int index) {
        if(AppController.getInstance().isInternetAvailable(context)){
            final OrderHeader orderVoid = offlineOrders.get(index);
            RequestParams voidPrams = new RequestParams();
            try {
                voidPrams.put("omega_customerid", "" + orderVoid.getCustomerName());
                voidPrams.put("table_number" , "" + orderVoid.getLineCount());
                voidPrams.put("function" , "0");
                voidPrams.put("key", "0");

            } catch (Exception e) {
            }
            new com.valridex.olivepos.customs.SyncRestClient(context, AppConstants.tablesItemsPath, voidPrams, new com.valridex.olivepos.customs.SyncRestClient.ResponseCallback()
            {
                @Override
                public void onSuccess4(JSONObject response, Header[] header) {
                    try {
                        JSONObject res = response.getJSONObject("response");
                        if (res.getString("status").equals("OK")) {
                            long invoiceNbr = res.getLong("invoice_nbr");
                            JSONObject orderData = new JSONObject(orderVoid.getNote());
                            orderVoid.setOpenedTime(invoiceNbr);
                            orderData.put("invoice_nbr", ""+invoiceNbr);
                            orderVoid.setNote(""+orderData);
                            AppController.getInstance().saveTempSales(offlineOrders);
                            syncOrder(index);

                        } else {
                            // This exact server message still lets the order be posted, just
                            // without an invoice number; any other non-OK reply stops the chain
                            // until the next tick.
                            if(res.getString("message").equalsIgnoreCase("Table number not available.")){
                                syncOrder(index);
                            } else {
                                syncing = false;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        syncing = false;
                    }
                }

                @Override
                public void onFailure2() {
                    syncing = false;
                }


            });

        }else{
            syncing = false;
        }
    }

    /**
     * Uploads one customer and moves the queue forward from the reply.
     */
    private void sendCustomerUpdate (RequestParams params, final int index) {
        new com.valridex.olivepos.customs.AsyncRestClient(this, AppConstants.addCustomerPath, params, "notshow",new com.valridex.olivepos.customs.AsyncRestClient.AsyncResponseListener(){
            @Override
            public void onSuccess5(final JSONObject json, final Header[] header) {
                Log.d("RestAPiClient: ResOff" , "\n"+json);
                try {
                    JSONObject response = json.getJSONObject("response");
                    String status = response.getString("status");

                    if(status.equals("OK")){
                        try{
                            // The server has saved the customer, so it is removed from the queue
                            // even when an exception stops the orders' update part way.
                            int oldCustomerid = offlineCustomers.get(index).getCustomer().getCustomerId();
                            // The server returns the new customer id, an order number and the
                            // address id. The old local id is looked up in stored sales whose
                            // payment status field holds the customer id.
                            int customerid = Integer.parseInt(response.getString("CUSTOMERID"));
                            String name = response.getString("ORDENUMBER");
                            int addressid =  response.getInt("ADDRESSID");

                            List<OrderHeader> transactions = AppController.getInstance().loadTempSales();
                            for( OrderHeader transaction : transactions  ){
                                // Only the first matching sale is rewritten because of the break.
                                // For types other than TABLE, the server's order number also
                                // becomes table_nbr.
                                if(transaction.getPaymentStatus() == oldCustomerid){

                                    transaction.setPaymentStatus(customerid);
                                    JSONObject userInfo = new JSONObject(transaction.getNote());
                                    userInfo.put("customerid", customerid);
                                    userInfo.put("addressid", addressid);
                                    if (!userInfo.getString("type").equalsIgnoreCase("TABLE")){
                                        userInfo.put("table_nbr", name);
                                    }
                                    transaction.setNote(""+userInfo);
                                    break;
                                }
                            }
                            // Sales are reloaded fresh from storage rather than taken from
                            // offlineOrders, and are saved back here before the customer is
                            // removed.
                            AppController.getInstance().saveTempSales(transactions);

                            removeCustomerAt(index);
                        } catch (Exception e){
                            removeCustomerAt(index);
                        }
                    } else {

                        // A non-OK reply drops the customer. syncNextCustomer(index - 1) then
                        // visits the entry that shifted into this slot.
                        offlineCustomers.remove(index);
                        AppController.getInstance().saveCustomerOffline(offlineCustomers);
                        syncNextCustomer(index-1);
                    }
                }   catch (JSONException e){
                    syncNextCustomer(index);
                }
            }


            @Override
            public void onError(final String mgs) {
                // A request error keeps the customer and continues with the next index.
                syncNextCustomer(index);
            }
        });
    }

    /**
     * Sends one printed-item update and moves the printed queue forward from the reply.
     */
    private void sendPrintedUpdate (RequestParams params, final int index) {
        new com.valridex.olivepos.customs.SyncRestClient(getApplicationContext(), AppConstants.updateItemPrintedPath, params, new com.valridex.olivepos.customs.SyncRestClient.ResponseCallback()
        {
            @Override
            public void onSuccess4(JSONObject response, Header[] header) {
                Log.d("RestAPiClient: ResOff" , "\n"+response);
                try{
                    JSONObject res = response.getJSONObject("response");
                    String status = res.getString("status");
                    if(status.equals("OK")){
                        removePrintedAt(index);
                    } else{
                        // A non-OK reply drops the detail. advancePrintedUpdate(index - 1)
                        // re-examines the same slot, which now holds the next detail.
                        itemPrintedUpdate.getOrderDetails().remove(index);
                        AppController.getInstance().savePrintedItems(itemPrintedUpdate);
                        advancePrintedUpdate(index-1);
                    }
                } catch (JSONException jsn){
                    jsn.printStackTrace();
                    advancePrintedUpdate(index);
                }
            }

            @Override
            public void onFailure2() {
                try {
                    Log.d("RestAPiClient: Failed:" ,"");
                    // On a failed request the detail is dropped as well before advancing, so
                    // printed updates are not queued again after a transport failure.
                    itemPrintedUpdate.getOrderDetails().remove(index);
                    AppController.getInstance().savePrintedItems(itemPrintedUpdate);
                    advancePrintedUpdate(index);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Sends one queued table-status deletion using the request fields stored as JSON in the
     * entry's status string. Entries marked inactive are skipped without a request.
     */
    private void deleteTableStatus(final int index) {

        if(!tableStatusDeletes.get(index).getActive()) {

            advanceTableDelete(index);
            return ;
        }
        RequestParams requestParams = new RequestParams();
        try {

            JSONObject obj = new JSONObject(tableStatusDeletes.get(index).getStatus());

            // Each stored value is turned into a string; if the JSON cannot be read, the request
            // is still sent with whatever fields were added before the exception.
            requestParams.put("x-session", ""+obj.get("x-session"));
            requestParams.put("workstation", ""+obj.get("workstation"));
            requestParams.put("omega_customerid", ""+obj.get("omega_customerid"));
            requestParams.put("tablenumber", ""+obj.get("tablenumber"));

        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }



        new com.valridex.olivepos.customs.SyncRestClient(this, AppConstants.deleteTableStatusPath, requestParams, new com.valridex.olivepos.customs.SyncRestClient.ResponseCallback()
        {
            @Override
            public void onSuccess4(final JSONObject response, final Header[] header) {
                // Any successful response removes the entry, whatever the response body says.
                removeTableDeleteAt(index);
            }

            @Override
            public void onFailure2() {
                advanceTableDelete(index);
            }

        });
    }

    /**
     * Builds a form with the invoice number and an items[i][ID] / items[i][PRINTED] pair for each
     * item. For 2 items it sends items[0][ID], items[0][PRINTED], items[1][ID] and
     * items[1][PRINTED]. The request itself runs on a new thread.
     */
    private void sendPrintedItems(final int index){
        if(AppController.getInstance().isInternetAvailable(getApplicationContext())){
        ActiveUserDATA activeUser = AppController.getInstance().loadActiveUser();
        RequestParams params = new RequestParams();
        try {
            params.put("omega_customerid", ""+activeUser.getOmegaCustomerId());
            params.put("invoice_nbr", ""+itemPrintedUpdate.getOrderDetails().get(index).getInvoiceNumber());
            for(int i = 0; i <itemPrintedUpdate.getOrderDetails().get(index).getItemDetails().size(); i++){
                UpdateItemPrintedPojo.OrderDetail.ItemDetail item = itemPrintedUpdate.getOrderDetails().get(index).getItemDetails().get(i);
                params.put("items["+i+"][ID]", ""+item.getItemId());
                params.put("items["+i+"][PRINTED]", ""+item.getPrintStatus());
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        new Thread(() -> sendPrintedUpdate(params, index)).start();
        } else{
            // Offline: the printed chain stops and is restarted from index 0 on a later tick.
            printing = false;

        }
    }

    /**
     * Builds the task run on each tick. It handles three independent queues, each started only if
     * its busy flag is false, so chains still running from earlier ticks are not started again.
     */
    public  void createSyncTask(){

        timerTask = new TimerTask() {
            @Override
            public void run() {

                // Sync Customer or Orders data

                if(!syncing){

                    offlineCustomers = AppController.getInstance().loadCustomerOffline();
                    offlineOrders = AppController.getInstance().loadTempSales();

                    // Customers go first; orders start only when no customer is waiting, so their
                    // stored customer ids have already been rewritten.
                    if(offlineCustomers.isEmpty() ) {
                        if(offlineOrders.size()== 0) {
                            syncing = false;
                        } else {
                            syncing = true;

                            // An opened time of 0 or below means the first order has no invoice
                            // number yet, so one is fetched before it is posted.
                            if(offlineOrders.get(0).getOpenedTime()<=0)
                                fetchInvoiceNumber(0);
                            else
                                syncOrder(0);

                        }
                    } else {
                        syncing = true;
                        syncCustomer(0);
                    }

                }

                // End Sync Customer or Orders data

                // Send  Printed Items
                if(!printing){
                    itemPrintedUpdate = AppController.getInstance().loadPrintedItems();
                    // A pending update with no details left is marked finished and saved, so it is
                    // not checked again.
                    if(itemPrintedUpdate.isPending() && (!itemPrintedUpdate.getOrderDetails().isEmpty()) ) {
                        printing = true;
                        sendPrintedItems(0);
                    } else if(itemPrintedUpdate.isPending() && (itemPrintedUpdate.getOrderDetails().isEmpty())){
                        itemPrintedUpdate.setPending(false);
                        itemPrintedUpdate.setUpdating(false);
                        AppController.getInstance().savePrintedItems(itemPrintedUpdate);
                    }
                }


                // End Send Printed Items

                // Delete Tables Status

                if(!deletingTables) {
                    // Reloaded from storage each time the deletion chain is idle; a non-empty list
                    // starts at index 0.
                    tableStatusDeletes = AppController.getInstance().loadDeleteTableStatus();
                    if(!tableStatusDeletes.isEmpty()) {
                        deletingTables = true;
                        deleteTableStatus(0);
                    }
                }

                // End of Delete Tables Status
            }




        };

    }
    public void startSync(){
        // Cancels any earlier timer so that repeated start commands leave only one schedule
        // running.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        // A new task is built each time because a TimerTask that has already been scheduled cannot
        // be scheduled again.
        createSyncTask();
        // First run after 5 seconds, then every 5 seconds.
        timer.schedule(timerTask,5000,5000);

    }

    public void stopSync(){
        if(timer!=null){
            timer.cancel();
            timer = null;
            // Only syncing is reset; printing and deletingTables keep their values.
            syncing = false;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override public void onDestroy() { super.onDestroy(); stopSync(); }
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The context must be set before startSync, because the first tick uses it for internet
        // checks and requests.
        context = getApplicationContext();
        startSync();

        // START_STICKY asks the system to restart the service after it is killed, which runs
        // startSync again.
        return START_STICKY;
    }


}
