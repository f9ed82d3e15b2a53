package com.valridex.olivepos.orders.tables;

import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.items.AmountRecord;
import com.valridex.olivepos.orders.items.OrderHeader;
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
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.TableItemsPOJO;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {
    static boolean isDirtyFlag;
    /**
     * This list is static, so its contents outlive the activity and are shared by every Tablehome
     * instance.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    int pendingFireCount;
    RecyclerView recyclerView;
    List<OrderItem> pendingItems;
    ItemGridAdapter meterAdapter;
    TakeAwayItemAdapter adapter;
    boolean allowDeleteItems;
    TextView tableText;
    TextView seatText;
    TextView customerText;
    TextView statusText;
    TextView subtotalText;
    TextView taxText;
    TextView discountText;
    l swipeHelper;
    TextView totalView;
    TextView balanceView;
    TextView changeText;
    ActiveUserDATA activeUser8;
    TextView tipsText;
    SignInService signInService;
    GestureDetector gestureDetector;
    TextView cashText;
    TextView cardText;
    TextView creditText;
    TextView servicesText;
    TextView feedBackText;
    ImageView backButton;
    List<OrderSummary> orderSummaries;
    ImageView backButton2;
    DefinitionsModal definitions;
    ImageView printButton;
    ImageView deleteButton;
    View emptyView;
    List<OrderPayload> orderPayloads;
    int guestCount;
    int orderType;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<POJO_SD_GROUPS> groups;
    int dineMode;
    int tipId;
    int customerId;
    int courseNumber;
    int courseIndex;
    int pageIndex;
    int currentCourse;
    Double subTotal;
    Double taxAmount;
    Double creditAmount;
    boolean allowEditItem;
    boolean goToHome;
    boolean allowRefund;
    String salesMan;
    String meritsApplied;
    String meritsTotalPoints;
    String meritsCustomerId;
    String invoiceNumber2;
    String tableNumber;
    String customerName;
    String categoryName;
    String itemCategory;
    String creditCustName;
    Double advanceAmount;
    List<POJO_SD_SALESITEMS> salesItems;
    OrderItemDetails orderTotals;
    List<Discount> discounts2;
    boolean hasPrintedInvoice;
    boolean allowPrint;
    private ZXingScannerView scannerView;
    private int scanMode;

    // Loads the open order of the table: from the server when online, else from the locally saved sales.
    // Without an invoice number, adds the pending sales item to the cart instead.
    public void loadOrder() {
        if (invoiceNumber2 != null && !invoiceNumber2.equals("") ) {
            if(AppController.getInstance().isInternetAvailable(this)) {

                POJO_GC_EMPLOYEE employee = AppController.findEmployee(this.definitions, signInService);

                int queryFunction = AppController.resolveWorkstationCounter(this.definitions, signInService, orderType, 5, 0);

                String queryKey = "";

                // The key is picked by orderType 1 to 5 from the employee if one was found,
                // otherwise from the sign-in service. Any other orderType sends an empty key.
                if (orderType == 1) {
                    queryKey = employee != null ? employee.getKey1() : signInService.getKey1();
                } else if (orderType == 2) {
                    queryKey = employee != null ? employee.getKey2() : signInService.getKey2();
                } else if (orderType == 3) {
                    queryKey = employee != null ? employee.getKey3() : signInService.getKey3();
                } else if (orderType == 4) {
                    queryKey = employee != null ? employee.getKey4() : signInService.getKey4();
                } else if (orderType == 5) {
                    queryKey = employee != null ? employee.getKey5() : signInService.getKey5();
                }

                RequestParams params = new RequestParams();
                // Failures while filling params are ignored, and the request is still sent with
                // whatever was added.
                try {
                    params.put("omega_customerid", "" + signInService.getAddress());
                    params.put("invoicenumber", invoiceNumber2);
                    // In dineMode 1 the table number is sent as null.
                    params.put("table_number", dineMode == 1 ? null : tableNumber);
                    params.put("function", "" + queryFunction);
                    params.put("key", queryKey);
                } catch (Exception e){ }
                new ConfigAsyncRestClient(this, definitions, AppConstants.tablesItemsPath, params, "", new ConfigAsyncRestClient.ConfigResponseListener() {

                    @Override
                    public void onSuccess6(JSONObject jsonObject, Header[] headers) {
                        try {
                            Gson gson = new GsonBuilder().create();
                            JSONObject object = jsonObject.getJSONObject("response");
                            if (object.getString("status").equals("OK")) {
                                TableItemsPOJO pojo = gson.fromJson("" + object, TableItemsPOJO.class);
                                List<OrderItem> fromServer = pojo.getItems();
                                meritsApplied = String.valueOf(pojo.getMeritsApplied());
                                meritsTotalPoints = String.valueOf(pojo.getMeritsTotalPoints());
                                meritsCustomerId = String.valueOf(pojo.getMeritsCustomerId());
                                // An empty item list leaves orderItems, the header and the adapter
                                // untouched. The merits fields above are still overwritten.
                                if (fromServer.size() != 0) {
                                    // A new list replaces the old one rather than clearing it.
                                    // Anything still holding the old reference keeps the old rows.
                                    orderItems = new ArrayList<>();
                                    for (int i = 0; i < fromServer.size(); i++) {
                                        OrderItem item = new OrderItem();
                                        item.setComboId(dineMode == 1 ? 0 : 1);
                                        item.setUserIdValue(0);
                                        item.setVariantId(0);
                                        item.setFlagValue(0);
                                        item.setSeatNumber(AppConstants.retryCount);
                                        // The batch uses the raw course number, before line 188
                                        // turns 0 into 1. With currentCourse 2, courses 0, 1 and 2
                                        // get batch 2, and course 3 gets batch 0.
                                        if (fromServer.get(i).getCourseNumberValue() <= currentCourse) {
                                            item.setBatchNumber(2);
                                        } else {
                                            item.setBatchNumber(0);
                                        }
                                        item.setTableName("");
                                        // A missing quantity defaults to 1, not 0.
                                        item.setQuantity(fromServer.get(i).getQuantity() == null ? 1 : fromServer.get(i).getQuantity());
                                        item.setTipAmount(fromServer.get(i).getTipAmount() == null ? 0.0 : fromServer.get(i).getTipAmount());

                                        item.setProductId(fromServer.get(i).getProductIdValue() == null ? 0.0 : fromServer.get(i).getProductIdValue());
                                        // An item id of 0 from the server is replaced with a
                                        // generated cart id.
                                        item.setItemId(fromServer.get(i).getItemId() == 0 ? AppController.generateCartItemId() : fromServer.get(i).getItemId());
                                        // Course 0 is stored as course 1. Line 204 does the same
                                        // for a separateCustomers value of 0.
                                        item.setCourseNumber(fromServer.get(i).getCourseNumberValue() == 0 ? 1 : fromServer.get(i).getCourseNumberValue());
                                        item.setMenuId(fromServer.get(i).getMenuId() == null ? 0 : fromServer.get(i).getMenuId());
                                        item.setMenuDescription(fromServer.get(i).getMenuDescription() == null ? "" : fromServer.get(i).getMenuDescription() + "");
                                        item.setDescription(fromServer.get(i).getDescription() == null ? "" : fromServer.get(i).getDescription() + "");
                                        item.setKitchenDescription(fromServer.get(i).getKitchenDescription() == null ? "" : fromServer.get(i).getKitchenDescription() + "");
                                        item.setUnitPrice(fromServer.get(i).getUnitPriceValue() == null ? 0.0 : fromServer.get(i).getUnitPriceValue());
                                        item.setItemRemark(fromServer.get(i).getItemRemark() == null ? "" : fromServer.get(i).getItemRemark() + "");
                                        item.setSlFunction(fromServer.get(i).getSlFunction() == null ? 0.0 : fromServer.get(i).getSlFunction());
                                        item.setModifierGroup(fromServer.get(i).getMenuIdOrDefault() == null ? 0 : fromServer.get(i).getMenuIdOrDefault());
                                        item.setSlGroup(fromServer.get(i).getGroupId() == null ? 0.0 : fromServer.get(i).getGroupId());

                                        item.setPriceLevel1(fromServer.get(i).getPriceLevel1() == null ? 0.0 : fromServer.get(i).getPriceLevel1());
                                        item.setPriceLevel2(fromServer.get(i).getPriceLevel2() == null ? 0.0 : fromServer.get(i).getPriceLevel2());
                                        item.setPriceLevel3(fromServer.get(i).getPriceLevel3() == null ? 0.0 : fromServer.get(i).getPriceLevel3());
                                        item.setPriceLevel4(fromServer.get(i).getPriceLevel4() == null ? 0.0 : fromServer.get(i).getPriceLevel4());

                                        item.setSeparateCustomers(fromServer.get(i).getSeparateCustomers() == 0 ? 1 : fromServer.get(i).getSeparateCustomers());
                                        item.setPrintout1(fromServer.get(i).getPrintout1());
                                        item.setPrintout2(fromServer.get(i).getPrintout2());
                                        item.setPrintout4(fromServer.get(i).getPrintout4());
                                        item.setPrintout5(fromServer.get(i).getPrintout5());
                                        item.setPrintout6(fromServer.get(i).getPrintout6());
                                        item.setOpenedBy(fromServer.get(i).getOpenedBy());
                                        item.setFire(fromServer.get(i).isFire());
                                        orderItems.add(item);
                                    }

                                    try {
                                        // Invoice number and print count come from the first raw
                                        // item only. Any failure here, such as a missing key or a
                                        // non-numeric value, is swallowed and leaves
                                        // hasPrintedInvoice as it was.
                                        String invoiceNumber = object.getJSONArray("items").getJSONObject(0).getLong("INVOICENUMBER") + "";
                                        int nop = object.getJSONArray("items").getJSONObject(0).getInt("NUBEROFPRINT");
                                        // hasPrintedInvoice is true only when NUBEROFPRINT is
                                        // nonzero and the invoice number is at least 100000. For
                                        // example, invoice 99999 with 3 prints counts as not
                                        // printed, and invoice 100250 with 0 prints also counts as
                                        // not printed.
                                        hasPrintedInvoice = !(nop == 0 || Long.parseLong(invoiceNumber) < 100000);
                                        // The lock applies only when printing is not allowed and
                                        // the invoice counts as printed.
                                        if (!allowPrint && hasPrintedInvoice) {
                                            lockPrintedInvoice();
                                            swipeHelper.m(null);
                                        }
                                    } catch(Exception e){}
                                    List<AmountRecord> amounts = pojo.getAmounts();
                                    if( amounts.size() != 0)
                                        try {
                                            for (int i = 0; i < amounts.size(); i++) {
                                                // Amounts are added onto advanceAmount's current
                                                // value. Starting from 0.0 with records 10.0 and
                                                // 5.5, the result is 15.5.
                                                advanceAmount += amounts.get(i).getAmount();
                                            }
                                        } catch (Exception e){}
                                    // The header is refreshed before the adapter receives the
                                    // rebuilt list.
                                    refreshHeader();
                                    adapter.setItems(orderItems);
                                    // Server discounts are taken only outside dineMode 1, and the
                                    // payment lists are rebuilt only when discounts are present.
                                    if(pojo.getDiscounts() != null && dineMode != 1) {
                                        discounts2 = pojo.getDiscounts();
                                        buildPaymentLists();
                                    }
                                }
                            } else if (object.getString("message").equalsIgnoreCase("Table already opened by another employee.")) {
                                Toast.makeText(Tablehome.this, getResources().getString(R.string.delivery_order_already_opened_msg), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                AppController.showAlert(getResources().getString(R.string.olive_text), object.getString("message"), Tablehome.this);
                            }
                            // In dineMode 1 the invoice number is cleared after every parsed
                            // response, OK or not. The next loadOrder call then takes the
                            // no-invoice branch.
                            if(dineMode == 1)
                                invoiceNumber2 = "";
                        } catch (JSONException j) {
                            j.printStackTrace();
                        }
                        AppController.hideProgress();
                    }

                    @Override
                    public void onError(String s) {
                        if(dineMode == 1)
                            invoiceNumber2 = "";
                        // A network error drops the cart by replacing orderItems with an empty
                        // list. In dineMode 1 it also clears the invoice number.
                        orderItems = new ArrayList<>();
                        AppController.showAlert(getString(R.string.omega_soft), "error occurred", Tablehome.this);
                    }
                });
            } else{
                // Offline, every saved sale is checked, and each match reloads the cart, so the
                // last matching sale wins. A sale whose note fails to parse is skipped and the
                // loop continues.
                List<OrderHeader> orders = AppController.getInstance().loadTempSales();
                if(orders != null && orders.size() != 0) {
                    for (int i = 0; i < orders.size(); i++) {
                        try {
                            JSONObject object = new JSONObject(orders.get(i).getNote());
                            // A note matches on table_nbr equal to the table number, or to the
                            // table number plus " - " and the workstation number. With table "12"
                            // on workstation 3, both "12" and "12 - 3" match.
                            if(object.getString("table_nbr").equalsIgnoreCase(tableNumber) || object.getString("table_nbr").equalsIgnoreCase(tableNumber + " - " + activeUser8.getWorkstationNumber())){
                                discounts2 = orders.get(i).getDiscounts();
                                orderItems = new ArrayList<>();
                                orderItems.addAll(orders.get(i).getItems());
                                for(OrderItem item : orderItems)
                                    item.setComboId(dineMode == 1 ? 0 : 1);
                                // The saved payment status becomes customerId and is also set as
                                // the totals' table number.
                                customerId = orders.get(i).getPaymentStatus();
                                orderTotals.setTableNumber(customerId);
                                refreshHeader();
                                adapter.setItems(orderItems);
                                if(discounts2 != null) {
                                    buildPaymentLists();
                                }
                            }
                        } catch (Exception e){e.printStackTrace();}
                    }
                }
            }
        } else {
            // Without an invoice, an item is added only when pendingFireCount is positive and the
            // session item count is not -1.
            if(pendingFireCount > 0 && AppSession.getInstance().getItemCount() != -1) {
                POJO_SD_SALESITEMS item = null;
                // Only the first sales item whose branch id equals pendingFireCount is added. If
                // none matches, nothing is added.
                for(int i =0; i < salesItems.size(); i++) {
                    if(salesItems.get(i).getIdBranchId() == pendingFireCount) {
                        item = salesItems.get(i);
                        break;
                    }
                }
                if(item != null)
                    addItem(item, false, 1.0, 0.0, -1);
            }
        }
    }

    // Clears the meter counters on the server, then resets them and the sales items' slots locally.
    public void loadMeterCounters2() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());

        new AsyncRestClient(this, AppConstants.clearCounterPath, params, "", new AsyncRestClient.AsyncResponseListener() {

            @Override
            public void onSuccess5(JSONObject jsonObject, Header[] headers) {
                // The empty list is shared by the adapter and the definitions, so both see the
                // same cleared counters.
                meterCounters = new ArrayList<>();
                meterAdapter.setMeterCounters(meterCounters);
                definitions.setMeterCounter(meterCounters);

                // Every sales item's slot is reset to 0, not only those that had a counter.
                for(POJO_SD_SALESITEMS item : definitions.getSalesItems())
                    item.setSlotNo(0);

                // Session, Home and the saved definitions all get the cleared state, so later
                // reads of the definitions agree with this screen.
                AppSession.getInstance().setDefinitions(definitions);
                Home.setDefinitions(definitions);
                AppController.getInstance().saveDefinitionAsync(definitions);
                meterAdapter.notifyDataSetChanged();
                AppController.hideProgress();

            }

            @Override
            public void onError(String s) {
                AppController.showAlert("ERROR", "" + s, Tablehome.this);
            }
        });
    }



}
