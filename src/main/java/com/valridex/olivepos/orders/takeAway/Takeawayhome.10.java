package com.valridex.olivepos.orders.takeAway;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.ReturnHomeDialog;
import com.valridex.olivepos.home.floorMap.FloorMap;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.ItemSearchDialog;
import com.valridex.olivepos.orders.dialogs.OrderOptionsDialog;
import com.valridex.olivepos.orders.items.CurrencyModal;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.tables.PreviewOpenedTable;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.orders.tables.dialogs.BookTableDialog;
import com.valridex.olivepos.orders.tables.dialogs.DiscountDialog;
import com.valridex.olivepos.orders.tables.dialogs.PasswordDialog;
import com.valridex.olivepos.orders.takeAway.dialogs.BarcodeDialog;
import com.valridex.olivepos.orders.takeAway.dialogs.RecallOrderDialog;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

// Take-away order screen: click handling, lifecycle callbacks and the running total.
public class Takeawayhome extends ApiActivity
        implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {
    /**
     * These are static, so the list and adapters outlive any single instance of this screen.
     */
    static ItemGridAdapter itemGridAdapter;
    static TakeAwayItemAdapter orderAdapter;
    static List<OrderItem> orderItems = new ArrayList<>();
    RecyclerView itemsView;
    RecyclerView orderView;
    String headerTitle;
    String headerSubtitle;
    Button orderList;
    ImageView backImg;
    ImageView discImg;
    ImageView cancelBt;
    ImageView btFlash;
    View emptView;
    View selectedIcon;
    SignInService signInService;
    View llayout;
    PrinterDetail printerDetail;
    TextView headerText;
    TextView otText;
    TextView totalAmt;
    DefinitionsModal definitions;
    TextView tv1;
    TextView amtText;
    TextView statusText;
    TextView secondAmountText;
    TextView tableImg;
    TextView holdText;
    TextView recallText;
    List<OrderItemDetails> orderDetails;
    TextView symText;
    List<POJO_GC_EMP_CONFIG> empConfigs;
    TextView actiomtext;
    TextView dueText;
    List<POJO_SD_METERCOUNTER> meterCounters;
    TextView scnImage;
    InvoiceNoModal invoiceNo;
    List<String> labelList;
    List<POJO_SD_GROUPS> groups;
    boolean isLoading2;
    boolean editMode;
    OrderOptionsDialog optionsDialog;
    List<OrderItem> itemsBackup;
    List<OrderItem> pendingItems;
    l touchHelper;
    boolean canRemoveItems;
    private final int screenMode;
    boolean firstLoad;
    boolean isRecallMode;
    boolean confirmed;
    boolean itemAdded;
    boolean scannerVisible;
    int orderMode;
    boolean offlineMode;
    int selectedGroupId;
    int customerId;
    int floorId;
    String orderComment;
    String invoiceText;
    Double totalAmount;
    Double paidAmount;
    Double balanceAmount;
    List<SD_SHOWLABLES> showLabels;
    List<POJO_SD_SALESITEMS> salesItems;
    List<List<OrderItem>> groupedOrders;
    List<HoldOrdersPojo> heldOrders;
    CurrencyModal orderTotals;
    POJO_SD_WORKSTATIONS workstation;
    List<Double> amounts;
    private ZXingScannerView scnView;
    private int cameraFacing;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v==emptView){
            requestSession();
        }

        if (v==selectedIcon) {   showModeDialog();

        }

            // Back acts only once confirmed is set. Without it, a non-empty cart returns here and
            // skips every later view check.
            if (v == backImg) {
                if (!confirmed) {
                    if (!orderItems.isEmpty()) {
                        return;
                    }
                } else {

// In recall mode a password is verified before leaving the screen or opening the item selector.
if (isRecallMode){

    PasswordDialog.getInstance().show(this, false, signInService, definitions, new PasswordDialog.PasswordListener() {

        @Override
        public void onVerified(int empId, int roleId) {

            if (editMode) {
                Takeawayhome.this.showOrderItemSelector();

            }else {
                // When an update is flagged, ReturnHomeDialog is shown instead of the plain
                // confirm-and-finish dialog.
                if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                    ReturnHomeDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.are_you_sure_msg));


                }else {

                    ConfirmDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.are_you_sure_msg), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirmAction() {
                            finish();
                        }
                    });

                }
            }


        }

        @Override
        public void onCancel() {

        }
    });
}else {


                    if (editMode) {
                        Takeawayhome.this.showOrderItemSelector();


                    } else {
                        // An empty cart closes the screen with no prompt.
                        if (orderItems!=null&&orderItems.size() ==0) {
                            finish();
                        }else {
                            if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                                ReturnHomeDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.are_you_sure_msg));


                            } else {

                                ConfirmDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.are_you_sure_msg), new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmAction() {
                                        finish();
                                    }
                                });

                            }
                        }

                    }

}
                }
            }


            if (v == otText && orderItems.size() != 0) {
                recalculateTotals();


            }

        if (v == tableImg) {
           BookTableDialog.getInstance().showDialog(this, signInService, -1, definitions, new BookTableDialog.Listener() {

                @Override
                public void onTableSelected(int tableNo, int guestNo) {

                    AppController.hideKeyboardForActivity(Takeawayhome.this);
                    // A guest number of -1 means the chosen table is already open, so the cart
                    // stays here.
                    if (guestNo != -1) {
                        // The cart goes through AppSession so Tablehome can pick it up. This
                        // screen then finishes, and FLAG_ACTIVITY_FORWARD_RESULT passes any
                        // pending result target on to Tablehome.
                        AppSession.getInstance().setItems(Takeawayhome.orderItems);

                        Intent i_3 = new Intent(Takeawayhome.this, Tablehome.class);
                        i_3.putExtra("tno", tableNo);
                        i_3.putExtra("gst", guestNo);
                        i_3.putExtra("comeFrom", 2);
                        i_3.putExtra("custId", customerId);
                        i_3.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        Takeawayhome.this.startActivity(i_3);
                        Takeawayhome.this.overridePendingTransition(0, 0);
                        finish();
                    } else {
                        AppController.showAlert(getString(R.string.appMessage), getResources().getString(R.string.table_opened_try_another_msg), Takeawayhome.this);

                    }

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFloorMap() {
                    Intent i_2 = new Intent(Takeawayhome.this, FloorMap.class);
                    i_2.putExtra("F", floorId);
                    i_2.putExtra("mapid", 1);
                    i_2.putExtra("mapname", "FLOOR MAP");
                    Takeawayhome.this.startActivity(i_2);
                    Takeawayhome.this.overridePendingTransition(0, 0);
                    finish();
                }

                @Override
                public void onPreviewOpened() {
                    AppSession.getInstance().setSignInService(signInService);
                    Intent i_2 = new Intent(Takeawayhome.this, PreviewOpenedTable.class);
                    i_2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    i_2.putExtra("F", floorId);
                    i_2.putExtra("def", definitions);
                    Takeawayhome.this.startActivity(i_2);
                    Takeawayhome.this.overridePendingTransition(0, 0);
                    finish();
                }
            });


        }

if (v==scnImage) {

    BarcodeDialog.getInstance().show(Takeawayhome.this, new BarcodeDialog.BarcodeResultListener() {
        @Override
        public void onBarcodeRead(String barcode) {
            addItemByCode(barcode);

        }
    });

}
        // Opening payment stamps the next invoice number as the cart's priority and sets comboId 1
        // on every item. It then turns on editMode and puts cart, items and definitions into
        // AppSession before PayCloseManagement starts. That screen is started for a result under
        // request code 111 with Action 2.
        if (v==totalAmt&&orderItems.size() != 0){
            orderTotals.setPriority(AppController.getInstance().loadInvoiceNo().getInvoiceNumber());
            for (OrderItem o:orderItems){
                o.setComboId(1);
            }
            orderAdapter.notifyDataSetChanged();
            editMode=true;
            setupItemsAdapter();
            AppSession.getInstance().setCart(orderTotals);
            AppSession.getInstance().setItems(orderItems);
            AppSession.getInstance().setDefinitions(definitions);

            Intent i= new Intent(this, PayCloseManagement.class);
            i.putExtra("scr_F", floorId);
            i.putExtra("Action", 2);
            startActivityForResult(i, 111);
            overridePendingTransition(0,0);

        }

        if (v == holdText) {
            if (AppController.getInstance().isNetworkAvailable(this)) {
                RequestParams params = new RequestParams();

                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationId());

                // A table number of -1 is sent as customer 0.
                if (orderTotals.getTableNumber() != -1) {
                    params.put("customerid", orderTotals.getTableNumber());
                } else {
                    params.put("customerid", 0);

                }
                int i;
                for (i = 0; i < orderItems.size(); i++) {


                    // The hold request sends the absolute unit price, so a negative price goes out
                    // positive. QTY carries the item quantity and QTYUNIT the tipAmount, with 0
                    // sent as 1.
                    double unitPrice = orderItems.get(i).getUnitPriceValue() == null ? 0 : orderItems.get(i).getUnitPriceValue();
                    double qty = orderItems.get(i).getTipAmount().equals(Double.valueOf(0.0d)) ? 1 : orderItems.get(i).getTipAmount();

                    params.put("items[" + i + "][QTY]", "" + orderItems.get(i).getQuantity());
                    params.put("items[" + i + "][DESCRIPTION]", "" + orderItems.get(i).getDescription());
                    params.put("items[" + i + "][PRODUCTID]", "" + orderItems.get(i).getProductIdValue());
                    params.put("items[" + i + "][QTYUNIT]", "" + qty);
                    params.put("items[" + i + "][UNITPRICE]", "" + (unitPrice < 0 ? -unitPrice : unitPrice));
                    params.put("items[" + i + "][REMARKBYITEM]", "" + orderItems.get(i).getItemRemark());
                }
                  new AsyncRestClient(this, AppConstants.holdOrderPath, params, "", new AsyncRestClient.AsyncResponseListener() {

                      @Override
                      public void onSuccess(JSONObject response, Header[] headers) {

                          AppController.hideProgress();
                          try {
                              // Only an OK status clears the cart and reloads held orders. Any
                              // other status leaves the items in place with the progress indicator
                              // hidden.
                              if (response.getJSONObject("response").getString("status").equals("OK")) {
                                  canRemoveItems=true;
                                  loadHoldOrders();
                                  orderItems.clear();
                                  orderAdapter.setSelectedPosition(-1);
                                  refreshOrderView();
                                  setLoadingState(false);


                              }
                          }catch (JSONException e) {

                              AppController.hideProgress();
                              e.printStackTrace();
                              Toast.makeText(Takeawayhome.this, "failed to hold order, please try again", Toast.LENGTH_SHORT).show();
                          }

                      }
                      @Override
                      public void onFailure(String msg) {
                          AppController.showAlert(getResources().getString(R.string.appMessage), "Failed to hold orders", Takeawayhome.this);

                      }
                  });


            } else {
                canRemoveItems=true;


                if (orderItems.size() != 0) {
                    groupedOrders = AppController.getInstance().loadHold();
                    if (groupedOrders == null) {
                        groupedOrders = new ArrayList<>();
                    }
                    // The live list itself is appended and saved before clear() runs. Clearing
                    // first would put an empty list into the saved hold.
                    groupedOrders.add(orderItems);
                    recallText.setVisibility(View.VISIBLE);
                    AppController.getInstance().saveHold(groupedOrders);
                    orderItems.clear();
                    orderAdapter.setSelectedPosition(-1);
                    refreshOrderView();

                }
                setLoadingState(false);

            }


        }


        if (v == recallText) {
            // Recall is refused while the cart holds items, so a recalled order never merges with
            // the current one.
            if (orderItems.size() > 0) {
                AppController.showAlert(getString(R.string.appAlert), getString(R.string.itemclearAlert), this);

            } else {
                if (AppController.getInstance().isNetworkAvailable(this)) {
                    // Online recall uses heldOrders as last loaded. With none loaded the tap does
                    // nothing.
                    if (heldOrders == null||heldOrders.isEmpty()) {
                        return;

                    } else {
                        RecallOrderDialog.getInstance().show(this, heldOrders, new RecallOrderDialog.OnRecallSelectedListener() {
                            @Override
                            public void onRecall(int i) {
                                recallHoldOrder(i);
                            }
                        });
                    }

                } else {

                    // Offline recall reads the holds saved locally and hands the chosen index to
                    // removeSavedOrder.
                    List<List<OrderItem>> hold = AppController.getInstance().loadHold();
                    if (hold==null||hold.isEmpty()){
                        Toast.makeText(Takeawayhome.this, "No offline Hold order", Toast.LENGTH_SHORT).show();
                    }else {
                        RecallOrderDialog.getInstance().show(this, new ArrayList<>(), new RecallOrderDialog.OnRecallSelectedListener() {
                            @Override
                            public void onRecall(int i) {

                                removeSavedOrder(i);
                            }
                        });
                    }

                }

            }
        }


