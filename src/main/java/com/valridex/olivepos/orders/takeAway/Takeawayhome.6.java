package com.valridex.olivepos.orders.takeAway;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.tables.dialogs.VoidReasonsDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.CartManager;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActivationService;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The take-away order screen. It handles API responses, swipe actions on order items and scanner
 * results.
 */
public class Takeawayhome extends ApiActivity
        implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    RecyclerView orderView;
    OrderItemDetails orderTotals;
    String grandTotalText;
    ImageView closeScannerIcon;
    List<OrderSummary> itemGroups;
    List<OrderPayload> itemGroups2;
    boolean isLoading2;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    InvoiceNoModal invoiceNoModal;
    List<POJO_SD_TAX> taxes;
    boolean isLoading;
    boolean autoPrint2;
    boolean isDirty2;
    boolean isBusy;
    List<OrderItem> kitchen4Items, kitchen2Items, discountedItems;
    int customerId, orderMode;
    TextView  total, actionRecallText,dueText, actionCustomerText, infoText;
    boolean isCustomerSet, editMode;
    String customerName, note, address, remark,orderNote;
    List<OrderItem> pendingItems;
    Double tax1Amount, tax2Amount, tax3Amount, tax4Amount, tax5Amount, grandTotal;
    int floorId;
    DefinitionsModal  definitions;
    SignInService  signInService;

    List<POJO_GC_BRANCH> branches;
    List<POJO_SD_WORKSTATIONS> workstations;
    POJO_SD_WORKSTATIONS  workstation;
    ActiveUserDATA  activeUser9;
    String  barcodeValue;
    /**
     * Static, so the adapter is shared across instances; background code in this class also calls
     * it.
     */
    static ItemGridAdapter itemsAdapter;
    List<POJO_SD_BARCODES> barcodes;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<HoldOrdersPojo> heldOrders;
    /**
     * Static, so the same order item list is shared by every instance of this screen.
     */
    static List<OrderItem> orderItems = new ArrayList<>();

    /**
     * Loads the held orders for this customer id and workstation, and rebuilds their items for
     * recall.
     */
    private void loadHoldOrders() {
        RequestParams p = new RequestParams();
        p.put("omega_customerid", "" + signInService.getAddress());
        p.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());

        new AsyncRestClient(this, AppConstants.holdOrdersPath, p, "",
                new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                        AppController.hideProgress();
                        try {
                            Gson gson = new GsonBuilder().create();
                            JSONObject  jsonObject = response.getJSONObject("response");
                            if(jsonObject.getString("status").equals("OK")){
                                HoldOrdersPojo[] historyOrdersPojos = gson.fromJson("" + jsonObject.getJSONArray("message"),HoldOrdersPojo[].class);
                                heldOrders = Arrays.asList(historyOrdersPojos);
                                // Arrays.asList returns a fixed-size list. Copying it into an
                                // ArrayList keeps later add or remove calls from throwing
                                // UnsupportedOperationException.
                                heldOrders  = new ArrayList<>(heldOrders);
                                // The recall action is shown only when at least one held order
                                // came back.
                                actionRecallText.setVisibility(heldOrders.isEmpty() ? View.INVISIBLE : View.VISIBLE);

                                // Each held item is rewritten in place before it can be recalled
                                // into the cart. Description, product id and menu id are taken
                                // from other fields, and tip, combo, user and variant are reset to
                                // zero.
                                for (HoldOrdersPojo newOrder : heldOrders) {
                                    List<OrderItem> its = newOrder.getItems();
                                    for (OrderItem j : its) {
                                        j.setDescription(j.getMenuDescription());
                                        j.setProductId(j.getBranchId());
                                        j.setTipAmount(0d);
                                        j.setComboId(0);
                                        j.setUserIdValue(0);
                                        // The item id is taken from the current time in
                                        // milliseconds.
                                        j.setItemId(AppController.currentTimeMillis());
                                        j.setMenuId(AppController.resolveWorkstationCounter(definitions,
                                                signInService,
                                                floorId,
                                                2,
                                                0));
                                        j.setVariantId(0);

                                        // Any item carrying a non-zero modifier gets row index -1.
                                        if ( j.getModifier1() !=0d || j.getModifier2()!=0d || j.getModifier3() !=0d) {
                                            j.setRowIndex(-1);
                                        }
                                    }
                                }

                            }else {
                                // When the status is not "OK", only the message array is logged.
                                // If "message" is not an array, the JSONException is caught below.
                                Log.d("TakeAway",""  + jsonObject.getJSONArray("message"));
                            }

                        } catch (JSONException e) {
                            // A parse failure still clears the progress indicator, which was
                            // already hidden at the top of this callback.
                            AppController.hideProgress();
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Log.e("Takeaway", msg);
                    }
                });
    }

    /**
     * Online, this reloads all item counters from the server and updates the server time. Offline,
     * it deducts the current order from the cached counters instead.
     */
    private void refreshMeterCounters() {
        if (AppController.getInstance().isInternetAvailable(Takeawayhome.this)) {

            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            new AsyncRestClient(Takeawayhome.this, AppConstants.getAllItemsCounterPath, params, "",
                    new AsyncRestClient.AsyncResponseListener() {
                        @Override
                        public void onSuccess5(JSONObject response, Header[] headers) {
                            AppController.showProgress(Takeawayhome.this, "");

                            // Parsing runs off the UI thread. View refreshes are posted back with
                            // runOnUiThread, because views may only be touched on the UI thread.
                            Thread loadResultsThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (response.getJSONObject("response").getString("status").equals("OK")) {
                                            AppConstants.serverTime =  Long.parseLong(response.getJSONObject("response").getString("currenttime"));
                                            JSONArray jsonArray = response.getJSONObject("response").getJSONArray("metercounter");

                                            // The list is rebuilt from scratch on each successful
                                            // response. A non-"OK" status leaves the previous list
                                            // untouched.
                                            meterCounters = new ArrayList<>();

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                POJO_SD_METERCOUNTER counter = null;
                                                // JSON null reads back as JSONObject.NULL, whose
                                                // string form is "null". Entries without a quantity
                                                // are skipped and get no counter.
                                                if(!(String.valueOf(jsonArray.getJSONObject(i).get("qty"))).equals("null")) {
                                                    counter = new POJO_SD_METERCOUNTER();
                                                    counter.setCount(jsonArray.getJSONObject(i).getInt("qty"));
                                                    // The id is read as an int and stored as a double
                                                    // product id.
                                                    counter.setProductId(Double.parseDouble("" + jsonArray.getJSONObject(i).getInt("id")));
                                                    meterCounters.add(counter);
                                                }
                                            }
                                        }
                                    }
                                    catch (JSONException e){}
                                    // This call runs on the background thread, not the UI thread.
                                    itemsAdapter.setMeterCounters(meterCounters);
                                    Takeawayhome.this.runOnUiThread((new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshViews();
                                            refreshAdapter();
                                        }
                                    }));
                                    // The counters are persisted after the UI refresh is posted,
                                    // so the save and the refresh may run in either order.
                                    definitions.setMeterCounter(meterCounters);
                                    AppController.getInstance().saveDefinitionAsync(definitions);
                                }
                            });
                            loadResultsThread.start();

                            // This refresh runs right after the thread starts, before the parsed
                            // counters are available.
                            refreshAdapter();
                            AppController.hideProgress();
                        }

                        @Override
                        public void onError(String msg) {}
                    });

        } else if (isLoading) {
            // Offline: deduct the ordered quantities from the cached counters
            for (int k = 0; k<orderItems.size(); k++){
                for (int l = 0; l<meterCounters.size(); l++){
                    if(meterCounters.get(l).getProductId().equals(orderItems.get(k).getProductIdValue())){
                        // Offline, each ordered unit takes two off the cached counter, truncated
                        // to an int. Quantity 1.5 deducts 3, and quantity 0.7 deducts 1 (1.4
                        // truncated).
                        Double pr = orderItems.get(k).getQuantity()*2.0;
                        meterCounters.get(l).setCount(meterCounters.get(l).getCount() - (pr.intValue()));
                        // Only the first counter whose product id matches is decremented for each
                        // order item.
                        break;
                    }
                }
            }
            definitions.setMeterCounter(meterCounters);
            AppController.getInstance().saveDefinitionAsync(definitions);
            itemsAdapter.setMeterCounters(meterCounters);
            refreshAdapter();
        }
    }

    /**
     * Shows the void reason list; the chosen position and checked flag are passed to applyVoid.
     */
    private void showOrderItemSelector() {
        List reasonList = definitions.getVoidReasons();
        VoidReasonsDialog.getInstance().showAlertDialogForListbuttons(this, reasonList, false, definitions, signInService,
                (position, checked) -> applyVoid(reasonList, position, checked));
    }

    /**
     * Builds the receipt as styled lines, printed in list order. The header comes first, then
     * items, totals, taxes, payment, remarks and footer.
     */
    private List<PrintData> buildReceiptPrintData() {

        List<PrintData> orderDatas = new ArrayList<>();
        PrintData orderData2 = null;
        PrintData sepLine = new PrintData();
        sepLine.setText("------------------------------------------------------");
        sepLine.setStyle("text-align: center");

        PrintData sepLine2 = new PrintData();
        sepLine2.setText("         ");
        sepLine2.setStyle("text-align: center");

        // The header lines come from the first branch matching the signed-in branch id. If none
        // matches, no header lines are added.
        for (int i = 0; i < branches.size(); i++) {
            if (branches.get(i).getBranchId().equals(signInService.getBranchId())) {
                orderData2 = new PrintData();
                orderData2.setText("" + branches.get(i).getBranchName());
                orderData2.setStyle("text-align: center;font-size: 23px;font-weight: bold");
                orderDatas.add(orderData2);

                orderData2 = new PrintData();
                orderData2.setText("" + branches.get(i).getState());
                orderData2.setStyle("text-align: center");
                orderDatas.add(orderData2);

                orderData2 = new PrintData();
                orderData2.setText("" + branches.get(i).getCity());
                orderData2.setStyle("text-align: center");
                orderDatas.add(orderData2);
                break;
            }
        }
        ActivationService activationService = AppController.getInstance().loadActivationService();
        List<ActivationService.ActivationInfo> infos = null;
        if (activationService != null) {
            infos = activationService.getActivationInfo();
        }
        // Only the first activation entry's phone is printed, and a null phone prints an empty
        // line.
        if (infos != null && !infos.isEmpty()) {
            orderData2 = new PrintData();
            orderData2.setText((infos.get(0).getPhone() == null ? "" : "" + infos.get(0).getPhone()));
            orderData2.setStyle("text-align: center");
            orderDatas.add(orderData2);
        }

        for (int i = 0; i < branches.size(); i++) {
            if (branches.get(i).getBranchId().equals(signInService.getBranchId())) {
                orderData2 = new PrintData();
                orderData2.setText("VAT #:" + branches.get(i).getFedId());
                orderData2.setStyle("text-align: center");
                orderDatas.add(orderData2);
                break;
            }
        }

        orderData2 = new PrintData();
        String posNo = "";
        // posNo stays empty if no workstation matches the active user's workstation number.
        for (int i = 0; i < workstations.size(); i++) {
            if (workstations.get(i).getWorkstationId() == (activeUser9.getWorkstationNumber())) {
                posNo = String.valueOf(workstations.get(i).getWorkstationId());
                break;
            }
        }

        orderData2.setText(AppController.getInstance().getOrderTypeName(definitions.getMenus(),
                AppController.resolveWorkstationCounter(definitions,
                        signInService,
                        floorId,
                        2,
                        0)) + " W-" + posNo);
        orderData2.setStyle("text-align: center");
        orderDatas.add(orderData2);

        orderData2 = new PrintData();
        orderData2.setText("" + AppController.getInstance().getCurrentDateTime());
        orderData2.setStyle("text-align: center");
        orderDatas.add(orderData2);
        // The check number line is printed only when there is no internet connection.
        if (!AppController.getInstance().isInternetAvailable(this)) {
            orderData2 = new PrintData();
            orderData2.setText("CHECK # " + remark + " - " + AppController.getInstance().loadActiveUser().getWorkstationNumber());
            orderData2.setStyle("text-align: center");
            orderDatas.add(orderData2);
        }
        orderData2 = new PrintData();
        orderData2.setText("ORDER #" + note);
        orderData2.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        orderDatas.add(orderData2);

        // A table number of -1 means no customer is attached. Otherwise the customer block prints
        // only if a customer with that id is found.
        if(orderTotals.getTableNumber() != -1) {
            for(int k = 0; k<customers.size(); k++) {
                if (customers.get(k).getCustomerId() == orderTotals.getTableNumber()) {
                    orderDatas.add(sepLine);
                    if (customers.get(k).getName() != null && !customers.get(k).getName().isEmpty()) {
                        orderData2 = new PrintData();
                        orderData2.setText("Name: " + customers.get(k).getName());
                        orderData2.setStyle("text-align: left");
                        orderDatas.add(orderData2);
                    }
                    if (customers.get(k).getFamilyName() != null && !customers.get(k).getFamilyName().isEmpty()) {
                        orderData2 = new PrintData();
                        orderData2.setText("Fam.: " + customers.get(k).getFamilyName());
                        orderData2.setStyle("text-align: left");
                        orderDatas.add(orderData2);
                    }
                    if (customers.get(k).getCompany() != null && !customers.get(k).getCompany().isEmpty()) {
                        orderData2 = new PrintData();
                        orderData2.setText("Comp: " + customers.get(k).getCompany());
                        orderData2.setStyle("text-align: left");
                        orderDatas.add(orderData2);
                    }
                    orderData2 = new PrintData();
                    // The phone and "-" are printed only when a phone is present.
                    orderData2.setText("Tel : "
                            + (customers.get(k).getPhone() != null ? customers.get(k).getPhone()+"-" : "")
                            + customers.get(k).getMobilePhone());
                    orderData2.setStyle("text-align: left");
                    orderDatas.add(orderData2);
                    break;
                }
            }
        }
        orderDatas.add(sepLine);
        if (editMode) {
            orderData2 = new PrintData();
            orderData2.setText("*** CANCELLATION ***");
            orderData2.setStyle("text-align: center");
            orderDatas.add(orderData2);
        }
        // A cancellation prints the items twice: first negated, then as positive amounts
        int n;
        if (editMode) {
            n = 2;
        } else {
            n = 1;
        }
        // In edit mode the item block runs twice. Pass 1 prefixes every quantity with "-", and
        // pass 2 prints the rate as its absolute value. Outside edit mode there is a single pass
        // with no sign change.
        for (int j = 1; j <= n; j++) {
            for (int i = 0; i < orderItems.size(); i++) {

                // The quantity prints without its fraction when that fraction is zero. For
                // example, 2.0 prints as "2", while 2.5 stays "2.5".
                String qty = "" + orderItems.get(i).getQuantity();
                String[] qy = qty.split("\\.");
                if (Integer.parseInt(qy[1]) <= 0) {
                    qty = "" + qy[0];
                }
                if (editMode && j == 1) {
                    qty = "-" + qty;
                }
                if (!orderItems.get(i).getTipAmount().equals(0.0)) {
                    String tipAmount = "" + orderItems.get(i).getTipAmount();
                    String[] ty = tipAmount.split("\\.");

                    if (Integer.parseInt(ty[1]) <= 0) {
                        tipAmount = "" + ty[0];
                    }
                    // Items with a tip amount print as "(qty*tip)" and their line amount is qty ×
                    // tip × rate. For example, 2 × 1.5 × 4.00 = 12.00.
                    qty = "(" + qty + "*" + tipAmount + ")" + "   " + orderItems.get(i).getDescription() + " ***";
                } else {
                    qty = "" + qty + "   " + orderItems.get(i).getDescription() + " ***";
                }

                Double rate = orderItems.get(i).getUnitPriceValue();
                if (j == 2) {
                    rate = Math.abs(rate);
                }
                String amt = "";
                if (!orderItems.get(i).getTipAmount().equals(0.0)) {
                    amt = "" + AppController.formatAmount("" + (orderItems.get(i).getQuantity() * orderItems.get(i).getTipAmount() * rate)
                            , orderTotals.getSequence(), 0);
                } else {
                    amt = "" + AppController.formatAmount("" + (orderItems.get(i).getQuantity() * rate)
                            , orderTotals.getSequence(), 0);
                }
                // Each item line is built as "qty   description ***" and the "***" placeholder is
                // then replaced by spaces. The count here is 42 minus the qty text length plus the
                // amount length. For example, "2   Burger ***" (14 chars) with amount "5.00" (4
                // chars) gives 32 spaces. A negative count adds no spaces, so "***" is simply
                // removed.
                int paddingCount = 42;
                paddingCount = paddingCount - qty.length() + amt.length();

                String pdngStr = "";
                for (int k = 0; k < paddingCount; k++) {
                    pdngStr += " ";
                }
                String newPdg = pdngStr;
                qty = qty.replace("***", "" + newPdg);

                orderData2 = new PrintData();
                orderData2.setText(qty + amt);
                orderData2.setStyle("font-size: 13px");
                orderData2.setType("item");
                orderDatas.add(orderData2);
            }

        }
        orderDatas.add(sepLine);
        orderData2 = new PrintData();
        if (!editMode) {
            // In edit mode both totals and the cash line print 0.00 instead of the stored values.
            orderData2.setText("TOTAL " + orderTotals.getComment() + ":  " + barcodeValue);
        } else {
            orderData2.setText("TOTAL " + orderTotals.getComment() + ": 0.00");
        }
        orderData2.setStyle("font-size: 32px;font-weight: bold;text-align: center");
        orderDatas.add(orderData2);

        orderDatas.add(sepLine2);
        orderData2 = new PrintData();
        if (!editMode) {
            orderData2.setText("TOTAL " + orderTotals.getUnitName() + ":  " + grandTotalText);
        } else {
            orderData2.setText("TOTAL " + orderTotals.getUnitName() + ": 0.00");
        }
        orderData2.setStyle("font-size: 32px;font-weight: bold;text-align: center");
        orderDatas.add(orderData2);

        orderDatas.add(sepLine2);

        // "*#" marks where the padding to the receipt width goes
        String tax1 = "";
        // The Double fields read from here on are unboxed for the comparison. Each must be
        // non-null before this method runs, or a NullPointerException is thrown.
        if (grandTotal > 0) {
            tax1 = "Service:*#" + AppController.formatAmount("" + grandTotal,
                    orderTotals.getSequence(), 0);
        }
        String tax2 = "";
        // taxes.get(n) is only reached when the matching amount is positive. The taxes list must
        // hold at least as many entries as the highest positive tax slot. Tax amounts use
        // formatting mode 2 when a customer is set and 1 otherwise.
        if (tax1Amount > 0) {
            tax2 = taxes.get(0).getDescription()+ ": *#" + AppController.formatAmount("" + tax1Amount,
                    orderTotals.getSequence(), isCustomerSet ? 2 : 1);
        }
        String tax3 = "";
        if (tax2Amount > 0) {
            tax3 = taxes.get(1).getDescription() + ": *#" + AppController.formatAmount("" + tax2Amount,
                    orderTotals.getSequence(), isCustomerSet ? 2 : 1);
        }
        String tax4 = "";
        if (tax3Amount > 0) {
            tax4 = taxes.get(2).getDescription() + ": *#" + AppController.formatAmount("" + tax3Amount,
                    orderTotals.getSequence(), isCustomerSet ? 2 : 1);
        }
        String tax5 = "";
        if (tax4Amount > 0) {
            tax5 = taxes.get(3).getDescription() + ": *#" + AppController.formatAmount("" + tax4Amount,
                    orderTotals.getSequence(), isCustomerSet ? 2 : 1);
        }
        String tax6 = "";
        if (tax5Amount > 0) {
            tax6 = taxes.get(4).getDescription() + ": *#" + AppController.formatAmount("" + tax5Amount,
                    orderTotals.getSequence(), isCustomerSet ? 2 : 1);
        }
        if (!tax1.equals("")) {
            // The "*#" marker counts toward the length, so the finished line is always 40
            // characters whenever the text is shorter than 42. For example, "Service:*#12.50" is
            // 15 characters, gets 27 spaces, and ends up 13 + 27 = 40 characters.
            int paddingCount = 42 - tax1.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax1 = tax1.replace("*#", "" + paddingStr);
            orderData2 = new PrintData();
            orderData2.setText(tax1);
            orderData2.setStyle("font-size: 13px");
            orderDatas.add(orderData2);
        }

        if (!tax2.equals("")) {
            int paddingCount = 42 - tax2.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax2 = tax2.replace("*#", "" + paddingStr);
            orderData2 = new PrintData();
            orderData2.setText(tax2);
            orderData2.setStyle("font-size: 13px");
            orderDatas.add(orderData2);
        }

        if (!tax3.equals("")) {
            int paddingCount = 42 - tax3.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax3 = tax3.replace("*#", "" + paddingStr);
            orderData2 = new PrintData();
            orderData2.setText(tax3);
            orderData2.setStyle("font-size: 13px");
            orderDatas.add(orderData2);
        }
        if (!tax4.equals("")) {
            int paddingCount = 42 - tax4.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax4 = tax4.replace("*#", "" + paddingStr);
            orderData2 = new PrintData();
            orderData2.setText(tax4);
            orderData2.setStyle("font-size: 13px");
            orderDatas.add(orderData2);
        }
        if (!tax5.equals("")) {
            int paddingCount = 42 - tax5.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax5 = tax5.replace("*#", "" + paddingStr);
            orderData2 = new PrintData();
            orderData2.setText(tax5);
            orderData2.setStyle("font-size: 13px");
            orderDatas.add(orderData2);
        }
        if (!tax6.equals("")) {
            int paddingCount = 42 - tax6.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax6 = tax6.replace("*#", "" + paddingStr);
            orderData2 = new PrintData();
            orderData2.setText(tax6);
            orderData2.setStyle("font-size: 13px");
            orderDatas.add(orderData2);
        }
        orderDatas.add(sepLine2);

        orderData2 = new PrintData();
        orderData2.setText("Payment:");
        orderData2.setStyle("font-size: 32px;font-weight: bold;text-align: center");
        orderDatas.add(orderData2);

        orderData2 = new PrintData();
        if (!editMode) {
            orderData2.setText("Cash:  " + barcodeValue);
        } else {
            orderData2.setText("Cash: 0.00");
        }
        orderData2.setStyle("font-size: 32px;font-weight: bold;text-align: center");
        orderDatas.add(orderData2);

        orderDatas.add(sepLine2);

        // The remark line is printed only when the title is non-empty.
        if (!orderTotals.getTitle().equals("")) {
            orderData2 = new PrintData();
            orderData2.setText("Remark:" + orderTotals.getTitle());
            orderData2.setStyle("font-size: 13px;text-align: center");
            orderDatas.add(orderData2);
        }

        // The tip line is printed only when the weight is non-zero.
        if (orderTotals.getWeight() != 0) {
            orderData2 = new PrintData();
            orderData2.setText(this.getResources().getString(R.string.tip_colon_text) + orderTotals.getWeight());
            orderData2.setStyle("font-size: 13px;text-align: center");
            orderDatas.add(orderData2);
        }

        orderDatas.add(sepLine2);
        orderData2 = new PrintData();
        orderData2.setText("You have been served by:" + "\n" + signInService.getName() + "\n");
        orderData2.setStyle("font-size: 13px;text-align: center");
        orderDatas.add(orderData2);

        orderDatas.add(sepLine2);

        orderData2 = new PrintData();
        String branchAddress = "";
        // Each non-empty branch field becomes its own line, and the last field gets no trailing
        // newline.
        if (definitions.getBranch().getBranchId().length() > 0) {
            branchAddress += definitions.getBranch().getBranchId() + "\n";
        }
        if (definitions.getBranch().getCity().length() > 0) {
            branchAddress += definitions.getBranch().getCity() + "\n";
        }
        if (definitions.getBranch().getCountryId().length() > 0) {
            branchAddress += definitions.getBranch().getCountryId() + "\n";
        }
        if (definitions.getBranch().getFedId().length() > 0) {
            branchAddress += definitions.getBranch().getFedId() + "\n";
        }
        if (definitions.getBranch().getMainCurrency().length() > 0) {
            branchAddress += definitions.getBranch().getMainCurrency();
        }
        orderData2.setText(branchAddress);
        orderData2.setStyle("font-size: 13px;text-align: center");
        orderDatas.add(orderData2);

        orderDatas.add(sepLine2);

        orderData2 = new PrintData();
        orderData2.setText("Reason:_____________________________________________");
        orderData2.setStyle("font-size: 13px;text-align: center");
        orderDatas.add(orderData2);

        orderDatas.add(sepLine2);


        orderData2 = new PrintData();
        orderData2.setText("Signature:__________________________________________");
        orderData2.setStyle("font-size: 13px;text-align: center");
        orderDatas.add(orderData2);


        return orderDatas;
    }

    /**
     * Attaches the customer to the order. The customer id is stored as the table number and the
     * customer's automatic discount as the printer id, and the cart is updated before the label
     * changes.
     */
    private void applyCustomerInfo(POJO_SD_CUSTOMERINFO customer) {
        customerId = customer.getCustomerId();
        orderTotals.setTableNumber(customerId);
        orderTotals.setPrinterId(customer.getAutomaticDiscount());
        CartManager.getInstance().setCart(orderTotals);
        actionCustomerText.setText(customer.getName() + " " + customer.getFamilyName());
    }

}
