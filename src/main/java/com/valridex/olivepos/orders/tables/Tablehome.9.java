package com.valridex.olivepos.orders.tables;

import android.app.Dialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.ModifierDialog;
import com.valridex.olivepos.orders.dialogs.RemarkDialog;
import com.valridex.olivepos.orders.items.AmountRecord;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.TableItemsPOJO;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tablehome extends ApiActivity
        implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {
    static boolean hasCashDrawer;
    static boolean allowRefund;
    /**
     * This list is static, so every instance of this activity shares it. Loading a table clears
     * and refills it for all of them.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    ModifierDialog itemPicker;
    int guestCount;
    RecyclerView recyclerView;
    List<OrderItem> pendingItems;
    ItemGridAdapter meterAdapter;
    TakeAwayItemAdapter adapter;
    boolean allowDeleteItems;
    TextView dateText;
    TextView seatText;
    boolean allowReprint;
    TextView totalText;
    boolean allowSplit;
    TextView dateView;
    TextView discountText;
    TextView balanceView;
    l footerAdapter;
    TextView customerText;
    TextView statusText;
    TextView subtotalText;
    ActiveUserDATA activeUser;
    TextView taxText;
    SignInService signInService;
    GestureDetector gestureDetector;
    TextView cashText;
    TextView discountAmountText;
    TextView customerNameText;
    List<Physical_printer_types> printerTypes;
    TextView balanceText;
    TextView dueText;
    ImageView backButton;
    List<OrderPayload> counterItems;
    ImageView printButton;
    DefinitionsModal definitions;
    ImageView deleteButton;
    ImageView closeButton;
    View emptyView;
    List<OrderSummary> modifierList;
    int pageIndex;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    int orderType;
    List<POJO_GC_CONFIG> configs;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<String> notes;
    List<POJO_SD_TAX> taxes;
    private final int requestCode;
    int employeeId;
    int customerId;
    int orderIndex;
    int courseIndex;
    int itemCount;
    int currentCourse;
    Double discountAmount;
    Double discountTotal;
    Double serviceCharge;
    boolean hasAppliedPrice;
    boolean isDatePickerEnabled;
    boolean allowChangeSeat;
    String tableNumber;
    String meritsApplied;
    String meritsTotalPoints;
    String meritsCustomerId;
    String invoiceNumber;
    String loadedInvoiceNumber;
    String offlineInvoiceNumber;
    String categoryName;
    String itemCategory;
    String customerName;
    String orderRemark;
    Double advanceAmount;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_BARCODES> barcodes;
    OrderItemDetails orderTotals;
    List<Discount> discounts;
    boolean hasPrintedInvoice;
    boolean allowPrint;
    private ZXingScannerView scannerView;
    private int pendingRequests;

    /**
     * Every item gets combo id 1. Any exception from refreshList is dropped, so the reset stands
     * even when the list cannot be redrawn.
     */
    public void resetItemStates() {
        if (!(orderItems.size() == 0)) {
            for (int i = 0; i < orderItems.size(); i++) {
                orderItems.get(i).setComboId(1);
            }
        }
        try {
            refreshList();
        } catch (Exception ignored) {

        }
    }

    /**
     * Online, the order is sent to the transaction path. Offline, or after a confirmed timeout, it
     * goes through saveOrder instead.
     */
    public void sendOrder() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            JSONObject orderJson = buildOrderJson(0);

            new RestApiClient2(this, AppConstants.putTransactionPath, orderJson, definitions, "", new RestApiClient2.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response, Header[] headers) {
                    Log.d("SAVE_ORDER Response", response.toString());
                    try {
                        JSONObject saveOrder = response.getJSONObject("response");
                        if (saveOrder.getString("status").equals("OK")) {
                            invoiceNumber = saveOrder.getString("invoice_nbr");
                            // resetTable runs either way. With the date picker enabled, the
                            // session note is also set to the current time in milliseconds and the
                            // item count to 0.
                            if (!isDatePickerEnabled) {
                                resetTable();
                            } else {
                                resetTable();
                                AppSession.getInstance().setOrderNote(System.currentTimeMillis() + "");
                                AppSession.getInstance().setItemCount(0);
                            }
                        } else {
                            // A non-OK status only alerts, and invoiceNumber keeps its earlier
                            // value.
                            AppController.showAlert(getString(com.valridex.olivepos.R.string.serverError), "error occurred", Tablehome.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The progress indicator is hidden after both OK and non-OK responses, and
                    // after a parse error.
                    AppController.hideProgress();
                }

                @Override
                public void onError(String error) {
                    if (error.contains("Timeout")) {
                        ConfirmDialog.getInstance().show(Tablehome.this, getString(com.valridex.olivepos.R.string.workTemp), new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                saveOrder();
                            }
                        });
                    } else {
                        AppController.showAlert(getString(com.valridex.olivepos.R.string.omega_soft), "error occurred", Tablehome.this);
                    }
                }
            });
        } else {
            saveOrder();
        }
    }

    public void loadTableItems(int tNumber) {
        POJO_GC_EMPLOYEE employee = AppController.findEmployee(definitions, signInService);

        final int fCode = AppController.resolveWorkstationCounter(definitions, signInService, this.orderType, 5, 0);

        int orderIntType = this.orderType;

        // Picks the key matching order type 1 to 5, from the employee record when one is found and
        // from the sign-in data otherwise. Any other order type sends an empty key. For example,
        // type 3 with an employee found uses employee.getKey3().
        String key = orderIntType == 2 ? (employee != null ? employee.getKey2() : signInService.getKey2()) : orderIntType == 3 ? (employee != null ? employee.getKey3() : signInService.getKey3()) : orderIntType == 5 ? (employee != null ? employee.getKey5() : signInService.getKey5()) : orderIntType == 4 ? (employee != null ? employee.getKey4() : signInService.getKey4()) : orderIntType == 1 ? (employee != null ? employee.getKey1() : signInService.getKey1()) : "";
        RequestParams params = new RequestParams();
        // A failure while adding parameters is ignored, and the request goes out with whatever was
        // already added.
        try {
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("table_number", tNumber);
            params.put("invoicenumber", loadedInvoiceNumber);
            params.put("function", "" + fCode);
            params.put("key", key);
        } catch (Exception ignored) {
        }
        new ConfigAsyncRestClient(Tablehome.this, definitions, AppConstants.tablesItemsPath, params, "notshow", new ConfigAsyncRestClient.ConfigResponseListener() {
            @Override
            public void onSuccess(JSONObject response, Header[] headers) {
                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject mainResponse = response.getJSONObject("response");

                    // A non-OK status and a JSON parse error both fall back to loadOrderItems.
                    if (mainResponse.getString("status").equals("OK")) {
                        TableItemsPOJO tableItemsPOJO = gson.fromJson((mainResponse + ""), TableItemsPOJO.class);
                        currentCourse = tableItemsPOJO.getCurrentCourse();
                        itemCount = tableItemsPOJO.getItemCount();
                        AppConstants.syncCount = tableItemsPOJO.getSyncCount();
                        meritsApplied = String.valueOf(tableItemsPOJO.getMeritsApplied());
                        meritsTotalPoints = String.valueOf(tableItemsPOJO.getMeritsTotalPoints());
                        meritsCustomerId = String.valueOf(tableItemsPOJO.getMeritsCustomerId());
                        // The fire indicator shows only while at least one course beyond the
                        // current one remains. For example, itemCount 3 and currentCourse 1 show
                        // "2" with the fire text. Otherwise currentCourse drops to 0.
                        if (itemCount - currentCourse >= 1) {
                            cashText.setVisibility(View.VISIBLE);
                            cashText.setText(currentCourse+1+"\n"+(getResources().getString(com.valridex.olivepos.R.string.fire_text)));
                        } else {
                            cashText.setVisibility(View.GONE);
                            currentCourse = 0;
                        }

                        //======================read in data==================================
                        loadedInvoiceNumber = String.valueOf(mainResponse.getLong("invoice_nbr"));
                        int empID = 0, rc = 0;
                        List<OrderItem> itemsList = tableItemsPOJO.getItems();
                        // With no items an alert is shown and orderItems is left as it was.
                        if (itemsList.size() == 0) {
                            AppController.showAlert(getResources().getString(com.valridex.olivepos.R.string.olive_text), getResources().getString(com.valridex.olivepos.R.string.item_not_available_msg), Tablehome.this);
                        } else {
                            //================================load employee id======================
                            try {
                                JSONArray orderItemsJSONArray = mainResponse.getJSONArray("items");
                                JSONObject jsonObject = orderItemsJSONArray.getJSONObject(0);
                                loadedInvoiceNumber = jsonObject.getLong("INVOICENUMBER") + "";
                                empID = jsonObject.getInt("USERID");

                                //======================check for print==================================
                                try {
                                    JSONArray printItemsJSONArray = mainResponse.getJSONArray("items");
                                    JSONObject printJsonObject = printItemsJSONArray.getJSONObject(0);
                                    rc = printJsonObject.getInt("NUBEROFPRINT");
                                    // Counts as already printed only when the print count is
                                    // nonzero and the invoice number is at least 100000. For
                                    // example, count 1 with invoice 123456 gives true, and count 1
                                    // with invoice 99999 gives false. If the invoice text is not
                                    // numeric, the parse throws and the previous flag stays.
                                    hasPrintedInvoice = rc != 0 && Long.parseLong(loadedInvoiceNumber) >= 100000;
                                    if (!allowPrint && hasPrintedInvoice) {
                                        printInvoice();
                                        footerAdapter.m(null);
                                    }
                                } catch (Exception ignored) {
                                }
                            } catch (Exception ignored) {
                            }

                            List<AmountRecord> amountRecords = tableItemsPOJO.getAmountRecords();
                            if (!(amountRecords.size() == 0)) {
                                try {
                                    for (int i = 0; i < amountRecords.size(); i++) {
                                        // advanceAmount is not reset here, so each load adds to
                                        // what it already holds. Any exception stops the sum where
                                        // it is.
                                        advanceAmount += amountRecords.get(i).getAmount();
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            invoiceNumber = loadedInvoiceNumber;
                            //=======================access authority from loaded items================
                            boolean hasVoidItemsAccess = false;
                            // The user may load the items when they opened this order, or when any
                            // employee config has code 12 with value -1. Otherwise the
                            // access-denied dialog closes the activity.
                            if (empID == signInService.getEmployeeId()) {
                                hasVoidItemsAccess = true;
                            } else {
                                for (int i = 0; i < employeeConfigs.size(); i++) {
                                    if (employeeConfigs.get(i).getConfigCode() == 12 && employeeConfigs.get(i).getConfigValue() == -1) {
                                        hasVoidItemsAccess = true;
                                        break;
                                    }
                                }
                            }
                            if (!hasVoidItemsAccess) {
                                OkDialog.getInstance().show(Tablehome.this, getResources().getString(com.valridex.olivepos.R.string.acces_desnied_error_msg), new OkDialog.OnOkListener() {
                                    @Override
                                    public void onOkClicked() {
                                        finish();
                                    }
                                });
                            } else {
                                //=====================parse data================================
                                if (orderItems == null) {
                                    orderItems = new ArrayList<>();
                                } else
                                    orderItems.clear();
                                for (int i = 0; i < itemsList.size(); i++) {
                                    OrderItem item = new OrderItem();
                                    item.setComboId(1);
                                    item.setUserIdValue(0);
                                    item.setVariantId(0);
                                    item.setFlagValue(0);
                                    item.setSeatNumber(AppConstants.retryCount);
                                    // This compares the raw course number before it is defaulted
                                    // below. After currentCourse was reset to 0, only items whose
                                    // raw course is 0 or less are marked fired (batch 2).
                                    if(itemsList.get(i).getCourseNumberValue()<=currentCourse)
                                        item.setBatchNumber(2); //fired item
                                    else item.setBatchNumber(0);
                                    item.setTableName("");
                                    // Missing values get defaults: quantity 1, tip 0, and a
                                    // generated item id when the id is 0.
                                    item.setQuantity(itemsList.get(i).getQuantity() == null ? 1 : itemsList.get(i).getQuantity());
                                    item.setTipAmount(itemsList.get(i).getTipAmount() == null ? 0.00 : itemsList.get(i).getTipAmount());
                                    item.setProductId(itemsList.get(i).getProductIdValue() == null ? 0.00 : itemsList.get(i).getProductIdValue());
                                    item.setItemId(itemsList.get(i).getItemId() == 0 ? AppController.generateItemId() : itemsList.get(i).getItemId());
                                    // A course number of 0 is stored as 1, but the fired check
                                    // above used the raw value.
                                    item.setCourseNumber(itemsList.get(i).getCourseNumberValue() == 0 ? 1 : itemsList.get(i).getCourseNumberValue());
                                    item.setMenuId(itemsList.get(i).getMenuId() == null ? 0 : itemsList.get(i).getMenuId());
                                    item.setMenuDescription(itemsList.get(i).getMenuDescription() == null ? "" : "" + itemsList.get(i).getMenuDescription());
                                    item.setDescription(itemsList.get(i).getDescription() == null ? "" : "" + itemsList.get(i).getDescription());
                                    item.setKitchenDescription(itemsList.get(i).getKitchenDescription() == null ? "" : "" + itemsList.get(i).getKitchenDescription());

                                    item.setUnitPrice(itemsList.get(i).getUnitPriceValue() == null ? 0.00 : itemsList.get(i).getUnitPriceValue());
                                    item.setItemRemark(itemsList.get(i).getItemRemark() == null ? "" : itemsList.get(i).getItemRemark() + "");
                                    item.setSlFunction(itemsList.get(i).getSlFunction() == null ? 0.00 : itemsList.get(i).getSlFunction());
                                    item.setModifierGroup(itemsList.get(i).getModifierGroupValue() == null ? 0 : itemsList.get(i).getModifierGroupValue());
                                    item.setSlGroup(itemsList.get(i).getInvoiceNumber() == null ? 0 : itemsList.get(i).getInvoiceNumber());

                                    item.setPriceLevel1(itemsList.get(i).getPriceLevel1() == null ? 0.00d : itemsList.get(i).getPriceLevel1());
                                    item.setPriceLevel2(itemsList.get(i).getPriceLevel2() == null ? 0.00d : itemsList.get(i).getPriceLevel2());
                                    item.setPriceLevel3(itemsList.get(i).getPriceLevel3() == null ? 0.00d : itemsList.get(i).getPriceLevel3());
                                    item.setPriceLevel4(itemsList.get(i).getPriceLevel4() == null ? 0.00d : itemsList.get(i).getPriceLevel4());

                                    // A separate-customer value of 0 becomes 1, so the sort below
                                    // puts these items with customer 1.
                                    item.setSeparateCustomers(itemsList.get(i).getSeparateCustomers() == 0 ? 1 : itemsList.get(i).getSeparateCustomers());


                                    item.setPrintout1(itemsList.get(i).getPrintout1());
                                    item.setPrintout2(itemsList.get(i).getPrintout2());
                                    item.setPrintout4(itemsList.get(i).getPrintout4());
                                    item.setPrintout5(itemsList.get(i).getPrintout5());
                                    item.setPrintout6(itemsList.get(i).getPrintout6());

                                    item.setOpenedBy(itemsList.get(i).getOpenedBy());
                                    item.setFire(itemsList.get(i).isFire());
                                    orderItems.add(item);
                                    // The customer id comes from the first item only. An id of 0
                                    // is stored as -1.
                                    if (i == 0) {
                                        customerId = itemsList.get(i).getCustomerId() == 0 ? -1 : itemsList.get(i).getCustomerId();
                                        orderTotals.setTableNumber(customerId);
                                    }

                                }
                                refreshHeader();
                                // Sorts by separate-customer number, ascending. Collections.sort
                                // is stable, so items of one customer keep the server order.
                                Collections.sort(orderItems, (first, second) -> Integer.valueOf(first.getSeparateCustomers()).compareTo(second.getSeparateCustomers()));
                                adapter.setItems(orderItems);
                                // Discounts are replaced only when the response carries them;
                                // otherwise the earlier ones stay.
                                if (tableItemsPOJO.getDiscounts() != null) {
                                    discounts = tableItemsPOJO.getDiscounts();
                                    buildPaymentLists();
                                }
                            }
                        }

                    } else loadOrderItems();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadOrderItems();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                // On a timeout the user may retry through loadOrderItems. If the dialog cannot be
                // shown, the activity finishes instead.
                if (error.contains("Timeout")) {
                    try {
                        ConfirmDialog.getInstance().show(Tablehome.this, getString(com.valridex.olivepos.R.string.workTemp), new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                loadOrderItems();
                            }
                        });
                    } catch (Exception ignore) {
                        finish();
                    }
                } else {
                    AppController.showAlert(getString(com.valridex.olivepos.R.string.omega_soft), "error occurred", Tablehome.this);
                }
            }
        });
    }

    /**
     * Adding an item lowers the matching counter and removing raises it. On removal a count of -1
     * is left as it is. Every counter with the same product id is changed, and the whole list is
     * then stored and saved.
     */
    public void adjustMeterCounter(Double prodId, boolean isAdd) {
        for (int kk = 0; kk < meterCounters.size(); kk++) {
            if (meterCounters.get(kk).getProductId().equals(prodId)) {
                POJO_SD_METERCOUNTER counter = meterCounters.get(kk);

                if (isAdd)
                    counter.setCount(meterCounters.get(kk).getCount() - 1);
                else if (counter.getCount() == -1) {
                } else {
                    counter = meterCounters.get(kk);
                    counter.setCount(meterCounters.get(kk).getCount() + 1);
                }
            }
        }
        definitions.setMeterCounter(meterCounters);
        meterAdapter.notifyDataSetChanged();
        AppController.getInstance().saveDefinitionAsync(definitions);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    public void updateTotals() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread and does nothing while the shared list is null.
                if (orderItems == null)
                    return;

                recyclerView.l1(orderItems.size() - 1);
                Double total = 0.0;
                for (int i = 0; i < orderItems.size(); i++) {
                    Double initial1 = orderItems.get(i).getUnitPriceValue() == null ? 0.00d : orderItems.get(i).getUnitPriceValue();
                    // A tip amount of exactly 0 counts as a factor of 1, not as zero. For example,
                    // price 2.50, tip 0 and quantity 3 add 7.50, while tip 2 adds 15.00.
                    Double initial = orderItems.get(i).getTipAmount().equals(0.00d) ? 1 : orderItems.get(i).getTipAmount();
                    total += initial1 * initial * (orderItems.get(i).getQuantity());
                }
                // The same total is shown twice: once divided by the multiplier and once by the
                // unit factor, each formatted with its own value.
                orderTotals.setSurcharge(total);
                totalText.setText(orderTotals.getComment());
                dateView.setText(AppController.formatAmount((orderTotals.getSurcharge() / orderTotals.getMultiplier()) + "", orderTotals.getSequence(), 0));
                discountText.setText(orderTotals.getUnitName());
                balanceView.setText(AppController.formatAmount(orderTotals.getSurcharge() / orderTotals.getUnitFactor() + "", orderTotals.getGroupId(), 0));
            }
        });
    }

    //==============================refresh meter view===========================
    public void refreshMeterView() {
        meterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // 4 and 8 match the LEFT and RIGHT swipe directions of ItemTouchHelper.
        if (direction == 4) { // Swiped Left
            if ((viewHolder instanceof TakeAwayItemAdapter.TakeAwayItemViewHolder) && position != -1 && orderItems != null) {
                if (orderItems.size() != 0) {
                    // Items with modifier group 1 are never removed by a swipe. Variant 1 is
                    // removed, its meter count is restored and the modifier picker reopens for its
                    // original price. Variant 2 is only removed and its count restored.
                    if (orderItems.get(position).getVariantId() == 1 && orderItems.get(position).getModifierGroup() != 1) {
                        // Read these values before removal, because after removeItem the same
                        // position refers to the next item.
                        Double orignalPrice = orderItems.get(position).getInvoiceNumber();
                        Double productId = orderItems.get(position).getProductIdValue();
                        Double unitPrice = orderItems.get(position).getUnitPriceValue();

                        adapter.removeItem(position);

                        refreshList();
                        adjustMeterCounter(Double.parseDouble("" + productId), false);
                        showModifiers(unitPrice, 0, 1, 0, AppController.getInstance().filterSalesItems(salesItems, orignalPrice), 1);
                    } else if (orderItems.get(position).getVariantId() == 2 && orderItems.get(position).getModifierGroup() != 1) {
                        Double productId = orderItems.get(position).getProductIdValue();
                        adapter.removeItem(position);
                        refreshList();
                        adjustMeterCounter(Double.parseDouble("" + productId), false);
                    } else {
                        if (orderItems.get(position).getModifierGroup() != 1)
                            removeItem(position);
                    }
                }
            }
        } else if (direction == 8) { // Swiped Right
            // The right swipe checks only for -1, so orderItems must hold this position.
            if (position == -1)
                return;
            if (orderItems.get(position).getModifierGroup() != 1) {
                String remark = orderItems.get(position).getItemRemark();
                // An empty remark opens the dialog with the placeholder text instead.
                final String initialText = remark.isEmpty() ? getResources().getString(com.valridex.olivepos.R.string.write_here) : remark;

                RemarkDialog.getInstance().show(this, getResources().getString(com.valridex.olivepos.R.string.item_remark), initialText, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onSubmit(String enteredRemark, Dialog dialog) {
                        dialog.dismiss();
                        // This writes to whatever item sits at the captured position when the
                        // remark is submitted.
                        orderItems.get(position).setItemRemark("" + enteredRemark);
                        Tablehome.this.refreshList();
                    }

                    @Override
                    public void onCancel() {
                        // Refreshes on cancel as well, so the swiped row is drawn again.
                        Tablehome.this.refreshList();
                    }
                });
            } else {
                // The list is refreshed even when nothing changes, so the swiped row is drawn
                // again.
                refreshList();
            }
        }
    }

    @Override
    public void handleResult(Result result) {
        // The scanner restarts before the code is handled, so scanning resumes even if handling
        // throws.
        startScanner(pendingRequests);
        handleScannedCode(result.getText());
    }
}
