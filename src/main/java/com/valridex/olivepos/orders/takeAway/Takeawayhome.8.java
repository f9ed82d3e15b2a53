package com.valridex.olivepos.orders.takeAway;

import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.invoices.printer2.ReceiptPrinter;
import com.valridex.olivepos.invoices.printing2.StarPrintJob;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.OrderTraceDialog;
import com.valridex.olivepos.orders.dialogs.RemarkDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.OrderTracingPOJO;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Take-away order screen. Rows are added by tapping items or scanning barcodes. A left swipe
 * removes a row and a right swipe edits its remark. The order is sent to the server when online
 * and saved locally otherwise.
 */
public class Takeawayhome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener,
        ZXingScannerView.ResultHandler {
    static ItemGridAdapter itemsAdapter;
    static TakeAwayItemAdapter orderAdapter;
    /**
     * Static, so the list outlives this activity instance and is still filled when the screen
     * opens again, unless something clears it.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    RecyclerView orderView;
    String c_currentTag;
    ImageView cameraToggle;
    View scannerContainer;
    SignInService signInService;
    View emptyView;
    TextView titleText;
    TextView totalView;
    ActiveUserDATA activeUser9;
    TextView dueText;
    TextView modeLabel;
    TextView cashText;
    DefinitionsModal definitions;
    TextView actionRecallText;
    List<POJO_GC_EMP_CONFIG> empConfigs;
    List<POJO_GC_CONFIG> c_configs;
    TextView actionScanText;
    List<POJO_SD_METERCOUNTER> meterCounters;
    TextView userNameText;
    List<Physical_PRINTERS> printers;
    InvoiceNoModal invoiceNoModal;
    List<POJO_SD_TAX> taxes;
    boolean autoPrint2;
    boolean c_editMode;
    List<OrderItem> savedItems;
    boolean canRemoveItems;
    private final int cameraRequestCode;
    boolean isLoading;
    boolean isLoading2;
    boolean isPrinting;
    int orderMode;
    int c_floor;
    String address;
    String invoiceNumber;
    String note;
    String customerName;
    String GrandTotal;
    String GTitle;
    Double tax1Amount;
    List<SD_SHOWLABLES> showLabels;
    List<POJO_SD_SALESITEMS> c_salesItems;
    List<POJO_SD_INCLUDEDITEMS> includedItems;
    List<HoldOrdersPojo> orderPojos;
    OrderItemDetails totals;
    POJO_SD_WORKSTATIONS workstation;
    List<Double> amount;
    String c_delivery;
    private int cameraFacing;

    /**
     * Without internet the order goes to saveOrder instead, so the transaction path is only called
     * online.
     */
    public void submitOrder(Double d) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            JSONObject josnBody = buildOrderJson(d, 0);
            RestApiClient2 restApiClient2 = new RestApiClient2(this, AppConstants.putTransactionPath, josnBody, definitions, "", new RestApiClient2.ApiCallback() {
                @Override
                public void onSuccess7(JSONObject response, Header[] headers) {
                    try {
                        JSONObject res = response.getJSONObject("response");

                        if (res.getString("status").equals("OK")) {
                            List<String> invoices;
                            // Prefixing with "" turns these values into plain strings before later
                            // use.
                            invoiceNumber = "" + res.getString("invoice_nbr");
                            note = "" + res.getString("tablenumber");

                            invoices = AppController.getInstance().loadInvoices();
                            // A null or empty stored list is replaced by a new one, so the list
                            // saved below always ends with the invoice just returned.
                            if (invoices == null || invoices.size() == 0) {
                                invoices = new ArrayList<>();
                                invoices.add(invoiceNumber);
                            } else {
                                invoices.add(invoiceNumber);
                            }
                            AppController.getInstance().saveInvoices(invoices);

                            // The selection is cleared and the list redrawn before printing, so
                            // the screen no longer shows the submitted rows as selected.
                            orderAdapter.setSelectedPosition(-1);
                            refreshOrderView();

                            AppController.hideProgress();

                            // In edit mode the invoice is fetched again instead of printed here. A
                            // new order builds its kitchen groups before the last invoice in the
                            // list, which is this one, is printed.
                            if (c_editMode) {
                                requestInvoiceNumber(invoiceNumber, invoices);
                            } else {
                                buildKitchenGroups();
                                // A print choice with id -1 records a no-sale instead of printing
                                // the invoice.
                                if (AppController.getInstance().loadPrintNoPrint().getId() != -1) {
                                    printInvoice(invoices.get(invoices.size() - 1), 0, invoices, false);
                                } else
                                    printNoSaleRecord();

                            }

                            // These totals and the order are reset only after the invoice number
                            // has been stored and printing has started, because those steps still
                            // read the current order.
                            totals.setReference("");
                            totals.setTitle("");
                            totals.setSurcharge(0.0);
                            totals.setCourseId(0);
                            resetOrder();
                            canRemoveItems = true;
                            orderMode = AppController.resolveWorkstationCounter(definitions, signInService, c_floor, 1, 0);
                            modeLabel.setText("Mode: " + orderMode);

                            // The screen closes after an edited order, or when the update flag is
                            // the string "true". Otherwise the item grid is rebuilt for the next
                            // order.
                            if (c_editMode ||
                                    AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                                finish();
                            } else {
                                setupItemsAdapter();
                                note = "";
                            }
                        } else {
                            AppController.hideProgress();
                            AppController.showAlert(getString(R.string.appMessage),
                                    "error occurred", Takeawayhome.this);
                        }
                    } catch (JSONException e) {
                        AppController.hideProgress();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String body) {

                    // A reply containing "Timeout" gets its own notice with a no-op confirm. Any
                    // other error text is shown as given.
                    if (body.contains("Timeout")) {
                        ConfirmDialog.getInstance().show3(Takeawayhome.this, getString(R.string.workTemp),
                                new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                    } else {
                        AppController.showAlert(getString(R.string.appError),
                                "" + body, Takeawayhome.this);
                    }
                }
            });
        } else {
            saveOrder(d);
        }
    }

    /**
     * Changes every meter entry whose item id equals id, not just the first one. With isDelete the
     * count always drops by one. Otherwise a count of -1 is left as it is. While meterCounters is
     * null nothing changes, and neither the grid refresh nor the save runs.
     */
    public void updateMeterCount(Double id, boolean isDelete) {
        if (meterCounters != null) {
            for (int i = 0; i < meterCounters.size(); i++) {
                if (meterCounters.get(i).getItemId().equals(id)) {
                    if (isDelete) {
                        meterCounters.get(i).setCount(meterCounters.get(i).getCount() - 1);
                    } else if (meterCounters.get(i).getCount() != -1) {
                        meterCounters.get(i).setCount(meterCounters.get(i).getCount() + 1);
                    }
                }
            }
        } else {
            return;
        }
        itemsAdapter.notifyDataSetChanged();
        // The definitions are written on a background thread so the save does not hold up the UI
        // thread. The same counter list is handed over, not a copy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                definitions.setMeterCounters(meterCounters);
                AppController.getInstance().saveDefinitions(definitions);
            }
        }).start();

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        if (direction == ItemTouchHelper.LEFT) {
            if (viewHolder instanceof TakeAwayItemAdapter.TakeAwayItemViewHolder) {
                if (position != RecyclerView.NO_POSITION) {
                    try {
                        // The item id goes into amount before the row is removed, for every row
                        // type.
                        if (orderItems != null && orderItems.size() != 0) {
                            amount.add(orderItems.get(position).getItemId());
                            // Type 1 rows keep their sales item id, item id and price before
                            // removal, because the row is gone afterwards. The modifier prompt is
                            // then reopened with those values. Type 2 rows are simply removed. Any
                            // other type also takes its following child rows, modifiers and sub
                            // items.
                            if (orderItems.get(position).getItemType() == 1) {

                                Double sales_item_id = orderItems.get(position).getSalesItemId();
                                Double _itemId = orderItems.get(position).getItemId();
                                Double price = orderItems.get(position).getPrice();
                                orderAdapter.removeItem(position);
                                refreshOrderView();
                                // The id is rebuilt through its string form, so a null id throws
                                // here; the catch below stops that from leaving this method.
                                updateMeterCount(Double.parseDouble(_itemId + ""), false);
                                List<POJO_SD_SALESITEMS> salesItems = AppController.getInstance().filterSalesItems(c_salesItems, sales_item_id);

                                promptModifiers(price, 0, 1, 0, salesItems, 1);
                            } else if (orderItems.get(position).getItemType() == 2) {
                                Double _itemId = orderItems.get(position).getItemId();
                                orderAdapter.removeItem(position);
                                refreshOrderView();
                                updateMeterCount(Double.parseDouble(_itemId + ""), false);
                            } else {
                                removeItemWithChildren(position);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } else if (direction == ItemTouchHelper.RIGHT) {
            if (position != RecyclerView.NO_POSITION) {
                String remark = orderItems.get(position).getItemRemark();
                // An empty remark is swapped for the placeholder text so the dialog has something
                // to show.
                if (remark.isEmpty())
                    remark = getResources().getString(R.string.write_here);

                RemarkDialog.getInstance().show36(Takeawayhome.this, getResources().getString(R.string.item_remark), remark, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onSubmit(String note, Dialog dialog) {
                        dialog.dismiss();
                        orderItems.get(position).setItemRemark("" + note);
                        refreshOrderView();
                    }

                    @Override
                    public void onCancel() {
                        // The list is refreshed on cancel as well, so the swiped row is drawn back
                        // in place.
                        refreshOrderView();
                    }
                });
            }
        }
    }

    @Override
    public void handleResult(Result result) {
        // The scanner is restarted with the same camera facing before the code is handled, so it
        // keeps reading codes after this result.
        startScanner(cameraFacing);
        addItemByCode(result.getText());
    }

    public void showOrdersList() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getSession());
        params.put("omega_customerid", "" + signInService.getCustomerId());
        // orderparam 1 selects the order list this dialog shows.
        params.put("orderparam", 1);

        new AsyncRestClient(this, AppConstants.orderTrackingPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                String title = "", msg = "";
                try {
                    JSONObject jsonObject = response.getJSONObject("response");
                    if (jsonObject.getString("status").equals("OK")) {
                        List<OrderTracingPOJO.Orders> orders;
                        try {
                            Gson g = new GsonBuilder().create();
                            OrderTracingPOJO order = g.fromJson(jsonObject.toString(), OrderTracingPOJO.class);
                            orders = order.getOrders();
                            // An empty list gets a message rather than an empty dialog. A parse
                            // failure shows the exception text. A non-OK status shows the server's
                            // message.
                            if (orders.size() != 0) {
                                OrderTraceDialog.getInstance().show32(Takeawayhome.this, orders, getResources().getString(R.string.orders_list), definitions, orderId -> {
                                });
                            } else {
                                AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.no_order_completed_msg), Takeawayhome.this);
                            }
                        } catch (Exception e) {
                            title = getString(R.string.appError);
                            msg = getResources().getString(R.string.data_parsing_error_msg) + e.toString();
                            AppController.showAlert(title, msg, Takeawayhome.this);
                        }
                    } else {
                        title = getString(R.string.appMessage);
                        msg = "" + jsonObject.getString("message");
                        AppController.showAlert(title, msg, Takeawayhome.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both outcomes, including a JSON error, so the progress indicator
                // is always hidden.
                AppController.hideProgress();
            }

            @Override
            public void onError(String body) {
                AppController.showAlert(getString(R.string.omega_soft),
                        "error occurred", Takeawayhome.this);
            }
        });
    }

    @Override
    public void onApiSuccess(JSONObject response, Header[] headers) {
        try {
            JSONObject res = response.getJSONObject("response");
            // An OK status from this activity's own API call leads to logout. Any other status
            // shows the server message.
            if (res.getString("status").equals("OK")) {
                AppController.getInstance().logout(this, signInService);
            } else {
                AppController.hideProgress();
                AppController.showAlert(getString(R.string.appError),
                        "" + res.getString("message"), this);
            }
        } catch (JSONException e) {
            AppController.hideProgress();
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    void removeItemWithChildren(int _position) {
        // Snapshot of the rows before any removal, so the children, modifiers and sub items of the
        // removed item can still be read at their first indices.
        List<OrderItem> items = new ArrayList<>(orderItems);
        Double _itemId = orderItems.get(_position).getItemId();
        orderAdapter.removeItem(_position);
        updateMeterCount(Double.parseDouble(_itemId + ""), false);

        // Child rows directly after the item are removed together with it
        for (int i = _position + 1; i < items.size(); i++) {
            boolean isAOAChild = items.get(i).getChildType() == 1;
            boolean isAOAChild1 = items.get(i).getChildType() == 2;
            if (isAOAChild || isAOAChild1) {
                updateMeterCount(Double.parseDouble(items.get(i).getItemId() + ""), false);
                // The same index is removed each time because the next child moves up into
                // _position once the row before it is gone. The loop stops at the first row whose
                // child type is neither 1 nor 2.
                orderAdapter.removeItem(_position);
            } else {
                break;
            }
        }

        if (!items.get(_position).getModifiers().isEmpty()) {
            for (OrderItem i : items.get(_position).getModifiers()) {
                // Modifiers and sub items are looked up in the current list after the earlier
                // removals. Index -1 means the row is no longer there, and it is skipped.
                int modifierIndex = orderItems.indexOf(i);
                if (modifierIndex != -1) {
                    orderAdapter.removeItem(modifierIndex);
                }
            }
        }

        if (!items.get(_position).getSubItems().isEmpty()) {
            for (OrderItem i : items.get(_position).getSubItems()) {
                int hasItem1 = orderItems.indexOf(i);
                if (hasItem1 != -1) {
                    orderAdapter.removeItem(hasItem1);
                }
            }
        }
        refreshOrderView();
    }

    public void loadMeterCounters() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getSession());
        params.put("omega_customerid", "" + signInService.getCustomerId());
        new AsyncRestClient(this, AppConstants.clearCounterPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {

                // Every success reply clears all counters. The same cleared definitions go to the
                // session, Home and storage so all three hold the same counts. Each sales item's
                // meter count is also set to 0.
                meterCounters = new ArrayList<>();
                itemsAdapter.setMeterCounters(meterCounters);
                definitions.setMeterCounters(meterCounters);
                for (POJO_SD_SALESITEMS o : definitions.getSalesItems()) {
                    o.setMeterCount(0);
                }
                AppSession.getInstance().setDefinitions(definitions);
                Home.setDefinitions(definitions);
                AppController.getInstance().saveDefinitions(definitions);
                itemsAdapter.notifyDataSetChanged();
                AppController.hideProgress();
            }

            @Override
            public void onError(String body) {
                AppController.showAlert(getString(R.string.omega_soft),
                        "error occurred", Takeawayhome.this);
            }
        });
    }

    public void voidOrder() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getSession());
        params.put("omega_customerid", "" + signInService.getCustomerId());
        params.put("menu", "VOID");
        // The workstation id is sent by default. It is replaced by the workstation number when a
        // workstation with that id exists.
        params.put("workstationnumber", "" + activeUser9.getWorkstationId());
        List<POJO_SD_WORKSTATIONS> _ws = definitions.getWorkstations();
        for (int i = 0; i < _ws.size(); i++) {
            if (activeUser9.getWorkstationId() == _ws.get(i).getWorkstationId()) {
                params.put("workstationnumber", "" + _ws.get(i).getWorkstationNumber());
                break;
            }
        }
        new AsyncRestClient(this, AppConstants.noSalesPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                String printText;
                List<PrintData> printData = new ArrayList<>();
                PrintData data = new PrintData();

                printText = "pNOSALE 0 25 250";
                data.setText(printText);
                data.setStyle("p 0 25 250");
                printData.add(data);

                // Only the first printer whose id matches the workstation's configured printer is
                // used, because of the break below. Type 1 and type 3 print only for model 1 and
                // differ in the last ReceiptPrinter flag. Type 2 goes through StarPrintJob.
                String printerId = AppController.getInstance().getWorkstationField(3, definitions.getWorkstations());
                for (int i = 0; i < printers.size(); i++) {
                    if (printerId.equals("" + printers.get(i).getPrinterId())) {
                        boolean isBold = printers.get(i).getBold() == 1;
                        if (printers.get(i).getPrinterType() == 1) {
                            if (printers.get(i).getModel() == 1) {
                                ReceiptPrinter print = new ReceiptPrinter(printers.get(i).getAddress(), printData, false, isBold, true, new ReceiptPrinter.PrintListener() {
                                    @Override
                                    public void onFailure(String text, String value) {
                                        // This callback may run on a thread without a Looper.
                                        // Toast needs one there, so it is prepared once if
                                        // missing.
                                        if (Looper.myLooper() == null) {
                                            Looper.prepare();
                                        }
                                        Log.d("Printer", text + " " + value);
                                        Toast.makeText(Takeawayhome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        if (Looper.myLooper() == null) {
                                            Looper.prepare();
                                        }
                                        Toast.makeText(Takeawayhome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                        } else if (printers.get(i).getPrinterType() == 2) {
                            StarPrintJob printJob = new StarPrintJob(Takeawayhome.this, "" + printers.get(i).getAddress(), printData, false, new StarPrintJob.PrintCallback() {
                                @Override
                                public void onError(String or) {
                                    Log.d("Printer", "" + or);
                                    Toast.makeText(Takeawayhome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onSuccess() {
                                    Toast.makeText(Takeawayhome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();

                                }
                            });
                        } else if (printers.get(i).getPrinterType() == 3) {
                            if (printers.get(i).getModel() == 1) {
                                ReceiptPrinter print = new ReceiptPrinter(printers.get(i).getAddress(), printData, false, isBold, false, new ReceiptPrinter.PrintListener() {
                                    @Override
                                    public void onFailure(String text, String value) {
                                        if (Looper.myLooper() == null) {
                                            Looper.prepare();
                                        }
                                        Log.d("Printer", "" + value);
                                        Toast.makeText(Takeawayhome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        if (Looper.myLooper() == null) {
                                            Looper.prepare();
                                        }
                                        Toast.makeText(Takeawayhome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            } else {
                                printers.get(i).getModel().intValue();
                            }
                        } else {
                            printers.get(i).getPrinterType();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onError(String body) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred", Takeawayhome.this);
            }
        });
    }

    @Override
    public void onApiError(String body) {
        // Any error text containing "LOGOUT" ends the session instead of showing an alert.
        if (body.contains("LOGOUT")) {
            AppController.getInstance().logout(this, signInService);
        } else {
            AppController.showAlert(getString(R.string.appError), "" + body, this);
        }
    }
}