if (v==actiomtext){
    setupItemsAdapter();
}


        if (v==symText){
            showActionMenu();

        }

            if (v == discImg ) {

                int wstid=-1;
                // A workstation counter is resolved only when isLoading2 is set. Otherwise the
                // search dialog gets -1.
                if (isLoading2) {
                    wstid= AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0);
                }
                ItemSearchDialog.getInstance().show(this, definitions,wstid ,new ItemSearchDialog.QuantityListener() {
                    @Override
                    public void onItemSelected(int pos, final int quantity) {

                       itemAdded = true;
                        addItemOnUi(salesItems.get(pos), false,1.0,0.0,quantity);

                    }
                });
            }


if (v==dueText) {

    if (AppController.getInstance().isNetworkAvailable(this)) {

        fetchLastOrder();

}else {
        // Offline reprint uses the newest locally saved order, which is the last in the list.
        List<OrderHeader> listAll = AppController.getInstance().loadOfflineOrders();
        if (listAll.size() != 0) {
            printInvoice(listAll.get(listAll.size() - 1).getPrintData(), labelList, 1, 1);

        } else {
            Toast.makeText(this, getResources().getString(R.string.no_trans_msg), Toast.LENGTH_SHORT).show();
        }
    }


}


        if (v == orderList) {
                int selectedPos = AppController.findSelectedIndex(orderItems);

                if (selectedPos == -1) {
                    AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.no_item_selected_msg), this);
                } else if (orderItems.get(selectedPos).getModifierGroup().intValue() == 1) {
                    AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.discount_not_applicable_msg), this);
                } else {
                    DiscountDialog.getInstance().show(Takeawayhome.this, new DiscountDialog.DiscountListener() {
                        @Override
                        public void onDiscountSelected(int discount) {
                            // The index is captured when the dialog opens. If the list changes
                            // before a discount is picked, it applies to whatever now sits at that
                            // position.
                            applyDiscount(selectedPos, discount);
                        }
                    });

                }

            }


            if (v==cancelBt){
                // Scanner errors are logged so the scanner layout is hidden anyway.
                try {
                    scnView.g();
                }catch (Exception e){
                e.printStackTrace();
                }
                llayout.setVisibility(View.GONE);
            }


            if (v==btFlash){
                // Flips the camera between 0 and 1 and restarts the scanner with the new value.
                cameraFacing=cameraFacing==0?1:0;

                startScanner(cameraFacing);
            }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeawayhome);
        // orderMode starts at -11 until a mode is chosen or restored from saved state.
        orderMode = -11;
        canRemoveItems=true;

        AppConstants.isSyncing=false;

        // The response listener is registered before the views are bound and set up.
        setResponseListener(this);
        bindViews();


        setupViews();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Errors while stopping the scanner are logged and ignored so teardown carries on.
        try {
            scnView.g();
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 101 is the camera permission. Refusing it closes the screen, and granting it
        // shows the scanner and starts camera 0.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                llayout.setVisibility(View.VISIBLE);
                startScanner(0);
            } else {
                Toast.makeText(this, "Can't access camera without permission", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle keys must match those written in onSaveInstanceState. Items and definitions come
        // from AppSession, not the bundle, and are set on the adapter before setupViews runs.
        orderTotals = (CurrencyModal) savedInstanceState.getSerializable("currencyModal");
        orderMode = savedInstanceState.getInt("temp");
        orderItems = AppSession.getInstance().getItems();
        definitions = AppSession.getInstance().getDefinitions();
        orderAdapter.setItems(orderItems);
        setupViews();
        loadWorkstation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapters are static and may not be set yet, so each is checked before a refresh.
        if (itemGridAdapter != null) {
            itemGridAdapter.notifyDataSetChanged();
        }
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currencyModal", orderTotals);
        outState.putInt("temp", orderMode);
        // Items and definitions are parked in AppSession rather than the bundle.
        // onRestoreInstanceState reads them back from there.
        AppSession.getInstance().setItems(orderItems);
        AppSession.getInstance().setDefinitions(definitions);
    }

    /**
     * Gives the id of the meter counter whose value equals the argument. The fixed fallback id is
     * also returned when meterCounters is null.
     */
    public int getMeterCounterId(Double value) {
        if (meterCounters != null) {
            // A null argument becomes -2.0 and a null counter value becomes -1.0, so a null
            // argument never matches a counter. Double.equals compares exactly, so 0.0 and -0.0 do
            // not match. The first counter with an equal value wins.
            Double target = value == null ? -2.0 : value.doubleValue();
            for (int i = 0; i < meterCounters.size(); i++) {
                if (target.equals(meterCounters.get(i).getCounterValue() == null ? -1.0 : meterCounters.get(i).getCounterValue().doubleValue())) {
                    return meterCounters.get(i).getCounterId();
                }
            }
        }
        // returned when no counter matches the value
        return 95465492;
    }

    /**
     * Call this after any change to orderItems so the list and totals stay in step.
     */
    public void refreshOrderView() {
        orderAdapter.notifyDataSetChanged();
        updateTotals();
    }

    public void updateTotals() {
        Double d = Double.valueOf(0.0d);
        if (orderItems != null) {


            orderView.l1(orderItems.size() - 1);
            for (int i = 0; i < orderItems.size(); i++) {
                Double unitPrice = Double.valueOf(orderItems.get(i).getUnitPriceValue() == null ? 0.0d : orderItems.get(i).getUnitPriceValue().doubleValue());
                Double qty = Double.valueOf(orderItems.get(i).getTipAmount().equals(Double.valueOf(0.0d)) ? 1.0d : orderItems.get(i).getTipAmount().doubleValue());
                // Line total is unit price × tipAmount × quantity, where a missing unit price
                // counts as 0 and a tipAmount of 0 counts as 1. For example, price 2.5, tipAmount
                // 0 and quantity 3 adds 7.5. The hold request uses the same 0-to-1 rule for
                // QTYUNIT.
                d = Double.valueOf(d.doubleValue() + (unitPrice.doubleValue() * qty.doubleValue()) * orderItems.get(i).getQuantity());
            }
        }
        // The sum is kept in the surcharge field. The two amount labels then show it divided by
        // the multiplier and by the unit factor, so with surcharge 7.5 and multiplier 1 the first
        // shows 7.5.
        orderTotals.setSurcharge(d);
        tv1.setText(String.valueOf(orderTotals.getComment()));
        amtText.setText("" + AppController.formatAmount("" + (orderTotals.getSurcharge().doubleValue() / orderTotals.getMultiplier().doubleValue()), orderTotals.getSequence(), 0));
        statusText.setText(String.valueOf(orderTotals.getUnitName()));
        secondAmountText.setText("" + AppController.formatAmount("" + (orderTotals.getSurcharge().doubleValue() / orderTotals.getUnitFactor().doubleValue()), orderTotals.getGroupId(), 0));
    }


}
