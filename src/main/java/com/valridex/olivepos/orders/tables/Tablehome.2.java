package com.valridex.olivepos.orders.tables;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.items.MeterValue;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.tables.dialogs.TableNumberDialog;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_DISCOUNT;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONObject;

public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    static boolean isItemsLocked;
    static boolean refreshRequested;
    static boolean reloadRequested;
    static List<OrderItem> orderItems = new ArrayList<>();
    List<POJO_SD_WORKSTATIONS> workstations;
    int selectedPosition;
    List<POJO_SD_DISCOUNT> discounts;
    List<OrderItem> pendingItemList;
    List<OrderItem> firedItems;
    List<OrderItem> courseItems;
    RecyclerView itemsRecycler;
    List<OrderItem> cartItems;
    RecyclerView recyclerView;
    List<OrderItem> pendingItems;
    ItemGridAdapter meterAdapter;
    TakeAwayItemAdapter adapter;
    Button discountButton;
    TextView subtotalView;
    TextView subtotalText;
    TextView taxText;
    TextView checkoutButton;
    TextView mainCurText;
    TextView dateView;
    TextView discountText;
    TextView balanceView;
    TextView dueText;
    TextView customerNameText;
    TextView dateText;
    TextView seatText;
    TextView guestCountView;
    TextView payCardView;
    TextView homeButton;
    TextView seatView;
    ActiveUserDATA activeUser8;
    TextView balanceText;
    SignInService signInService;
    TextView splitButton;
    TextView timeText;
    TextView cashText;
    GestureDetector altGestureDetector;
    TextView changeText;
    List<Physical_PRINTERS> printers;
    TextView balanceView2;
    List<Physical_printer_types> printerTypes;
    TextView customerText;
    List<POJO_SD_VOIDDETAILS> voidDetails;
    TextView statusText;
    ImageView backButton;
    List<OrderSummary> modifierList;
    ImageView deleteButton;
    DefinitionsModal definitions;
    ImageView printButton;
    ImageView backButton2;
    ImageView cameraIcon;
    View firstDivider;
    View emptyView;
    View cameraOverlay;
    List<OrderPayload> counterItems;
    int guestCount;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    int orderType;
    List<POJO_GC_CONFIG> configs;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<String> notes;
    List<POJO_SD_TAX> taxes;
    List<POJO_SD_GROUPS> groups;
    int dineMode;
    int pageIndex;
    int customerId;
    int courseIndex;
    int courseCount;
    int currentCourse;
    Double amount;
    Double discountTotal;
    Double discountAmount2;
    Double tax3Amount;
    boolean isDatePickerEnabled;
    String meritsApplied;
    String meritsTotalPoints;
    String meritsCustomerId;
    String invoiceNumber2;
    String tableNumber;
    String printerName1;
    String categoryName;
    String itemCategory;
    String customerName2;
    String printerName5;
    String customerName3;
    String offlineInvoiceNumber;
    Double advanceAmount;
    List<SD_SHOWLABLES> itemLabels;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_BARCODES> barcodes;
    List<POJO_SD_INCLUDEDITEMS> includedItems;
    OrderItemDetails orderTotals;
    POJO_SD_WORKSTATIONS workstation;
    List<Discount> discounts2;
    boolean hasPrintedInvoice;
    boolean allowPrint;
    boolean allowMerge;
    boolean allowCustomerSearch;
    HashMap<String, List<OrderItem>> itemsByKitchen;
    HashMap<String, List<OrderItem>> itemsByBar;
    HashMap<String, List<OrderItem>> itemsByGrill;
    HashMap<String, List<OrderItem>> itemsByBakery;
    HashMap<String, List<OrderItem>> itemsByOther;
    private ZXingScannerView scannerView;// barcode scanner

    private void applyPermissionButtons() {
        // The counter id picks which employee config rows apply to this screen and order type.
        int counterId = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4, 0);
        if (employeeConfigs != null) {
            for (int i = 0; i < employeeConfigs.size(); i++) {
                if (employeeConfigs.get(i).getCounterId() == counterId) {
                    // Config 16 of -1 enables the seat control, and any other value disables it.
                    // Only the first matching row is read.
                    if(employeeConfigs.get(i).getConfigNo() == 16){seatView.setEnabled(employeeConfigs.get(i).getValue() == -1);

                        break;}
                }
            }
            for (int i = 0; i < employeeConfigs.size(); i++) {
                if (employeeConfigs.get(i).getCounterId() == counterId) {
                    // Config 301 of anything but -1 disables and dims both change and cash
                    // controls.
                    if(employeeConfigs.get(i).getConfigNo() == 301){if (employeeConfigs.get(i).getValue() != -1) {
                        changeText.setEnabled(false);
                        cashText.setEnabled(false);
                        changeText.setAlpha(0.3f);
                        cashText.setAlpha(0.3f);
                    } else {
                        changeText.setEnabled(true);
                        cashText.setEnabled(true);
                    }
                        break;
                    }
                }
            }
        }
    }

    private void routeOrderItems(int comesFrom) {
        int takeawayPrinter = 0;
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                // Only the config 6 row for the signed-in company and branch counts, and the first
                // such row decides. A value of -1 turns routing on.
                if (configs.get(i).getConfigNo() == 6 && configs.get(i).getCompanyId() == signInService.getCompanyId() && configs.get(i).getBranchId() == signInService.getBranchId()) {
                    if (configs.get(i).getValue() == -1) {
                        takeawayPrinter = 1;
                    }
                    break;
                }
            }
        }
        // When routing is off, no item is grouped and printOrders is not called.
        if (takeawayPrinter == 1) {
            printerName1 = "";
            categoryName = "";
            itemCategory = "";
            customerName2 = "";
            printerName5 = "";
            // This local hides the workstation field. It stays null when no workstation matches
            // the active user's id, and null is then passed on for routing.
            POJO_SD_WORKSTATIONS workstation = null;
            for (int i = 0; i < workstations.size(); i++) {
                if (workstations.get(i).getWorkstationId() == activeUser8.getWorkstationId()) {
                    workstation = workstations.get(i);
                    break;
                }
            }

            // The five printer maps are rebuilt on every call, so groupings from an earlier print
            // run never mix into this one.
            itemsByKitchen = new HashMap<>();
            itemsByBar = new HashMap<>();
            itemsByGrill = new HashMap<>();
            itemsByBakery = new HashMap<>();
            itemsByOther = new HashMap<>();

            for (int i = 0; i < orderItems.size(); i++) {
                // These five lists are replaced with new empty ones for every item, so nothing
                // collected for one item carries over to the next.
                pendingItemList = new ArrayList<>();
                firedItems = new ArrayList<>();
                courseItems = new ArrayList<>();
                cartItems = new ArrayList<>();
                pendingItems = new ArrayList<>();
                // The copy is only used to read the print flag. The routing call is given the
                // index into orderItems, not this copy.
                OrderItem tempItem = new OrderItem(orderItems.get(i));
                // The ternary binds after both && tests. When comesFrom is 1 and the item's print
                // flag is not 1, the item is routed only if its status is not 1. In every other
                // case it is routed only if its print flag is 1.
                if (comesFrom == 1 && tempItem.getPrintFlag() != 1 ? orderItems.get(i).getStatus().intValue() != 1 : tempItem.getPrintFlag() == 1) {
                    routeToPrinters(i, workstation);
                }
            }
            printOrders(comesFrom);
        }
    }

    private void loadIntentData() {
        // Definitions are looked up in three places in order, and the first non-null result wins.
        if (definitions == null) definitions = AppSession.getInstance().getDefinitions();
        if (definitions == null) definitions = Home.getDefinitions();
        if (definitions == null) definitions = AppController.getInstance().loadDefinition();
        // finish() does not return from this method; the steps below still run.
        if(definitions == null) finish();

        // This writes a static shared by other screens. It is 0 when the extra is absent.
        AppConstants.retryCount = this.getIntent().getIntExtra("tno", 0);
        courseIndex = this.getIntent().getIntExtra("comeFrom", -1);
        // When coming from screen 2, items are taken from the session and every one is marked with
        // status 1 and print flag 1. Any exception, such as a null session list, leaves an empty
        // order instead.
        if (courseIndex == 2) {
            try {
                orderItems = AppSession.getInstance().getOrderItems();
                for (int i = 0; i < orderItems.size(); i++) {
                    orderItems.get(i).setStatus(1);
                    orderItems.get(i).setPrintFlag(1);
                }
            } catch (Exception ex) {
                orderItems = new ArrayList<>();
            }
        }
        this.orderType = this.getIntent().getIntExtra("F", 1);
        customerId    = this.getIntent().getIntExtra("custId", -1);
        int discountId = this.getIntent().getIntExtra("autoDisc", -1);
        // orderTotals is created in bindViews, so bindViews must run before this method.
        this.orderTotals.setCustomerId(customerId);
        this.orderTotals.setAutoDiscountId(discountId);

        // -1 means the extra was absent. Any other value turns on isDatePickerEnabled, which loads
        // the existing order below and sends Action 3 to payment.
        guestCount    = this.getIntent().getIntExtra("isDelivery", -1);
        invoiceNumber2     = this.getIntent().getStringExtra("invoice");
        // A missing invoice becomes "", and only a non-empty one is normalised.
        if(invoiceNumber2 == null) invoiceNumber2 = "";
        if(invoiceNumber2.length() > 0) {
            invoiceNumber2 = AppController.normalizeInvoice(invoiceNumber2);
        }
        dineMode        = this.getIntent().getIntExtra("setBlue", 0);
        customerName3   = this.getIntent().getStringExtra("openingTime");
        if (guestCount != -1) isDatePickerEnabled = true;

        activeUser8        = AppController.getInstance().loadActiveUser();
        signInService = AppController.getInstance().loadLoginData();
        notes         = AppController.getInstance().loadInvoices();

        if (definitions != null) {
            try {
                workstations    = definitions.getWorkstation();
                discounts       = definitions.getDiscount();
                salesItems      = definitions.getSalesItems();
                barcodes        = definitions.getBarcodes();
                itemLabels      = definitions.getShowLabels();
                includedItems   = definitions.getIncludedItems();
                employeeConfigs = definitions.getEmpConfig();
                configs         = definitions.getConfig();
                customers       = definitions.getCustomerInfo();
                voidDetails     = definitions.getVoidReasons();
                taxes           = definitions.getTax();
                groups          = definitions.getGroups();
                meterCounters   = definitions.getMeterCounter();
                printers        = definitions.getPhysicalPrinters();
                printerTypes    = definitions.getPhysicalPrinterTypes();
                // Any exception while reading definitions or applying button and text states logs
                // the user out.
                modifierList    = AppController.getInstance().buildCommands(this, AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4, 0));

                if (employeeConfigs != null) applyButtonStates();
                if (configs != null) applyTextVisibility();
            } catch (Exception ex) {
                AppController.getInstance().logout(this, signInService);
            }
        } else {
            AppController.getInstance().logout(this, signInService);
        }

        // If no workstation matches the active user, the workstation field keeps its previous
        // value.
        for (int i = 0; i < workstations.size(); i++) {
            if (workstations.get(i).getWorkstationId() == activeUser8.getWorkstationId()) {
                workstation = workstations.get(i);
                break;
            }
        }

        loadBranchCurrencies();
        loadServiceMode();
        // Permission states are applied after definitions and the active user are loaded, because
        // both feed the counter lookup.
        applyPermissionButtons();
        setupTableAdapter();
        setupItemAdapter();
        if (isDatePickerEnabled) loadOrder();
    }

    private void launchPayment(int miniApps) {
        // Order data travels to the payment screen through the shared session, not the intent.
        AppSession.getInstance().setOrderDetails(orderTotals);
        AppSession.getInstance().setOrderItems(orderItems);
        // Discounts are passed only when miniApps is 1. Otherwise the session value is set to null
        // so an earlier list is not reused.
        AppSession.getInstance().setDiscounts(miniApps == 1 ? discounts2 : null);
        AppSession.getInstance().setDefinitions(definitions);
        Intent intent = new Intent(this, PayCloseManagement.class);
        intent.putExtra("scr_F", orderType);
        intent.putExtra("Action", guestCount != -1 ? 3 : 1);
        intent.putExtra("invoice", invoiceNumber2);
        intent.putExtra("ord", tableNumber);
        intent.putExtra("MERITSAPPLIED", meritsApplied);
        intent.putExtra("MERITSTOTALPOINTS", meritsTotalPoints);
        intent.putExtra("MERITSCUSTID", meritsCustomerId);
        // This is true only when printing is not allowed and an invoice has already been printed.
        intent.putExtra("printedCheck", !allowPrint && hasPrintedInvoice);
        intent.putExtra("reprintCheck", hasPrintedInvoice);
        intent.putExtra("adw_amt", advanceAmount);
        // The result comes back under request code 111.
        startActivityForResult(intent, 111);
        overridePendingTransition(0, 0);
    }

    /**
     * Returns a new list holding only items whose status is 1. Items with null status are skipped,
     * and the input list is left unchanged.
     */
    private List<OrderItem> filterByModifierGroup(List<OrderItem> list) {
        List<OrderItem> list2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus() != null && list.get(i).getStatus() == 1)
                list2.add(list.get(i));
        }
        return list2;
    }

    /**
     * Dims every action control to 0.3 alpha and also blocks merge and customer search.
     */
    private void disableActionButtons() {
        payCardView .setEnabled(false); payCardView .setAlpha(0.3f);
        seatView    .setEnabled(false); seatView    .setAlpha(0.3f);
        changeText  .setEnabled(false); changeText  .setAlpha(0.3f);
        balanceText .setEnabled(false); balanceText .setAlpha(0.3f);
        timeText    .setEnabled(false); timeText    .setAlpha(0.3f);
        homeButton  .setEnabled(false); homeButton  .setAlpha(0.3f);
        splitButton .setEnabled(false); splitButton .setAlpha(0.3f);
        subtotalText.setEnabled(false); subtotalText.setAlpha(0.3f);
        allowMerge          = false;
        allowCustomerSearch = false;
    }

    /**
     * Sends the given params to the main or alternate meter counter URL. On success, each returned
     * count replaces the stored count for its item; counts are not added together.
     */
    private void updateMeterCounters(RequestParams params, List<MeterValue> values, boolean alternate) {
        if (AppController.getInstance().isNetworkAvailable(this)) {
            new RequestParams();
            String url = alternate ? AppConstants.METER_COUNTER_ALT_URL : AppConstants.METER_COUNTER_URL;
            new AsyncRestClient(this, url, params, "", new AsyncRestClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response, Header[] headers) {
                    for (int i = 0; i < values.size(); i++) {
                        int found = 0;
                        int itemId = values.get(i).getItemId();
                        int count = values.get(i).getCount();
                        for (int j = 0; j < meterCounters.size(); j++) {
                            // Stored item ids are Doubles, so they are compared by their int
                            // value.
                            if (meterCounters.get(j).getItemId().intValue() == itemId) {
                                meterCounters.get(j).setCount(count);
                                found = 1;
                                break;
                            }
                        }
                        // no counter for this item yet
                        if (found == 0) {
                            POJO_SD_METERCOUNTER counter = new POJO_SD_METERCOUNTER();
                            counter.setCount(count);
                            // Counters keep the item id as a Double, for example 42 becomes 42.0.
                            counter.setItemId(Double.parseDouble("" + itemId));
                            meterCounters.add(counter);
                        }
                    }
                    // The merged counters are saved to definitions and persisted before the grid
                    // is refreshed.
                    definitions.setMeterCounter(meterCounters);
                    AppController.getInstance().saveDefinitions(definitions);
                    meterAdapter.notifyDataSetChanged();
                    AppController.hideProgress();
                }

                @Override
                public void onFailure(String error) {
                    AppController.showAlert("ERROR", "" + error, Tablehome.this);
                }
            });
        } else {
            // With no network, no request is made and the counters stay as they were.
            OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOk() {}
            });
        }
    }

    private void bindViews()
    {
        // orderItems is static, so this clears the order for every instance and for the static
        // helpers below.
        orderItems = new ArrayList<>();
        orderTotals = new OrderItemDetails();

        subtotalView        =  findViewById(R.id.title_text);
        balanceView2        =  findViewById(R.id.seatlabel);
        customerText        =  findViewById(R.id.courselabel);
        setTouchable(taxText = findViewById(R.id.user_name));
        setTouchable(deleteButton = findViewById(R.id.action_search));
        setTouchable(backButton = findViewById(R.id.menu_icon));
        setTouchable(payCardView = findViewById(R.id.action_void));
        setTouchable(subtotalText = findViewById(R.id.cashView));
        setTouchable(guestCountView = findViewById(R.id.guest));
        setTouchable(firstDivider = findViewById(R.id.home_logout));
        setTouchable(emptyView = findViewById(R.id.changeMode));
        mainCurText         =   findViewById(R.id.main_cur);
        dateView            =   findViewById(R.id.action_main_cur);
        discountText        =   findViewById(R.id.sec_cur);
        balanceView         =   findViewById(R.id.action_sec_cur);
        customerNameText    =   findViewById(R.id.action_cust);
        seatText            =   findViewById(R.id.action_opening_time);
        dateText            =   findViewById(R.id.opened_by);
        dueText             =   findViewById(R.id.action_title);
        setTouchable(homeButton = findViewById(R.id.tableView));
        setTouchable(seatView = findViewById(R.id.action_hold));
        setTouchable(balanceText = findViewById(R.id.action_Recall));
        setTouchable(splitButton = findViewById(R.id.cmd));
        setTouchable(timeText = findViewById(R.id.action_main));
        setTouchable(changeText = findViewById(R.id.invoicePrint));
        setTouchable(cashText = findViewById(R.id.action_fire));
        setTouchable(checkoutButton = findViewById(R.id.closeView));
        setTouchable(printButton = findViewById(R.id.action_sort));
        setTouchable(discountButton = findViewById(R.id.item_discount_btn));

        subtotalView.setText(getResources().getString(R.string.table));

        seatView.setOnTouchListener( (view, event) -> onTableTouch(view, event));

        changeText.setOnTouchListener( (view, event) -> onItemTouch(view, event));

        recyclerView = findViewById(R.id.takeaway_orders);
        itemsRecycler = findViewById(R.id.takeaway_screens);
        recyclerView.setHasFixedSize(true);
        itemsRecycler.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // With horizontal orientation, the span of 8 is the number of rows, and the grid scrolls
        // sideways.
        GridLayoutManager gridManager = new GridLayoutManager(this, 8, LinearLayoutManager.HORIZONTAL, false);
        itemsRecycler.setLayoutManager(gridManager);

        cameraOverlay = findViewById(R.id.scanner_container);
        scannerView = (ZXingScannerView) findViewById(R.id.mScannerView);
        // The scanner, close and switch-camera clicks are all handled by this activity's click
        // listener.
        scannerView.setOnClickListener(this);
        backButton2 = (ImageView) findViewById(R.id.close_scanner);
        backButton2.setOnClickListener(this);
        cameraIcon = (ImageView) findViewById(R.id.switch_cam);
        cameraIcon.setOnClickListener(this);
        setTouchable(statusText = findViewById(R.id.action_Scan));
        setupItemAdapter();

    }

    /**
     * The flag is static and is shared by every instance of this screen.
     */
    public static void lockItems() {

        isItemsLocked = true;
    }

    /**
     * Returns false if any item has a null or 0 status, and true for an empty order.
     */
    private boolean allItemsAssigned() {
        boolean areAssigned = true;
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).getStatus() == null) {
                areAssigned = false;
            } else if (orderItems.get(i).getStatus() == 0) {
                areAssigned = false;
            }

        }
        return areAssigned;
    }

    /**
     * Sets the unit price of every item in the shared static order to 0.00.
     */
    public static void resetUnitPrices() {
        for (int i = 0; i < orderItems.size(); i++) {

            orderItems.get(i).setUnitPrice(0.00);
        }
    }

    /**
     * Returns true as soon as one item belongs to the given course. An empty order gives false.
     */
    private boolean hasCourseItems(int index) {
        boolean hasItems = false;
        for(int i = 0; i < orderItems.size(); i++) {
            if(orderItems.get(i).getCourse() == index) {
                hasItems = true;
                break;
            }
        }
        return hasItems;
    }

    /**
     * Appends the item under the key "printer name, space, seat", for example printer name P and
     * seat "3" give "P 3". Returns false and leaves the map untouched when the seat is not an
     * integer or the printer has no name.
     */
    private boolean addItemToMap(HashMap<String, List<OrderItem>> itemsMap, OrderItem orderItem, int printerId, String seat) {
        List<OrderItem> list = new ArrayList<>();
        try{
            Integer.parseInt(seat);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        String printerName = getPrinterName(printerId);
        if(printerName == null) return false;
        printerName += " " +seat;

        if (itemsMap.containsKey(printerName)) {
            list = itemsMap.get(printerName);
            // This covers a key that is present but mapped to null.
            if (list == null) list = new ArrayList<>();
        }
        list.add(orderItem);
        itemsMap.put(printerName, list);
        return true;
    }

    private void showSeatPicker(List<OrderItem> itemList, int adapterPosition) {
        // The chosen seat is passed with the items and their adapter position to moveItemsToSeat.
        TableNumberDialog.getInstance().show(this, (seat) -> moveItemsToSeat(itemList, adapterPosition, seat));
    }


}
