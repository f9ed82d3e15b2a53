/*
 * Runs the table and delivery order screen: it reads intent extras and cached definitions, loads
 * the table's open order from the server or from saved sales, and lets staff add items by grid
 * label, barcode, search, formula or modifier picks into the static orderItems list shown by the
 * cart adapter. Totals and five taxes are computed here. Save and Home send the order online or
 * store it offline, and unsent lines can then be grouped by printer into kitchen tickets. Payment
 * and split screens get the cart through AppSession and answer in onActivityResult.
 * AppConstants.retryCount holds the table number and syncCount the guest count.
 */
package com.valridex.olivepos.orders.tables;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.customs.ReturnHomeDialog;
import com.valridex.olivepos.customs.ThreeOptionDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.invoices.printer2.ReceiptPrinter;
import com.valridex.olivepos.invoices.printing2.StarPrintJob;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.orders.dialogs.AskEnterPriceDialog;
import com.valridex.olivepos.orders.dialogs.ChooseOneDialog;
import com.valridex.olivepos.orders.dialogs.CommandDialog;
import com.valridex.olivepos.orders.dialogs.CustomerSearchDialog;
import com.valridex.olivepos.orders.dialogs.FormulaDialog;
import com.valridex.olivepos.orders.dialogs.GradientDialog;
import com.valridex.olivepos.orders.dialogs.GroupDialog;
import com.valridex.olivepos.orders.dialogs.ItemSearchDialog;
import com.valridex.olivepos.orders.dialogs.ModeDialog;
import com.valridex.olivepos.orders.dialogs.ModifierDialog;
import com.valridex.olivepos.orders.dialogs.OrderTraceDialog;
import com.valridex.olivepos.orders.dialogs.RemarkDialog;
import com.valridex.olivepos.orders.dialogs.SetCounterSearchDialog;
import com.valridex.olivepos.orders.dialogs.UnavailableItemsDialog;
import com.valridex.olivepos.orders.items.AmountRecord;
import com.valridex.olivepos.orders.items.ItemSnapshot;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.items.Range;
import com.valridex.olivepos.orders.tables.dialogs.DiscountDialog;
import com.valridex.olivepos.orders.tables.dialogs.DiscountItemDialog;
import com.valridex.olivepos.orders.tables.dialogs.GuestCountDialog;
import com.valridex.olivepos.orders.tables.dialogs.PasswordDialog;
import com.valridex.olivepos.orders.tables.dialogs.RecallItemDialog;
import com.valridex.olivepos.orders.tables.dialogs.SortItemDialog;
import com.valridex.olivepos.orders.tables.dialogs.TableNumberDialog;
import com.valridex.olivepos.orders.tables.dialogs.VoidReasonDialog;
import com.valridex.olivepos.orders.tables.dialogs.VoidReasonsDialog;
import com.valridex.olivepos.orders.takeAway.dialogs.BarcodeDialog;
import com.valridex.olivepos.orders.takeAway.dialogs.RefundDialog;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.payment.PaymentDetails;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.Gradients_service;
import com.valridex.olivepos.wrappers.OrderTracingPOJO;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_DISCOUNT;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMAVAILABLE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMSSPMOD;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.Table;
import com.valridex.olivepos.wrappers.TableItemsPOJO;
import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    /**
     * Set from employee config 510 for the active role. Together with the cash-drawer flag it
     * makes the back button ask for an employee password before the screen may be left.
     */
    static boolean allowTransfer;
    /**
     * Set from employee config 364. When true, voiding a line asks for an employee password before
     * the void reason dialog opens.
     */
    static boolean allowRefund;
    static boolean hasPendingItems;
    static boolean isReloadRequired;
    /**
     * The cart, static and so shared by every instance of this screen. The cart adapter is built
     * over it, so code that replaces the list must hand the new list to adapter.setItems;
     * loadTableItems instead clears and refills it in place. bindViews gives each new screen a
     * fresh empty list.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    /**
     * The modifier picker opened by showModifiers; its applyModifiers is called after each pick
     * with the line just added.
     */
    ModifierDialog itemPicker;
    List<POJO_SD_WORKSTATIONS> workstations;
    int customerCount;
    List<POJO_SD_DISCOUNT> discounts;
    List<OrderItem> cartItems;
    List<OrderItem> filteredItems;
    List<OrderItem> firedItemsList;
    RecyclerView recyclerView;
    List<OrderItem> pendingItems;
    RecyclerView itemsRecycler;
    List<OrderItem> pendingOrderItems;
    /**
     * Cart adapter over orderItems and orderTotals. setupItemAdapter rebuilds it, and
     * loadIntentData calls that only after the permission flags passed to its constructor are
     * known.
     */
    TakeAwayItemAdapter adapter;
    /**
     * Grid of item labels with their meter counters. Clicks go to onItemSelected unless the
     * order's invoice is printed and printing is not allowed.
     */
    ItemGridAdapter meterAdapter;
    Button discountButton;
    /**
     * Set by lockItems. onCreate skips its initial load of the table once when it finds it set,
     * and clears it.
     */
    static boolean isItemsLocked;
    TextView checkoutButton;
    TextView cashText;
    TextView grillText;
    boolean isPaymentEnabled;
    TextView payCardView;
    TextView paidView;
    boolean isAdvancePaymentEnabled;
    TextView guestCountView;
    TextView customerText;
    TextView totalText;
    TextView dueText;
    TextView balanceText;
    TextView dateView;
    TextView seatView;
    TextView discountText;
    TextView taxText;
    TextView subtotalView;
    TextView addNoteText;
    TextView balanceView;
    SignInService signInService;
    TextView subtotalText;
    TextView statusText;
    GestureDetector gestureDetector;
    TextView customerNameText;
    GestureDetector swipeDetector;
    TextView changeText;
    List<Physical_PRINTERS> printers;
    TextView tablesMenu;
    List<Physical_printer_types> printerTypes;
    TextView timeText;
    List<POJO_SD_VOIDDETAILS> voidDetails;
    View emptyView;
    List<ItemSnapshot> itemSnapshots;
    ImageView printButton;
    List<OrderSummary> orderSummaries;
    ImageView deleteButton;
    /**
     * Cached definitions, taken from AppSession, Home or storage in that order by loadIntentData;
     * almost every lookup on this screen reads one of its lists.
     */
    DefinitionsModal definitions;
    ImageView backButton;
    ImageView backButton2;
    ImageView swipeIcon;
    View firstDivider;
    View emptyLayout;
    View cartLayout;
    /**
     * Queue of modifier groups for the item being added, built by addGroupItems and
     * addGroupedItems and walked by showModifiers through its selectMode index. In each payload
     * tableId holds the minimum picks, guestCount the maximum, printed marks an explicit item list
     * and total holds the group id used to filter sales items.
     */
    List<OrderPayload> counterItems;
    int selectedPosition;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    /**
     * Value of the setBlue extra. When it is 1, loadOrder sends no table number, leaves loaded
     * lines at combo id 0 instead of 1, ignores the loaded discounts and clears invoiceNumber2
     * afterwards.
     */
    int dineMode;
    List<POJO_GC_CONFIG> configs;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<String> notes;
    List<POJO_SD_TAX> taxes;
    List<POJO_SD_GROUPS> groups;
    private final int maxItems;
    Boolean sessionValue;
    /**
     * Value of the comeFrom extra, -1 when absent. onCreate loads the table only for 0 or 2. Value
     * 2 also means the items were handed in through AppSession, and makes saveOrder store the
     * order number itself as the delivery counter when no order id was set.
     */
    int courseIndex;
    /**
     * Seat (guest) number given to new lines, 1-based. A single tap on the seat button steps it up
     * to the guest count and wraps back to 1.
     */
    int pageIndex;
    /**
     * Selected customer id, -1 for none. It is mirrored into orderTotals.tableNumber, which the
     * payload and the offline header read.
     */
    int customerId;
    int customerIndex;
    int courseCount;
    /**
     * Course given to new lines, from 1 to courseCount. Tapping the course button steps it and
     * wraps back to 1; a double tap picks it from a list.
     */
    int courseNumber;
    /**
     * itemCount and currentCourse come from the loaded table. The fire button shows course
     * currentCourse + 1 while itemCount - currentCourse is at least 1, and hides otherwise.
     */
    int itemCount;
    int currentCourse;
    Double amount;
    Double discountTotal;
    Double balanceTotal;
    /**
     * tax1Amount to tax5Amount hold the results of recalculateTaxes. buildOrderJson sends them as
     * tax1 to tax5 and saveOrder copies them into the saved header.
     */
    Double tax1Amount;
    Double tax2Amount;
    Double tax3Amount;
    /**
     * Set when the payment screen returns result 5. The next buildOrderJson sends realinvoicenumb
     * -1 and clears it.
     */
    boolean isDirtyFlag;
    /**
     * True when the isDelivery extra was given. It switches the header, tickets, totals screen and
     * payload to delivery order numbering.
     */
    boolean isDatePickerEnabled;
    boolean hasAppliedPrice;
    String customerName;
    String meritsApplied;
    String meritsTotalPoints;
    String meritsCustomerId;
    /**
     * Invoice used for printing and payment. It is filled from the loaded table, from the server
     * reply of sendOrder and from the payment result, and buildOrderJson overwrites it with the
     * invoice it sends.
     */
    String invoiceNumber;
    String type;
    /**
     * Delivery order number from the ord extra, or built by saveOrder as the next counter value
     * followed by ' - ' and the workstation number.
     */
    String tableNumber;
    /**
     * Invoice from the invoice extra, saved state or an offline sale. When non-empty it wins over
     * invoiceNumber in the payload and in the invoice handed to payment and split screens.
     */
    String invoiceNumber2;
    String printerName1;
    String categoryName;
    String itemCategory;
    String customerName2;
    String customerName3;
    /**
     * Offline invoice chosen by saveOrder: one past the stored counter, or invoiceNumber2 when
     * that is set.
     */
    String offlineInvoiceNumber;
    Double balanceAmount;
    List<SD_SHOWLABLES> itemLabels;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_BARCODES> barcodes;
    List<POJO_SD_INCLUDEDITEMS> includedItems;
    /**
     * Header of the cart, several of whose fields hold other values: tableNumber is the customer
     * id, printerId the automatic discount, courseId the guest count, surcharge the order total,
     * seatNumber and lineNumber the main and second currency ids, title the invoice remark and
     * reference the kitchen remark.
     */
    OrderItemDetails orderTotals;
    POJO_SD_WORKSTATIONS workstation;
    /**
     * Discount entries of the order. buildPaymentLists splits them into cardPayments and
     * cashPayments, and buildDiscounts rebuilds them from those lists.
     */
    List<Discount> discounts2;
    List<PaymentDetails> payments;
    List<PaymentDetails> splitPayments;
    boolean allowMerge;
    boolean allowCustomerSearch;
    boolean isTablesEnabled;
    boolean isPaid;
    /**
     * Price level and mode. -11 means it comes from the workstation through
     * resolveWorkstationCounter with code 1; any other value was picked in the mode dialog for
     * this order.
     */
    int paymentMode;
    /**
     * Set from employee config 259 (default true). It enables left swipes and lets the minus
     * button remove a line whose quantity is 1.
     */
    boolean allowSplitBill;
    boolean isCartChanged;
    boolean isLongPressed;
    /**
     * Picks made in the open modifier dialog, each weighted by its rank; reset by every
     * showModifiers call.
     */
    int selectedCount;
    /**
     * The five maps hold lines for printout slots 1 to 5, keyed by logical printer name plus a
     * numeric target. routeOrderItems rebuilds them and printOrders turns each key into one
     * ticket.
     */
    HashMap<String, List<OrderItem>> itemsByKitchen;
    HashMap<String, List<OrderItem>> itemsByBar;
    HashMap<String, List<OrderItem>> itemsByGrill;
    HashMap<String, List<OrderItem>> itemsByBakery;
    HashMap<String, List<OrderItem>> itemsByOther;
    private ZXingScannerView scannerView;
    /**
     * Camera id given to the scanner, switched between 0 and 1 by the camera icon and reused in
     * onResume.
     */
    private int cameraFacing;
    static boolean refreshRequested;
    static boolean reloadRequested;
    List<OrderItem> pendingItemList;
    List<ItemSnapshot> firedItems;
    List<OrderItem> courseItems;
    TextView mainCurText;
    TextView dateText;
    TextView seatText;
    TextView homeButton;
    /**
     * Active user loaded at start; its workstation number picks the workstation definition, prints
     * on tickets and goes into delivery numbers.
     */
    ActiveUserDATA activeUser8;
    TextView splitButton;
    GestureDetector altGestureDetector;
    TextView balanceView2;
    /**
     * Command entries for the role. handleMenuAction reads the getStatus() code of the chosen
     * entry to decide what to do.
     */
    List<OrderSummary> modifierList;
    ImageView cameraIcon;
    View cameraOverlay;
    /**
     * Holds the isDelivery extra, -1 when absent. The payment screen gets Action 3 when it is set
     * and 1 otherwise.
     */
    int guestCount;
    /**
     * Order type from the F extra (default 1). It picks which of key1 to key5 is sent when loading
     * and goes into every resolveWorkstationCounter call except the ticket heading.
     */
    int orderType;
    Double discountAmount2;
    String printerName5;
    /**
     * Sum of the amount records of the loaded order. It is passed to the payment screen as adw_amt
     * and updated from its result.
     */
    Double advanceAmount;
    /**
     * True when the loaded order has a non-zero print count and an invoice of at least 100000.
     * Without print permission it freezes the cart buttons, swipes and grid.
     */
    boolean hasPrintedInvoice;
    /**
     * Employee config 42. When false, a printed invoice blocks plus, minus, grid clicks and the
     * swipe helper.
     */
    boolean allowPrint;
    /**
     * Employee config 258; decides which branch the back button takes.
     */
    static boolean hasCashDrawer;
    List<OrderItem> selectedItems;
    /**
     * Employee config 534. When true, transferring items first asks for a transfer reason.
     */
    boolean allowSplit;
    Double discountAmount;
    Double grandTotal;
    boolean discountsChecked;
    /**
     * Payment rows from the payment screen, or rebuilt from discounts2: card rows are order
     * discounts, cash rows item discounts. They feed the payload's discounts and ITEMDISC values
     * and the discounted share in recalculateTaxes.
     */
    List<PaymentDetails> cardPayments;
    List<PaymentDetails> cashPayments;

    static boolean isLocked;
    static boolean isEdited;
    static boolean isReloaded;
    /**
     * allowDeleteItems is employee config 30 and also decides, in recalculateTaxes, whether lines
     * of groups with server -1 count toward the service base. allowReprint is config 261 and lets
     * item search and the grid use the workstation counter.
     */
    boolean allowDeleteItems, allowReprint, hasDiscount;
    /**
     * Employee config 404. With a printed invoice it blocks command 15.
     */
    boolean allowTip;

    /**
     * Employee config 546. With a printed invoice it blocks the void button.
     */
    Boolean flagged;
    View panelView;
    TextView totalLabel;
    TextView categoryButton;
    private int REQUEST_CODE;
    String invoiceNumber3;
    String tableNumberOfApi, invoiceNumber4;
    int pendingFireCount;
    TextView summaryText;
    ImageView closeButton, menuIcon;
    String printerName2, printerName3, printerName4;
    /**
     * Swipe helper attached by attachSwipeHelper; detached when a printed invoice is loaded and
     * printing is not allowed.
     */
    ItemTouchHelper footerAdapter;
    TextView serviceText;
    int seatCount;
    String orderId;
    TextView tableText;
    /**
     * Copy of isDatePickerEnabled, read by the payload, transfers, offline matching and order
     * tracking.
     */
    boolean isDelivery;
    TextView discountAmountText;
    private int requestCode;
    int employeeId;
    int orderIndex;
    Double serviceCharge;
    boolean allowChangeSeat;
    /**
     * Invoice of the loaded table, sent back as invoicenumber when the table is loaded.
     */
    String loadedInvoiceNumber;
    String orderRemark;
    /**
     * surchargeAmount is the service amount computed by recalculateTaxes and sent as service in
     * the payload.
     */
    Double tax4Amount, tax5Amount, surchargeAmount;
    View contentView;
    TextView changeText2;
    TextView totalView;
    TextView tipText;
    private int scanCount;
    TextView tipsText;
    TextView cardText;
    TextView creditText;
    TextView servicesText;
    TextView feedBackText;
    List<OrderPayload> orderPayloads;
    int tipId;
    Double subTotal;
    Double taxAmount;
    Double creditAmount;
    boolean allowEditItem;
    boolean goToHome;
    String salesMan;
    String creditCustName;
    private int scanMode;

    /**
     * Field defaults: no customer (-1), seat 1, course 1, mode from the workstation (-11).
     * onCreate resets paymentMode and currentCourse again and bindViews replaces orderItems and
     * orderTotals.
     */
    public Tablehome() {
        maxItems = 101;
        sessionValue = false;
        courseIndex = 0;
        pageIndex = 1;
        customerId = -1;
        customerIndex = 0;
        courseCount = 5;
        courseNumber = 1;
        itemCount = 1;
        currentCourse = 0;
        amount = 0.0;
        discountTotal = 0.0;
        balanceTotal = 0.0;
        tax1Amount = 0.0;
        tax2Amount = 0.0;
        tax3Amount = 0.0;
        isDirtyFlag = false;
        isDatePickerEnabled = false;
        hasAppliedPrice = false;
        flagged = false;
        customerName = "";
        meritsApplied = "";
        meritsTotalPoints = "";
        meritsCustomerId = "";
        invoiceNumber = "";
        type = "";
        tableNumber = "";
        invoiceNumber2 = "";
        printerName1 = "";
        categoryName = "";
        itemCategory = "";
        customerName2 = "";
        customerName3 = "";
        offlineInvoiceNumber = "";
        balanceAmount = 0.0;
        itemLabels = new ArrayList<>();
        salesItems = new ArrayList<>();
        barcodes = new ArrayList<>();
        includedItems = new ArrayList<>();
        orderTotals = new OrderItemDetails();
        workstation = null;
        discounts2 = new ArrayList<>();
        payments = new ArrayList<>();
        splitPayments = new ArrayList<>();
        allowMerge = false;
        allowCustomerSearch = false;
        isTablesEnabled = false;
        isPaid = false;
        paymentMode = -11;
        allowSplitBill = true;
        isCartChanged = false;
        isLongPressed = false;
        selectedCount = 0;
        itemsByKitchen = new HashMap<>();
        itemsByBar = new HashMap<>();
        itemsByGrill = new HashMap<>();
        itemsByBakery = new HashMap<>();
        itemsByOther = new HashMap<>();
        scannerView = null;
        cameraFacing = 0;
        advanceAmount = 0.0;
        grandTotal = 0.0;
        discountAmount = 0.0;
        discountAmount2 = 0.0;
        tax4Amount = 0.0;
        tax5Amount = 0.0;
        surchargeAmount = 0.0;
        subTotal = 0.0;
        filteredItems = new ArrayList<>();
        firedItemsList = new ArrayList<>();
        pendingItems = new ArrayList<>();
        pendingOrderItems = new ArrayList<>();
        cardPayments = new ArrayList<>();
        cashPayments = new ArrayList<>();
    }

    /**
     * Builds one kitchen ticket for the lines of one printer and target: a heading with order
     * type, user, date, item count and invoice, time, order or table number, guests, customer,
     * kitchen remark and delivery time, then either only the cancelled lines or the normal lines
     * grouped by course. A pagerId other than 1 adds a fire course line.
     */
    private List<PrintData> buildReceiptData(List<OrderItem> itemsToPrint, int pagerId) {

        Collections.sort(itemsToPrint, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                // Sorted first by seat, then stably by course below, so the result runs course by
                // course with seats ascending inside each course: (seat 2, course 1), (seat 1,
                // course 2), (seat 1, course 1) become (1,1), (2,1), (1,2).
                return Integer.valueOf(o1.getSeparateCustomers()).compareTo(o2.getSeparateCustomers());
            }
        });

        Collections.sort(itemsToPrint, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                return Integer.valueOf(o1.getCourseNumberValue()).compareTo(o2.getCourseNumberValue());
            }
        });

        List<PrintData> listData = new ArrayList<PrintData>();

        // pData7 (a blank line) and pData8 (a rule) are added several times as the same objects.
        PrintData pData7 = new PrintData();
        pData7.setText("  ");
        pData7.setStyle("text-align: center");

        PrintData pData8 = new PrintData();
        pData8.setText("______________________________________________________");
        pData8.setStyle("text-align: center");

        PrintData pData2 = new PrintData();

        // First line: the name of the order type for the workstation counter resolved with
        // dineMode and code 2.
        pData2.setText("" + AppController.getInstance().getOrderTypeName(definitions.getMenus(),
                AppController.resolveWorkstationCounter(definitions, signInService, dineMode, 2, 0)));
        pData2.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        listData.add(pData2);

        PrintData pData3 = new PrintData();
        String workstationNumber = "";
        for (int i = 0; i < workstations.size(); i++){
            if (workstations.get(i).getWorkstationId() == activeUser8.getWorkstationNumber()){
                workstationNumber = String.valueOf(workstations.get(i).getWorkstationId());
                break;
            }
        }
        // User name followed by 'W-' and the active workstation number.
        pData3.setText(signInService.getName() + " W-" +activeUser8.getWorkstationNumber());
        pData3.setStyle("text-align: center");
        listData.add(pData3);

        PrintData pData4 = new PrintData();
        pData4.setText("" + AppController.getInstance().getCurrentDate());
        pData4.setStyle("text-align: center;font-size: 16px;font-weight: bold");
        listData.add(pData4);

        PrintData pData5 = new PrintData();
        // Online the ticket shows the invoice; offline it shows the offline invoice followed by '
        // - ' and the workstation number.
        if (AppController.getInstance().isInternetAvailable(this)) {
            pData5.setText("#ITM: " + itemsToPrint.size() + "   Inv#: " + invoiceNumber);
        } else {
            pData5.setText("#ITM: " + itemsToPrint.size() + "   Inv#: " + offlineInvoiceNumber + " - " + AppController.getInstance().loadActiveUser().getWorkstationNumber());
        }
        pData5.setStyle("text-align: center");
        listData.add(pData5);

        PrintData pData6 = new PrintData();
        pData6.setText(AppController.getInstance().getCurrentTime());
        pData6.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        listData.add(pData6);
        listData.add(pData7);

        PrintData pData7m = new PrintData();

        // Delivery tickets show the order number, adding ' - workstation' offline when the number
        // has no dash (saveOrder builds numbers with one); table tickets show the table number
        // from AppConstants.retryCount.
        if (isDatePickerEnabled){
            if (AppController.getInstance().isInternetAvailable(this)) {
                pData7m.setText("ORDER # " + tableNumber);
            } else {
                if (!tableNumber.contains("-")) {
                    pData7m.setText("ORDER # " + tableNumber + " - " + activeUser8.getWorkstationNumber());
                } else {
                    pData7m.setText("ORDER # " + tableNumber);
                }
            }
        } else {
            pData7m.setText("Table # " + AppConstants.retryCount);
        }
        pData7m.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        listData.add(pData7m);

        PrintData pData11 = new PrintData();
        // Guest count from AppConstants.syncCount, with 0 printed as 1.
        pData11.setText("\nTotal Guest# " + (AppConstants.syncCount == 0 ? 1 : AppConstants.syncCount));
        pData11.setStyle("text-align: center");
        listData.add(pData11);

        String titem = "";
        // orderTotals.tableNumber holds the customer id; 0 and -1 mean none, otherwise the first
        // customer with that id gives the printed name and family name.
        if (orderTotals != null && orderTotals.getTableNumber() != 0 && orderTotals.getTableNumber() != -1 && customers != null) {
            for (int i = 0; i < customers.size(); i++) {
                int id = customers.get(i).getCustomerId();
                if (id == orderTotals.getTableNumber()) {
                    titem = customers.get(i).getName() + " " + customers.get(i).getFamilyName();
                    break;
                }
            }
        }

        if (!titem.isEmpty()) {
            PrintData pData12 = new PrintData();
            pData12.setText(titem + "");
            pData12.setStyle("text-align: center");
            listData.add(pData12);
        }

        listData.add(pData8);

        // The kitchen remark, framed by a blank line and a rule, only when set.
        if (orderTotals.getReference() != null && !orderTotals.getReference().isEmpty()) {
            listData.add(pData7);
            PrintData pData19 = new PrintData();
            pData19.setText("\\\\\u200E " + orderTotals.getReference());
            pData19.setStyle("text-align: left");
            listData.add(pData19);
            listData.add(pData8);
        }

        if (isDatePickerEnabled) {
            // For deliveries the order note holds the scheduled time in milliseconds, written by
            // setScheduledTime. It prints only while still in the future, headed Pick up when the
            // session item count is -1 and Delivery otherwise.
            if (Long.parseLong(AppSession.getInstance().getOrderNote()) > AppController.currentTimeMillis()) {
                PrintData pData20 = new PrintData();
                PrintData pData21 = new PrintData();
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.US);
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTimeInMillis(Long.parseLong(AppSession.getInstance().getOrderNote()));
                } catch (NumberFormatException e) {
                    calendar.setTimeInMillis(222000000L);
                }

                pData20.setText(AppSession.getInstance().getItemCount() == -1 ? "Pick up TIME:" : "Delivery TIME:");
                pData21.setText("" + sdf1.format(calendar.getTime()));
                pData20.setStyle("text-align: center;font-size: 23px;font-weight: bold");
                pData21.setStyle("text-align: center;font-size: 23px;");
                listData.add(pData20);
                listData.add(pData21);
                listData.add(pData8);
            }
        }

        listData.add(pData7);

        // Fire course number shown as currentCourse + 1.
        if (pagerId != 1) {
            PrintData pData10 = new PrintData();
            pData10.setText(getResources().getString(R.string.fire_text) + " : " + (currentCourse + 1));
            pData10.setStyle("text-align: center;font-size: 23px;");
            listData.add(pData10);
            listData.add(pData8);
        }

        // Pick-up deliveries get a left-aligned PICK UP marker above the lines.
        if (isDatePickerEnabled) {
            if (AppSession.getInstance().getItemCount() == -1) {
                PrintData pData16 = new PrintData();
                pData16.setText("\\\\PICK UP");
                pData16.setStyle("text-align: left");
                listData.add(pData16);
            }
        }

        // Lines with a positive copy count are treated as cancelled, the value being a void reason
        // id; the rest are normal lines. When any are cancelled, only they are printed.
        List<OrderItem> cancelledList = new ArrayList<>();
        List<OrderItem> normalList = new ArrayList<>();

        for (int i = 0; i < itemsToPrint.size(); i++) {
            if (itemsToPrint.get(i).getCopyCountValue() > 0) {
                cancelledList.add(itemsToPrint.get(i));
            } else {
                normalList.add(itemsToPrint.get(i));
            }
        }

        // A ticket with cancellations prints only the cancelled items.
        if (cancelledList.size() > 0) {
            PrintData pData17 = new PrintData();
            pData17.setText("***CANCELLATION***");
            pData17.setStyle("text-align: center");
            listData.add(pData17);
            listData.add(pData8);
            for (int i = 0; i < cancelledList.size(); i++) {
                PrintData pData18 = new PrintData();

                // The void description whose id equals the copy count; the last match wins, and
                // the reason line stays without text when none matches.
                for (int j = 0; j < voidDetails.size(); j++) {
                    if (cancelledList.get(i).getCopyCountValue() == voidDetails.get(j).getVoidId()) {
                        pData18.setText(voidDetails.get(j).getVoidDescription());
                    }
                }
                pData18.setStyle("text-align: center,font-size: 15px");
                listData.add(pData18);

                PrintData pData19 = new PrintData();
                OrderItem item = cancelledList.get(i);
                String temp = "";
                String remark = item.getItemRemark();

                if (!remark.isEmpty()) {
                    temp = ">> " + remark;
                }

                // Printed quantity: the tip amount acts as a per-unit multiplier (0 counts as 1)
                // and the product is shown whole unless its first two decimals are non-zero.
                // Quantity 2 with multiplier 1.5 gives 3.0 and prints 3; quantity 0.5 gives 0.5,
                // decimals 5, and prints the raw quantity 0.5.
                double tipAmount = item.getTipAmount().equals(0.0) ? 1.0 : item.getTipAmount();
                double muliploeTwose = tipAmount * item.getQuantity();
                String multipleTwo = "" + muliploeTwose;
                String[] multiple = multipleTwo.split("\\.");
                if (multiple[1].length() > 2) {
                    multiple[1] = multiple[1].substring(0, 2);
                }
                int toAdd = Integer.parseInt(multiple[1]);
                String addon = "";
                if (toAdd > 0) {
                    addon = "" + item.getQuantity();
                } else {
                    addon = "" + multiple[0];
                }
                // Cancelled quantities carry a minus sign and are left-padded to three characters,
                // so 3 becomes '  3' and -1 becomes ' -1'.
                if (item.getCopyCountValue() > 0) {
                    addon = "-" + addon;
                }
                String toPrint = "";
                if (addon.length() < 3) {
                    for (int y = 0; y < 3 - addon.length(); y++) {
                        toPrint += " ";
                    }
                }
                toPrint += addon;
                toPrint += "";

                String itemPrint = "" + item.getKitchenDescription();

                // Lines with combo id 1 print with a '>>' marker and no seat; delivery tickets
                // print quantity and description only.
                if (item.getComboId() == 1) {
                    pData19.setText(" " + toPrint + " " + ">>" + " " + itemPrint);
                } else if (!isDatePickerEnabled) {
                    // On table tickets the '***' placeholder becomes enough spaces to push the
                    // seat number right. The padding counts to 43 before the three placeholder
                    // characters are replaced, so the line ends at 40: 16 characters of text get
                    // 27 spaces.
                    String finalPrint = " " + toPrint + " " + itemPrint + "*** " + item.getSeparateCustomers();
                    String spaces = "";
                    if (finalPrint.length() < 43) {
                        for (int y = 0; y < 43 - finalPrint.length(); y++) {
                            spaces += " ";
                        }
                    }
                    finalPrint = finalPrint.replace("***", spaces);
                    pData19.setText(finalPrint);
                    pData19.setType("");
                    pData19.setType("withSeatNum");
                } else {
                    pData19.setText(toPrint + " " + itemPrint);
                }
                pData19.setStyle("font-size: 21px");
                listData.add(pData19);

                if (!temp.isEmpty()) {
                    PrintData pData30 = new PrintData();
                    pData30.setText(temp);
                    pData30.setStyle("text-align: left,font-size: 14px");
                    pData30.setType("remark");
                    listData.add(pData30);
                }
            }
        } else {

            // course starts at 1, so a COURSE# heading appears only when a line's course differs
            // from the previous line's; course 1 lines at the start get none.
            int course = 1;
            for (int i = 0; i < normalList.size(); i++) {

                PrintData pData19 = new PrintData();

                if (filteredItems.size() == 0 && firedItemsList.size() == 0 && pendingItems.size() == 0) {
                    pendingOrderItems.size();
                }

                if (normalList.get(i).getCourseNumberValue() != course) {
                    PrintData pDataCourse = new PrintData();
                    pDataCourse.setText("COURSE#: " + normalList.get(i).getCourseNumberValue());
                    pDataCourse.setStyle("text-align: center;font-size: 23px;");
                    listData.add(pDataCourse);
                    listData.add(pData8);
                }
                course = normalList.get(i).getCourseNumberValue();
                String temp = "";
                String remark = normalList.get(i).getItemRemark();
                if (!remark.isEmpty()) {
                    temp = ">> " + remark;
                }
                // Same quantity rules as for cancellations: multiplier 0 counts as 1, whole
                // products print without decimals.
                double tipAmount = normalList.get(i).getTipAmount().equals(0.0) ? 1.0 : normalList.get(i).getTipAmount();
                double muliploeTwose = normalList.get(i).getQuantity() * tipAmount;
                String multipleTwo = "" + muliploeTwose;
                String[] multiple = multipleTwo.split("\\.");
                if (multiple[1].length() > 2) {
                    multiple[1] = multiple[1].substring(0, 2);
                }
                int toAdd = Integer.parseInt(multiple[1]);
                String addon = "";
                if (toAdd > 0) {
                    addon = "" + normalList.get(i).getQuantity();
                } else {
                    addon = "" + multiple[0];
                }

                // Any non-zero copy count marks the quantity negative here, including -1.
                if (normalList.get(i).getCopyCountValue() != 0) {
                    addon = "-" + addon;
                }
                String toPrint = "";
                if (addon.length() < 3) {
                    for (int y = 0; y < 3 - addon.length(); y++) {
                        toPrint += " ";
                    }
                }
                toPrint += addon;
                toPrint += "";

                String itemPrint = "" + normalList.get(i).getKitchenDescription();

                PrintData pData31 = new PrintData();
                // Lines with combo id 1 or item function 3 print with the '>>' marker; on table
                // tickets the seat number follows after a space.
                if (normalList.get(i).getComboId() == 1 || (normalList.get(i).getSlFunction() == 3)) {
                    pData19.setText("" + toPrint + " " + ">>" + " " + itemPrint + (isDatePickerEnabled ? "" : (" " + normalList.get(i).getSeparateCustomers())));
                    pData19.setType(isDatePickerEnabled ? "" : "withSeatNum");
                } else {
                    if (isDatePickerEnabled) {
                        pData19.setText(toPrint + " " + itemPrint);
                    } else {
                        // Same right-alignment of the seat number as for cancelled lines.
                        String finalPrint = toPrint + " " + itemPrint + "*** " + normalList.get(i).getSeparateCustomers();
                        String spaces = "";
                        if (finalPrint.length() < 43) {
                            for (int y = 0; y < 43 - finalPrint.length(); y++) {
                                spaces += " ";
                            }
                        }
                        finalPrint = finalPrint.replace("***", spaces);
                        pData19.setText(finalPrint);
                        pData19.setType("withSeatNum");
                    }
                }
                pData19.setStyle("font-size: 21px");
                listData.add(pData19);

                // A non-empty item remark follows its line as '>> remark' in a smaller
                // left-aligned row typed remark.
                if (!temp.isEmpty()) {
                    pData31.setText(temp);
                    pData31.setStyle("text-align: left,font-size: 14px");
                    pData31.setType("remark");
                    listData.add(pData31);
                }

            }
        }

        return listData;
    }

    /**
     * Finds a sales item whose first, second or third barcode or unicode equals the scanned text;
     * failing that, a barcode table entry with that text points to a sales item by id. The item is
     * added with quantity 1 at the current price level; without a match an alert is shown.
     */
    private void addItemByCode(String barcode) {
        POJO_SD_SALESITEMS toAdd = null;
        for (int i = 0; i < salesItems.size(); i++) {
            POJO_SD_SALESITEMS item = salesItems.get(i);
            String barcode1 = item.getBarcode() != null ? item.getBarcode() : "";
            String barcode2 = item.getBarcode2() != null ? item.getBarcode2() : "";
            String barcode3 = item.getBarcode3() != null ? item.getBarcode3() : "";
            String unicode = item.getUnicode() != null ? item.getUnicode() : "";
            if (barcode1.equals(barcode) || barcode2.equals(barcode) || barcode3.equals(barcode) || unicode.equals(barcode)) {
                toAdd = salesItems.get(i);
                break;
            }
        }

        if (toAdd == null) {
            for (int i = 0; i < barcodes.size(); i++) {
                POJO_SD_BARCODES code = barcodes.get(i);
                String cd = code.getBarcode() != null ? code.getBarcode() : "";
                if (cd.equals(barcode)) {
                    // The inner search has no break, so the last sales item with the id wins; the
                    // outer loop stops at the first matching barcode even when no item had that
                    // id.
                    for (int j = 0; j < salesItems.size(); j++) {
                        POJO_SD_SALESITEMS item = salesItems.get(j);
                        int branchId = code.getSalesItemId();
                        if (item.getIdBranchId().doubleValue() == branchId) {
                            toAdd = salesItems.get(j);
                        }
                    }
                    break;
                }
            }
        }

        if (toAdd != null) {
            addItem(toAdd, false, 1.0, 0.00, -1);
        } else {
            AppController.showAlert(getResources().getString(R.string.olive_text).toUpperCase(), getResources().getString(R.string.not_available_msg), this);
        }
    }

    /**
     * Online it posts the logout and lets onSuccess2 finish it when the server answers OK. Offline
     * it clears the stored login id and opens the sign-in screen with the back stack cleared above
     * it.
     */
    private void logout() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams post = new RequestParams();
            post.put("x-session", signInService.getTerminal() + "");
            sendRequest(this, AppConstants.logoutPath, post, "");
        } else {
            signInService.setId(0);
            AppController.getInstance().saveLoginData(signInService);
            Intent i = new Intent(Tablehome.this, SigninOmega.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Applies two role settings for the workstation counter resolved with code 4: config 16
     * enables the seat button, config 301 enables the course and fire buttons or dims them. The
     * first matching entry for each id decides.
     */
    private void applyPermissionButtons() {
        int counterId = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4, 0);
        if (employeeConfigs != null) {
            for (int i = 0; i < employeeConfigs.size(); i++) {
                if (employeeConfigs.get(i).getEmpRole() == counterId) {
                    if(employeeConfigs.get(i).getId() == 16){seatView.setEnabled(employeeConfigs.get(i).getStatus() == -1);

                        break;}
                }
            }
            for (int i = 0; i < employeeConfigs.size(); i++) {
                if (employeeConfigs.get(i).getEmpRole() == counterId) {
                    if(employeeConfigs.get(i).getId() == 301){if (employeeConfigs.get(i).getStatus() != -1) {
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
                if (configs.get(i).getLine() == 6 && configs.get(i).getBrandId() == signInService.getCompanyId() && configs.get(i).getBranchId() == signInService.getBranchId()) {
                    if (configs.get(i).getNumber() == -1) {
                        takeawayPrinter = 1;
                    }
                    break;
                }
            }
        }
        if (takeawayPrinter == 1) {
            printerName1 = "";
            categoryName = "";
            itemCategory = "";
            customerName2 = "";
            printerName5 = "";
            POJO_SD_WORKSTATIONS workstation = null;
            for (int i = 0; i < workstations.size(); i++) {
                if (workstations.get(i).getWorkstationId() == activeUser8.getWorkstationNumber()) {
                    workstation = workstations.get(i);
                    break;
                }
            }

            itemsByKitchen = new HashMap<>();
            itemsByBar = new HashMap<>();
            itemsByGrill = new HashMap<>();
            itemsByBakery = new HashMap<>();
            itemsByOther = new HashMap<>();

            for (int i = 0; i < orderItems.size(); i++) {
                pendingItemList = new ArrayList<>();
                firedItems = new ArrayList<>();
                courseItems = new ArrayList<>();
                cartItems = new ArrayList<>();
                pendingItems = new ArrayList<>();
                OrderItem tempItem = new OrderItem(orderItems.get(i));
                // The ternary binds after &&: with comesFrom 1 and a line flag other than 1, lines
                // whose modifier group is not 1 are routed; in every other case only lines flagged
                // 1 are. Items handed in from AppSession carry flag 1.
                if (comesFrom == 1 && tempItem.getFlagValue() != 1 ? orderItems.get(i).getModifierGroup().intValue() != 1 : tempItem.getFlagValue() == 1) {
                    routeToPrinters(i, workstation);
                }
            }
            printOrders(comesFrom);
        }
    }

    /**
     * Reads the intent extras and the definitions, then sets up currencies, courses, permissions
     * and both adapters. It runs from onCreate and again from onRestoreInstanceState.
     */
    private void loadIntentData() {
        if (definitions == null) definitions = AppSession.getInstance().getDefinitions();
        if (definitions == null) definitions = Home.getDefinitions();
        if (definitions == null) definitions = AppController.getInstance().loadDefinition();
        if(definitions == null) finish();

        // Extra tno is the table number, kept in AppConstants.retryCount and read throughout this
        // screen.
        AppConstants.retryCount = this.getIntent().getIntExtra("tno", 0);
        courseIndex = this.getIntent().getIntExtra("comeFrom", -1);
        // comeFrom 2: the items come from AppSession and are marked combo 1 and flag 1; an
        // exception leaves an empty cart.
        if (courseIndex == 2) {
            try {
                orderItems = AppSession.getInstance().getItems();
                for (int i = 0; i < orderItems.size(); i++) {
                    orderItems.get(i).setComboId(1);
                    orderItems.get(i).setFlagValue(1);
                }
            } catch (Exception ex) {
                orderItems = new ArrayList<>();
            }
        }
        this.orderType = this.getIntent().getIntExtra("F", 1);
        customerId    = this.getIntent().getIntExtra("custId", -1);
        int discountId = this.getIntent().getIntExtra("autoDisc", -1);
        // Customer id and automatic discount go into the header fields tableNumber and printerId.
        this.orderTotals.setTableNumber(customerId);
        this.orderTotals.setPrinterId(discountId);

        guestCount    = this.getIntent().getIntExtra("isDelivery", -1);
        invoiceNumber2     = this.getIntent().getStringExtra("invoice");
        if(invoiceNumber2 == null) invoiceNumber2 = "";
        if(invoiceNumber2.length() > 0) {
            invoiceNumber2 = AppController.extractCode(invoiceNumber2);
        }
        dineMode        = this.getIntent().getIntExtra("setBlue", 0);
        customerName3   = this.getIntent().getStringExtra("openingTime");
        // Any isDelivery extra switches the screen to delivery mode.
        if (guestCount != -1) isDatePickerEnabled = true;
        // The same extra marks the order as a delivery for put_transaction and table numbering.
        isDelivery = isDatePickerEnabled;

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
                // Command list for the role counter (code 4), later shown by the command dialog.
                modifierList    = AppController.getInstance().buildCommands(this, AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4, 0));

                // Both run before the adapters below are rebuilt, because applyButtonStates sets
                // flags the adapters take at construction.
                if (employeeConfigs != null) applyButtonStates();
                if (configs != null) applyTextVisibility();
            } catch (Exception ex) {
                // Any exception while reading definitions logs the user out.
                AppController.getInstance().logout(this, signInService);
            }
        } else {
            AppController.getInstance().logout(this, signInService);
        }

        // Keeps the definition of the active workstation in the workstation field.
        for (int i = 0; i < workstations.size(); i++) {
            if (workstations.get(i).getWorkstationId() == activeUser8.getWorkstationNumber()) {
                workstation = workstations.get(i);
                break;
            }
        }

        // Currencies come first since updateTotals divides by their rates; course count,
        // permission buttons and both adapters follow, and a delivery loads its order last.
        loadBranchCurrencies();
        loadServiceMode();
        applyPermissionButtons();
        setupTableAdapter();
        setupItemAdapter();
        if (isDatePickerEnabled) loadOrder();
    }

    /**
     * Hands cart, items, definitions and, for miniApps 1, the discounts to the payment screen
     * through AppSession and opens it with request 111. Action is 3 for deliveries and 1 for
     * tables; printedCheck is set when a printed invoice blocks changes.
     */
    private void launchPayment(int miniApps) {
        AppSession.getInstance().setCart(orderTotals);
        AppSession.getInstance().setItems(orderItems);
        AppSession.getInstance().setDiscounts(miniApps == 1 ? discounts2 : null);
        AppSession.getInstance().setDefinitions(definitions);
        Intent intent = new Intent(this, PayCloseManagement.class);
        intent.putExtra("scr_F", orderType);
        intent.putExtra("Action", guestCount != -1 ? 3 : 1);
        // The invoice of the order being paid, as buildOrderJson picks it (a table opened from Home
        // has its loaded invoice in invoiceNumber).
        intent.putExtra("invoice", invoiceNumber2.equals("") ? invoiceNumber : invoiceNumber2);
        intent.putExtra("ord", tableNumber);
        intent.putExtra("MERITSAPPLIED", meritsApplied);
        intent.putExtra("MERITSTOTALPOINTS", meritsTotalPoints);
        intent.putExtra("MERITSCUSTID", meritsCustomerId);
        intent.putExtra("printedCheck", !allowPrint && hasPrintedInvoice);
        intent.putExtra("reprintCheck", hasPrintedInvoice);
        intent.putExtra("adw_amt", advanceAmount);
        startActivityForResult(intent, 111);
        overridePendingTransition(0, 0);
    }

    /**
     * Keeps the lines whose modifier group is 1; an empty result makes submitOrder refuse.
     */
    private List<OrderItem> filterByModifierGroup(List<OrderItem> list) {
        List<OrderItem> list2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getModifierGroup() != null && list.get(i).getModifierGroup() == 1)
                list2.add(list.get(i));
        }
        return list2;
    }

    /**
     * Disables and dims the action buttons when a printed invoice must not change. It also clears
     * the merge and customer-search flags, which the cart adapter only reads when it is built.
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
     * Moves to the given course and refreshes the fire button as loadTableItems does: it shows the
     * next course while one remains, otherwise it hides and the course drops to 0.
     */
    private void setCurrentCourse(int course) {
        currentCourse = course;
        // With itemCount 3 and course 2 the button reads 3 and the fire text; with course 3 it
        // hides and the course goes back to 0.
        if (itemCount - currentCourse >= 1) {
            cashText.setVisibility(View.VISIBLE);
            cashText.setText(currentCourse+1+"\n"+(getResources().getString(R.string.fire_text)));
        } else {
            cashText.setVisibility(View.GONE);
            currentCourse = 0;
        }
    }

    /**
     * Posts counter changes and, on success, writes each Range (start = product id, end = count)
     * into meterCounters, adding a counter for products without one, then saves the definitions
     * and redraws the grid. alternate selects the get-items-counter path instead of set-counter;
     * offline only a notice shows.
     */
    private void updateMeterCounters(RequestParams params, List<Range> values, boolean alternate) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            new RequestParams();
            String url = alternate ? AppConstants.getItemsCounterPath : AppConstants.setCounterPath;
            new AsyncRestClient(this, url, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    for (int i = 0; i < values.size(); i++) {
                        int found = 0;
                        int itemId = values.get(i).getStart();
                        int count = values.get(i).getEnd();
                        for (int j = 0; j < meterCounters.size(); j++) {
                            if (meterCounters.get(j).getProductId().intValue() == itemId) {
                                meterCounters.get(j).setCount(count);
                                found = 1;
                                break;
                            }
                        }
                        // no counter for this item yet
                        if (found == 0) {
                            POJO_SD_METERCOUNTER counter = new POJO_SD_METERCOUNTER();
                            counter.setCount(count);
                            counter.setProductId(Double.parseDouble("" + itemId));
                            meterCounters.add(counter);
                        }
                    }
                    definitions.setMeterCounter(meterCounters);
                    AppController.getInstance().saveDefinition(definitions);
                    meterAdapter.notifyDataSetChanged();
                    AppController.hideProgress();
                }

                @Override
                public void onError(String error) {
                    AppController.showAlert("ERROR", "" + error, Tablehome.this);
                }
            });
        } else {
            OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {}
            });
        }
    }

    /**
     * Binds views and listeners. It first gives the static cart a new list and a new header, so
     * each screen starts empty, and ends by building a cart adapter over that list.
     */
    private void bindViews()
    {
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

        // Touches on the seat and course buttons feed the gesture detectors made in onCreate; the
        // handlers return false, so clicks still reach onClick.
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

        // Item grid laid out as 8 rows scrolling sideways.
        GridLayoutManager gridManager = new GridLayoutManager(this, 8, LinearLayoutManager.HORIZONTAL, false);
        itemsRecycler.setLayoutManager(gridManager);

        cameraOverlay = findViewById(R.id.scanner_container);
        // The scanner view, its close button and the camera switch all report to onClick.
        scannerView = (ZXingScannerView) findViewById(R.id.mScannerView);
        scannerView.setOnClickListener(this);
        backButton2 = (ImageView) findViewById(R.id.close_scanner);
        backButton2.setOnClickListener(this);
        cameraIcon = (ImageView) findViewById(R.id.switch_cam);
        cameraIcon.setOnClickListener(this);
        setTouchable(statusText = findViewById(R.id.action_Scan));
        setupItemAdapter();

    }

    /**
     * Makes the next onCreate skip its initial load of the table once.
     */
    public static void lockItems() {

        isItemsLocked = true;
    }

    /**
     * True only when every line has a non-null, non-zero modifier group; an empty cart counts as
     * assigned. The split button requires it.
     */
    private boolean allItemsAssigned() {
        boolean areAssigned = true;
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).getModifierGroup() == null) {
                areAssigned = false;
            } else if (orderItems.get(i).getModifierGroup() == 0) {
                areAssigned = false;
            }

        }
        return areAssigned;
    }

    /**
     * Sets every line of the shared cart to price 0.
     */
    public static void resetUnitPrices() {
        for (int i = 0; i < orderItems.size(); i++) {

            orderItems.get(i).setUnitPrice(0.00);
        }
    }

    /**
     * Whether any line is in the given course; used to build the sorting dialog's course headings.
     */
    private boolean hasCourseItems(int index) {
        boolean hasItems = false;
        for(int i = 0; i < orderItems.size(); i++) {
            if(orderItems.get(i).getCourseNumberValue() == index) {
                hasItems = true;
                break;
            }
        }
        return hasItems;
    }

    /**
     * Adds a line to one slot map under the key 'printer name + space + target'. The target must
     * parse as an int and the printer must have a name, or nothing is added and false is returned.
     * For logical printer 2 named Kitchen Hot and target 3 the key is 'Kitchen Hot 3', and
     * printOrders later takes its last word, 3, as the printer.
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
            if (list == null) list = new ArrayList<>();
        }
        list.add(orderItem);
        itemsMap.put(printerName, list);
        return true;
    }

    /**
     * The second argument is a transfer reason id: moveItemsToSeat passes it on as the reasonId of
     * transferTable together with the table number picked here.
     */
    private void showSeatPicker(List<OrderItem> itemList, int adapterPosition) {
        TableNumberDialog.getInstance().show(this, (seat) -> moveItemsToSeat(itemList, adapterPosition, seat));
    }

    /**
     * Transfers lines to another table. Each line is copied and its taxAmount set to its quantity,
     * which keeps the original quantity on the copies. Yes transfers all lines and No lets the
     * user choose; when allowSplit is set a transfer reason is asked first, otherwise reason 0 is
     * sent.
     */
    private void transferAllItems() {
        List<OrderItem> items = new ArrayList<>();
        for (int i = 0; i < orderItems.size(); i++) {
            items.add(new OrderItem(orderItems.get(i)));
        }
        for (int i = 0; i < items.size(); i++) {
            Double qty = items.get(i).getQuantity();
            items.get(i).setTaxAmount(qty);
        }
        ThreeOptionDialog threeOptionDialog = ThreeOptionDialog.getInstance();
        threeOptionDialog.show(this, getResources().getString(R.string.transfer_all_items_msg), new ThreeOptionDialog.ThreeOptionCallback() {
            @Override
            public void onNo() {
                if (allowSplit) {
                    transferItemsToSeat(false, items);
                } else {
                    DiscountItemDialog discountItemDialog = DiscountItemDialog.getInstance();
                    discountItemDialog.showDialog(Tablehome.this, items, new DiscountItemDialog.DiscountListener() {
                        @Override
                        public void onItemsSelected(List<OrderItem> mutableList) {
                            showSeatPicker(mutableList, 0);
                        }
                    });
                }
            }

            @Override
            public void onYes() {
                if (allowSplit) {
                    transferItemsToSeat(true, items);
                } else {
                    showSeatPicker(items, 0);
                }
            }
        });
    }

    /**
     * Queues an explicit list of modifier choices: tableId is the minimum picks, guestCount the
     * maximum and printed marks that items holds the list. Empty lists are not queued.
     */
    private void addGroupItems(int tableId, int guestCount, List<Double> mutableList) {
        OrderPayload orderPayload = new OrderPayload();
        orderPayload.setPrinted(true);
        orderPayload.setTableId(tableId);
        orderPayload.setGuestCount(guestCount);
        List<POJO_SD_SALESITEMS> itemsList = AppController.getInstance().filterSalesItemsByIds(salesItems, mutableList);
        orderPayload.setItems(itemsList);
        if (!itemsList.isEmpty()) {
            counterItems.add(orderPayload);
        }
    }

    private void moveItemsToSeat(List mutableList, int seatNo, int tableNo) {
        transferTable(tableNo, mutableList, seatNo);
    }

    /**
     * Refreshes the header: customer name, 'opened by' from the first line, seat, guests (0 shown
     * as 1), title and mode. It also writes the guest count into orderTotals.courseId, which the
     * payload sends as customer_nbr. Deliveries hide table-only buttons and turn the cash view
     * into Save.
     */
    private void refreshHeader() {
        boolean hasOpener;
        String text;

        customerNameText.setText(AppController.getInstance().getCustomerName(orderTotals, customers));
        hasOpener = orderItems != null && !orderItems.isEmpty()
                && orderItems.get(0).getOpenedBy() != null
                && !orderItems.get(0).getOpenedBy().isEmpty();
        dateText.setVisibility(hasOpener ? View.VISIBLE : View.GONE);
        text = hasOpener ? (getResources().getString(R.string.opened_by_colon) + " " + orderItems.get(0).getOpenedBy()) : "";
        dateText.setText(text);
        seatView.setText(pageIndex + "\n" + getResources().getString(R.string.seat_text));
        guestCountView.setText(getResources().getString(R.string.guest_text) +
                "# " + (AppConstants.syncCount > 0 ? AppConstants.syncCount : 1));
        // On phones a delivery title shows the order number plus ' - ' and the workstation when a
        // number exists; tablets and empty numbers show the number alone. Tables show the table
        // number either way.
        if (!AppController.getInstance().isTablet(Tablehome.this) && tableNumber != null && tableNumber.length() > 0) {
            if (isDatePickerEnabled) {
                subtotalView.setText("Delivery   Order# " + tableNumber + " - " + activeUser8.getWorkstationNumber());
            } else {
                subtotalView.setText(getResources().getString(R.string.table_hash_text) + " " + AppConstants.retryCount);
            }
        } else {
            if (isDatePickerEnabled) {
                subtotalView.setText("Delivery   Order# " + tableNumber);
            } else {
                subtotalView.setText(getResources().getString(R.string.table_hash_text) + " " + AppConstants.retryCount);
            }
        }
        orderTotals.setCourseId(AppConstants.syncCount);
        taxText.setText(String.valueOf(signInService.getName()));
        // Mode shown is the chosen mode, or the workstation's level when paymentMode is -11.
        dueText.setText("Mode:" + (paymentMode == -11 ? AppController.resolveWorkstationCounter(definitions, signInService, orderType, 1, 0) : paymentMode));
        if (isDatePickerEnabled) {
            balanceView2.setVisibility(View.GONE);
            customerText.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            changeText.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
            subtotalText.setText(getResources().getString(R.string.save_text));
            printButton.setVisibility(View.GONE);
            subtotalText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_save_actionbar, 0, 0);
            seatView.setVisibility(View.GONE);
            if (customerName3 != null) {
                seatText.setVisibility(View.VISIBLE);
                seatText.setText(getResources().getString(R.string.delivery_opening_time_text) + customerName3);
            }
        }
    }

    /**
     * Refuses when hasVoidedPair finds a matching voiding line; otherwise asks for a password
     * first when refunds are configured, then lets the user pick a void reason.
     */
    private void voidItem(int position) {
        if (hasVoidedPair(position)) {
            AppController.showAlert(getString(R.string.appMessage),
                    getResources().getString(R.string.item_already_voided_msg), Tablehome.this);
        } else if (allowRefund) {
            PasswordDialog passwordDialog = PasswordDialog.getInstance();
            passwordDialog.show(this, false, signInService, definitions, new PasswordDialog.PasswordListener() {
                @Override
                public void onEmployeeVerified(int emp_no, int password) {
                    submitVoid(position);
                }

                @Override
                public void onCancelled() {
                }
            });
        } else {
            submitVoid(position);
        }
    }

    /**
     * Requests the ingredients of the line at idx and shows them in a dialog; an empty message
     * list, a non-OK status or a parse error show alerts instead.
     */
    private void loadItemIngredients(final int idx) {
        RequestParams params2 = new RequestParams();
        params2.put("x-session", "" + signInService.getTerminal());
        params2.put("omega_customerid", "" + signInService.getAddress());
        params2.put("itemid", "" + orderItems.get(idx).getProductIdValue());
        new AsyncRestClient(Tablehome.this,
                AppConstants.ingredientsPath, params2, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onError(String e) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred", Tablehome.this);
            }

            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                try {
                    JSONObject colObject = response.getJSONObject("response");
                    String status = colObject.getString("status");
                    if (status.equals("OK")) {
                        try {
                            Gradients_service gradients = new GsonBuilder().create().fromJson(colObject
                                    .toString(), Gradients_service.class);
                            if (gradients.getMessages().size() != 0) {
                                GradientDialog gradientDialog = GradientDialog.getInstance();
                                gradientDialog.showGradientDialog(Tablehome.this, gradients.getMessages(),
                                        "" + orderItems.get(idx).getMenuDescription(), item -> {
                                        });
                            } else {
                                AppController.showAlert(getString(R.string.appMessage),
                                        getResources().getString(R.string.NO_INGRADIENTS), Tablehome.this);
                            }

                        } catch (Exception e) {
                            AppController.showAlert(getString(R.string.appError),
                                    getResources().
                                            getString(R.string.data_parsing_error_msg) + e.toString(), Tablehome.this);
                        }
                    } else {
                        String message2 = colObject.getString("message");
                        AppController.showAlert(getString(R.string.appMessage), "" + message2, Tablehome.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AppController.hideProgress();
            }
        });
    }

    /**
     * Stores the picked date in realCalendar, then opens a 24-hour time picker preset to the
     * current time; setScheduledTime finishes the choice.
     */
    private void pickDateTime(Calendar realCalendar, Calendar currentCalendar,
                              DatePicker datePicker, int y, int m, int d) {
        realCalendar.set(y, m, d);

        TimePickerDialog dialog = new TimePickerDialog(
                this,
                (picker, hour, minute) ->
                        setScheduledTime(realCalendar, picker, hour, minute),
                currentCalendar.get(Calendar.HOUR_OF_DAY),
                currentCalendar.get(Calendar.MINUTE),
                true);

        dialog.show();
    }

    /**
     * Asks for a transfer reason; the chosen id then travels to the seat picker and on to
     * transferTable. isFullSplit sends all lines, otherwise the user selects them.
     */
    private void transferItemsToSeat(boolean isFullSplit, List<OrderItem> items) {
        VoidReasonDialog voidReasonDialog = VoidReasonDialog.getInstance();
        voidReasonDialog.show(Tablehome.this, definitions.getItemTransferReason(), new VoidReasonDialog.VoidReasonListener() {
            @Override
            public void onSelected(int reason) {
                if (isFullSplit) {
                    showSeatPicker(items, reason);
                } else {
                    DiscountItemDialog discountItemDialog = DiscountItemDialog.getInstance();
                    discountItemDialog.showDialog(Tablehome.this, items, new DiscountItemDialog.DiscountListener() {
                        @Override
                        public void onItemsSelected(List<OrderItem> mutableList) {
                            showSeatPicker(mutableList, reason);
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds a voiding line after the user picks a reason: a copy of the line with quantity 1, combo
     * id 0 and negated price (12.5 becomes -12.5, 0 stays 0), the reason's void id as send status,
     * the original quantity in taxAmount, and copy count -1 for make-up, 0 otherwise. The original
     * line gets print batch 1.
     */
    private void submitVoid(int position) {
        List finalVoids = voidDetails;
        VoidReasonsDialog dialog = VoidReasonsDialog.getInstance();
        dialog.show(
                Tablehome.this,
                voidDetails,
                true,
                definitions,
                this.signInService,
                new VoidReasonsDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(int reasonIndex, boolean isMakeUp) {
                        OrderItem voided;
                        voided = new OrderItem(orderItems.get(position));
                        voided.setQuantity(1.0);
                        voided.setComboId(0);
                        Double unitPrice = orderItems.get(position).getUnitPriceValue() == null
                                ? 0.0 : orderItems.get(position).getUnitPriceValue().doubleValue();
                        // the voiding line carries the negated price
                        voided.setUnitPrice(unitPrice != 0.0 ? -unitPrice : unitPrice);
                        voided.setSendStatus(((POJO_SD_VOIDDETAILS) finalVoids.get(reasonIndex)).getVoidId());
                        voided.setTaxAmount(orderItems.get(position).getQuantity());
                        voided.setCopyCount(isMakeUp ? -1 : 0);
                        orderItems.get(position).setPrintBatch(1);
                        adapter.addItem(voided);
                    }
                });
    }

    // Runs the action of the chosen menu option; options are told apart by their code.
    private void handleMenuAction(int pos) {

        // number of guests
        if (modifierList.get(pos).getStatus() == 478) {
            // Code 478: the entered number becomes the guest count in the header and in
            // AppConstants.syncCount, which seat checks, tickets and splits read.
            AmountInputDialog.getInstance().show(this, getResources().getString(R.string.enter_no_cust_msg), "Number", new AmountInputDialog.AmountListener() {
                @Override
                public void onAmountEntered(Double value) {
                    Integer data = value.intValue();
                    orderTotals.setCourseId(data);

                    AppConstants.syncCount = data;
                    guestCountView.setText(getResources().getString(R.string.guest_text) + "#: " + AppConstants.syncCount);

                }
            });
        }

        // Code 341 opens customer selection only when customer info is defined; 398 clears the
        // customer.
        if (modifierList.get(pos).getStatus() == 341 && definitions.getCustomerInfo() != null) {

            openCustomerSelect();
        }
        if (modifierList.get(pos).getStatus() == 398) {
            clearSelection();
        }
        // Code 44 lets the user set item counters and posts them through sendCounterItems.
        if (modifierList.get(pos).getStatus() == 44) {

            SetCounterSearchDialog.getInstance().show(this, items -> sendCounterItems(items));
        }
        // Code 45 clears all meter counters, online only.
        if (modifierList.get(pos).getStatus() == 45) {
            if (AppController.getInstance().isInternetAvailable(this)) {
                clearMeterCounters();
            } else {
                OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {

                    }
                });
            }

        }
        // invoice remark
        if (modifierList.get(pos).getStatus() == 386) {
            // Needs at least one line; the dialog opens with the current remark, or the write-here
            // hint when none.
            if (orderItems.size() != 0) {
                String default_remark = orderTotals.getTitle();
                if (default_remark.isEmpty())
                    default_remark = getResources().getString(R.string.write_here);

                RemarkDialog.getInstance().show(this, getResources().getString(R.string.invoice_remark), default_remark, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onSubmit(String remark, Dialog dialog) {
                        dialog.dismiss();
                        orderTotals.setTitle(remark);
                    }

                    @Override
                    public void onCancel() {
                        refreshList();
                    }
                });
            } else {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), this);
            }
        }

        // kitchen remark
        if (modifierList.get(pos).getStatus() == 387) {
            // Code 387 edits the kitchen remark kept in orderTotals.reference, which every ticket
            // and every payload line carries.
            if (orderItems.size() != 0) {
                String default_remark = orderTotals.getReference();
                if (default_remark.isEmpty())
                    default_remark = getResources().getString(R.string.write_here);

                RemarkDialog.getInstance().show(this, getResources().getString(R.string.cmd_kitchen_remark), default_remark, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onSubmit(String remark, Dialog dialog) {
                        dialog.dismiss();
                        orderTotals.setReference(remark);
                    }

                    @Override
                    public void onCancel() {
                        refreshList();
                    }
                });
            } else {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), this);
            }
        }

        // Code 43 shows the ingredients of the selected line, online only.
        if (modifierList.get(pos).getStatus() == 43) {
            int itemPos = AppController.findSelectedIndex(orderItems);
            if (itemPos == -1) {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), this);
            } else {
                if (AppController.getInstance().isInternetAvailable(this)) {
                    loadItemIngredients(itemPos);
                } else {
                    OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {

                        }
                    });
                }
            }
        }

        // item remark
        if (modifierList.get(pos).getStatus() == 388) {

            int selectedItem = AppController.findSelectedIndex(orderItems);
            if (selectedItem == -1) {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), this);
            } else {
                // Lines of modifier group 1 keep their remark; nothing opens for them.
                if (orderItems.get(selectedItem).getModifierGroup() != 1) {
                    String default_remark = orderItems.get(selectedItem).getItemRemark();
                    if (default_remark.isEmpty())
                        default_remark = getResources().getString(R.string.write_here);

                    RemarkDialog.getInstance().show(this, getResources().getString(R.string.item_remark), default_remark, new RemarkDialog.OnRemarkListener() {
                        @Override
                        public void onSubmit(String remark, Dialog dialog) {
                            dialog.dismiss();
                            orderItems.get(selectedItem).setItemRemark("" + remark);
                            refreshList();
                        }

                        @Override
                        public void onCancel() {
                            refreshList();
                        }
                    });
                }
            }
        }

        // Code 506 asks for a customer first when none is set, otherwise opens the complaint box
        // for the current one.
        if (modifierList.get(pos).getStatus() == 506) {
            if (orderTotals.getTableNumber() == -1) {
                openCustomerLookup();
            } else
                showComplaintDialog();
        }

        // Code 19 posts a no-sale and opens the drawer; 20 turns the order into a refund; 17
        // changes mode; 41 lists tracked orders.
        if (modifierList.get(pos).getStatus() == 19) {
            if (AppController.getInstance().isInternetAvailable(this)) {
                sendVoidRequest();
            } else {
                OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {

                    }
                });
            }
        }
        if (modifierList.get(pos).getStatus() == 20) {
            if (orderItems.size() != 0) {
                adapter.setSelectable(true);
                showVoidDialog();
            }
        }
        if (modifierList.get(pos).getStatus() == 17) {
            showModeDialog();
        }
        if (modifierList.get(pos).getStatus() == 41) {
            if (AppController.getInstance().isInternetAvailable(this)) {
                loadOrders();
            } else {
                OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {

                    }
                });
            }
        }

        // Code 46 searches items; with reprint permission the search uses the workstation counter,
        // otherwise -1. The second value the dialog returns is passed to addItem as the price
        // level, and the flag set here makes addItem show a success toast.
        if (modifierList.get(pos).getStatus() == 46) {

            int printer;
            if (allowReprint) {
                printer = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0);
            } else {
                printer = -1;
            }

            ItemSearchDialog.getInstance().show(this, definitions, printer, new ItemSearchDialog.QuantityListener() {
                @Override
                public void onQuantityChanged(int position, int qty) {
                    Tablehome.this.hasAppliedPrice = true;
                    Tablehome.this.addItem(salesItems.get(position), false, 1.0, 0.0, qty);
                }
            });
        }
        // comments on the selected item
        if (modifierList.get(pos).getStatus() == 514) {
            int selItem = AppController.findSelectedIndex(orderItems);
            if (selItem == -1) {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_added_item_msg), this);
            } else {
                // Item comments live in notes; addItem stores a no-comment text when the catalogue
                // has none, and the string 'null' is also treated as empty.
                String comments = "" + orderItems.get(selItem).getNotes();

                if (comments.equals("") || comments.equals("null")) {
                    AppController.showAlert(getResources().getString(R.string.comments_on_menu_title), getResources().getString(R.string.item_has_no_comment_msg), this);
                } else {
                    AppController.showAlert(getResources().getString(R.string.comments_on_menu_title), "" + comments, this);
                }
            }
        }
        // items available at this workstation's counter
        if (modifierList.get(pos).getStatus() == -23) {
            // Code -23 lists the availability records for the workstation's menu counter, copied
            // before the dialog gets them.
            List<POJO_SD_SALESITEMAVAILABLE> items = definitions.getSalesItemsAvailable();
            List<POJO_SD_SALESITEMAVAILABLE> data = new ArrayList<>();
            int counter = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0);

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getMenuId().intValue() == counter) {
                    data.add(new POJO_SD_SALESITEMAVAILABLE(items.get(i)));
                }
            }
            if (data.size() != 0) {
                UnavailableItemsDialog.newInstance().show(this, data, (definitions), new UnavailableItemsDialog.ItemsDialogListener() {

                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_found_msg), Toast.LENGTH_SHORT).show();
            }
        }

        // Code 15 transfers lines. It is blocked when tips are allowed and the invoice is printed;
        // with payment rows present, the user must confirm that discounts and payments are dropped
        // first.
        if (modifierList.get(pos).getStatus() == 15) {
               if (allowTip && hasPrintedInvoice) {
                AppController.showAlert( getResources().getString(R.string.appMessage),  getResources().getString(R.string.invoice_printed_msg),this);

            }
            else
              if(cardPayments.size() <= 0 && cashPayments.size() <= 0){
                    submitOrder();
                }
                else{
                    // going on clears the discounts and payments already entered
                    ConfirmDialog.getInstance().show(this, getResources().getString(R.string.sure_discount_will_cleared_msg), new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            discounts2 = new ArrayList<>();
                            cardPayments = new ArrayList<>();
                            cashPayments = new ArrayList<>();
                            submitOrder();
                        }
                    });
                }

        }
        // Code -22 applies only to deliveries: pick a date from today on, then a time, to schedule
        // the order.
        if(modifierList.get(pos).getStatus() == -22 && isDatePickerEnabled){
            Calendar calendar =  Calendar.getInstance();
            Calendar newTime = Calendar.getInstance();
            DatePickerDialog datePicker = new DatePickerDialog(this, (v, year, month, dayOfMonth) -> pickDateTime(newTime, calendar, v, year, month, dayOfMonth), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePicker.show();
        }
        // barcode scanner
        if(modifierList.get(pos).getStatus() == -55) {
            // Below API 23 no runtime permission is needed; otherwise a missing camera permission
            // is requested with code 101 and onRequestPermissionsResult opens the scanner.
            if (hasMissingPermission(Manifest.permission.CAMERA) && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            } else {
                cameraOverlay.setVisibility(View.VISIBLE);
                startScanner(0);
            }
        }
    }

    // Groups the order items by guest number and opens the split screen.
    private void openSplitItems() {
        List<List<OrderItem>> groups = new ArrayList<>();
        // One list per guest. A line goes into list seat - 1; seats of 0 or above the guest count
        // throw and are skipped, so with 2 guests a seat-3 line is left out.
        for (int i = 0; i < AppConstants.syncCount; i++) {
            groups.add(new ArrayList<>());
        }
        for (int i = 0; i < orderItems.size(); i++) {
            try {
                groups.get(orderItems.get(i).getSeparateCustomers() - 1).add(orderItems.get(i));
            } catch (Exception e) {
                continue;
            }
        }
        // Groups and login data go through AppSession; the split screen answers request 0, and
        // RESULT_OK closes this screen.
        AppSession.getInstance().setItemGroups(groups);
        AppSession.getInstance().setSignInService(signInService);
        Intent intent = new Intent(this, SplitItemsActivity.class);
        // A table opened from Home has no "invoice" extra: its order's invoice is the loaded one.
        intent.putExtra("invoice", invoiceNumber2.isEmpty() ? invoiceNumber : invoiceNumber2);
        intent.putExtra("scrf", orderType);
        startActivityForResult(intent, 0);
    }

    /**
     * Fetches all item counters quietly, parses them on a worker thread, hands them to the grid,
     * redraws header and grid on the UI thread and saves the definitions. On OK it also records
     * the server's current time.
     */
    private void loadMeterCounters() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());

            new AsyncRestClient(this, AppConstants.getAllItemsCounterPath, params, "notshow", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject jsonObject, Header[] headers) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (jsonObject.getJSONObject("response").getString("status").equals("OK")) {
                                    AppConstants.serverTime = Long.parseLong(jsonObject.getJSONObject("response").getString("currenttime"));
                                    JSONArray items = jsonObject.getJSONObject("response").getJSONArray("metercounter");
                                    // The list is replaced only when the status is OK and the
                                    // whole reply parses. Otherwise the previous counters are
                                    // passed on unchanged.
                                    List<POJO_SD_METERCOUNTER> fetched = new ArrayList<>();
                                    for (int i = 0; i < items.length(); i++) {
                                        // Entries with a null qty are left out.
                                        if (!String.valueOf(items.getJSONObject(i).get("qty")).equals("null")) {
                                            POJO_SD_METERCOUNTER meterCounter = new POJO_SD_METERCOUNTER();
                                            meterCounter.setCount(items.getJSONObject(i).getInt("qty"));
                                            meterCounter.setProductId(Double.parseDouble("" + items.getJSONObject(i).getInt("id")));
                                            fetched.add(meterCounter);
                                        }
                                    }
                                    meterCounters = fetched;
                                }
                            } catch (JSONException e) {
                            }

                            meterAdapter.setMeterCounters(meterCounters);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshHeader();
                                    refreshMeterView();
                                }
                            });

                            definitions.setMeterCounter(meterCounters);
                            AppController.getInstance().saveDefinitionAsync(definitions);
                        }
                    }).start();

                    // The progress indicator is hidden at once, before the worker thread finishes.
                    AppController.hideProgress();
                }

                @Override
                public void onError(String response) {

                }
            });
        }
    }

    /**
     * Sends each Range as items[i][ID] = start and items[i][QTY] = end; an empty list only shows a
     * hint.
     */
    private void sendCounterItems(List items) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());

        for (int i = 0; i < items.size(); i++) {
            params.put("items[" + i + "][ID]", ((Range) items.get(i)).getStart());
            params.put("items[" + i + "][QTY]", ((Range) items.get(i)).getEnd());
        }
        if (items.size() != 0) {
            updateMeterCounters(params, items, false);
        } else {
            Toast.makeText(this, getResources().getString(R.string.set_counter_msg), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the customer id and automatic discount in the header, publishes the header to
     * AppSession and shows the name.
     */
    private void applyCustomer(POJO_SD_CUSTOMERINFO item) {
        customerId = item.getCustomerId();
        orderTotals.setTableNumber(customerId);
        orderTotals.setPrinterId(item.getAutomaticDiscount());
        AppSession.getInstance().setCart(orderTotals);
        customerNameText.setText(item.getName() + " " + item.getFamilyName());

    }

    /**
     * Accepts only times not before now and stores them as a millisecond string in the order note,
     * which tickets and the payload read.
     */
    private void setScheduledTime(Calendar newTime, TimePicker timePicker, int hourOfDay, int minute) {
        newTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newTime.set(Calendar.MINUTE, minute);
        if (newTime.getTimeInMillis() >= AppController.currentTimeMillis()) {
           AppSession.getInstance().setOrderNote(""+newTime.getTimeInMillis());
        }
        else
            Toast.makeText(this, "Invalid Time selected", Toast.LENGTH_SHORT).show();
    }

    /**
     * Result of a formula dialog: the first new line gets the whole list as sub-items, so removing
     * it later removes them all, and the lines are added. removeItem(item) then adds the parent
     * item's included items; the parent itself was never added.
     */
    private void updateItemGroup(OrderItem item, List order){
        ((OrderItem) order.get(0)).setSubItems(order);
        adapter.addItems(order);
        removeItem(item);
    }

    private void printCancellation() {
        boolean canPrintCancellation = false;
        for (int i=0;i<configs.size();i++){
            POJO_GC_CONFIG config = configs.get(i);
            //14 - print cancellation
            if(config.getLine()==14 && config.getBranchId()==signInService.getBranchId() && config.getBrandId() == signInService.getCompanyId()){
                if(config.getNumber()==-1) canPrintCancellation = true;break;
            }
        }
        List<OrderItem> cancelledItems = new ArrayList<>();
        for (int i=0;i<orderItems.size();i++){
            if(((OrderItem)orderItems.get(i)).getCopyCountValue() >0)
                cancelledItems.add((OrderItem)orderItems.get(i));
        }
        if(cancelledItems.size() !=0 && canPrintCancellation) {
        List<PrintData> cancelData = new ArrayList<>();
        PrintData printData1 = new PrintData();
        printData1.setText("  ");
        printData1.setStyle("text-align: center");

        PrintData printData2 = new PrintData();
        printData2.setText("______________________________________________________");
        printData2.setStyle("text-align: center");

        PrintData printData3 = new PrintData();
        printData3.setText("Sample Store Ltd");
        printData3.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        cancelData.add(printData3);
        PrintData printData4 = new PrintData();
        printData4.setText("" + AppController.getInstance().getCurrentDate() + "   " + AppController.getInstance().getCurrentTime() + "");
        printData4.setStyle("text-align: center");
        cancelData.add(printData4);

        PrintData printData5 = new PrintData();
        if(isDatePickerEnabled) {
            if(AppController.getInstance().isInternetAvailable(Tablehome.this)){
                printData5.setText("ORDER # " + tableNumber);
            } else {
                if(!tableNumber.contains("-"))
                    printData5.setText("ORDER # " + tableNumber + " - " + activeUser8.getWorkstationNumber());
                else {
                    printData5.setText("ORDER # " + tableNumber);
                }
            }
        } else {
            printData5.setText("Table # " + AppConstants.retryCount);
        }

        printData5.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        cancelData.add(printData5);

        cancelData.add(printData1);
        PrintData printData6 = new PrintData();
        printData6.setText("***CANCELLATION***");
        printData6.setStyle("text-align: center");
        cancelData.add(printData6);

        cancelData.add(printData1);
        PrintData printDataT1, printDataT2;
        int cancelCode=0;
        for (int i = 0; i < cancelledItems.size(); i++) {
            printDataT1 = new PrintData();
            for (int j = 0; j < voidDetails.size(); j++) {
                if(((OrderItem)cancelledItems.get(i)).getCopyCountValue() ==
                        ((POJO_SD_VOIDDETAILS)voidDetails.get(j)).getVoidId().intValue()){
                    cancelCode = j;
                    printDataT1.setText(voidDetails.get(cancelCode).getVoidDescription());
                    break;
                }
            }
            printDataT1.setStyle("text-align: center;font-size: 15px");
            cancelData.add(printDataT1);

            printDataT2 = new PrintData();
            OrderItem item = cancelledItems.get(i);

            String itemRemark = item.getItemRemark();
            String remark = itemRemark.isEmpty() ? "" : ">> " + itemRemark;

            // Quantity text as on kitchen tickets: quantity times multiplier, shown whole unless
            // the first two decimals are non-zero.
            String[] qtyParts = ("" +  (item.getQuantity() *
                    (item.getTipAmount().equals(0.0)? 1:item.getTipAmount()) )).split("\\.");
            String temp;
            if(Integer.parseInt(qtyParts[1].length()>2? qtyParts[1].substring(0,2):qtyParts[1])>0)
                temp = "" +  item.getQuantity();
            else
                temp = "" + qtyParts[0];
            if(item.getCopyCountValue() > 0)
                temp = "-" + temp;
            String prev="";
            if(temp.length()<3){
                for(int k =0;k<3-temp.length();k++)
                    prev = prev+" ";
            }
            temp = prev + temp;
            String description = "" + item.getKitchenDescription();
            String amount;
            // Line amount is quantity × multiplier × unit price, formatted with the main
            // currency's digits; quantity 2, multiplier 1.5 and price 4 give 12.0.
            if (!item.getTipAmount().equals(0.0))
                amount = "" + AppController.formatAmount(""
                        + (item.getQuantity() * item.getTipAmount() * item.getUnitPriceValue()), orderTotals.getSequence(), 0);
            else
                amount = "" + AppController.formatAmount(""
                        + (item.getQuantity() *  item.getUnitPriceValue()), orderTotals.getSequence(), 0);

            PrintData printData7 = new PrintData();
            if (item.getComboId() == 1) {
                printDataT2.setText(" " + temp + " >> " + description);
            } else {
                if(isDatePickerEnabled)
                    description = temp+ " " + description + " " + amount;
                else {
                    // Table slips right-align the amount with the same 43-character padding as
                    // kitchen tickets.
                    description = " " + temp+ " " + description + "*** " + amount;
                    String padding = "";
                    if(description.length()<43) { //print size
                        for (int z = 0; z < 43 - description.length(); z++)
                            padding += " ";
                    }
                    description = description.replace("***",""+padding);

                }
                printDataT2.setText(description);

                printDataT2.setType("withSeatNum");
            }
            printDataT2.setStyle("font-size: -1px");
            cancelData.add(printDataT2);
            if (!remark.isEmpty()) {
                printData7.setText(remark);
                printData7.setStyle("text-align: left,font-size: 14px");
                printData7.setType("remark");
                cancelData.add(printData7);
            }
        }
        cancelData.add(printData1);
        PrintData printData8 = new PrintData();
        printData8.setText("Signature:_____________________________________________");
        printData8.setStyle("text-align: center;");
        cancelData.add(printData8);

        List<PrintListPOJO> printList =
                AppController.getInstance().loadPrintList();
        // temp and temp2 are the workstation's two printer ids; each non-empty one gets the same
        // slip.
        String temp = AppController.getInstance().getWorkstationField
                (isDatePickerEnabled?3:1, definitions.getWorkstation());
        String temp2 = AppController.getInstance().getWorkstationField
                (isDatePickerEnabled?4:2,definitions.getWorkstation());
        if(!temp.isEmpty())
            printList.add(new PrintListPOJO(temp, cancelData));
        if(!temp2.isEmpty())
            printList.add(new PrintListPOJO(temp2, cancelData));

        AppController.getInstance().savePrintList(printList);
        }
        goHomeIfAllowed();
    }

    /**
     * Callback from the cart adapter when its content changes.
     */
    private void refreshView() {
        this.updateTotals();
    }

    /**
     * Like applyCustomer, then opens the complaint box for the new customer; errors are only
     * logged.
     */
    private void applyCustomer2(POJO_SD_CUSTOMERINFO customerinfo) {
        if (customerinfo != null) {
            try {
                this.customerId = customerinfo.getCustomerId();
                this.orderTotals.setTableNumber(customerId);
                this.orderTotals.setPrinterId(customerinfo.getAutomaticDiscount());
                AppSession.getInstance().setCart(orderTotals);
                this.customerNameText.setText(customerinfo.getName()+" "+customerinfo.getFamilyName());
                showComplaintDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void confirmCustomerUpdate(POJO_SD_CUSTOMERINFO customerinfo) {
        applyCustomer(customerinfo);
        Toast.makeText(Tablehome.this, "Customer Updated Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the command dialog (mode 3 for deliveries, 1 for tables) filtered by role and config;
     * the picked entry goes to handleMenuAction.
     */
    private void showPaymentDialog() {
        CommandDialog.newInstance().show(this, isDatePickerEnabled?3:1,this.employeeConfigs,this.configs,modifierList, this::handleMenuAction);
    }

    /**
     * Replacing an existing customer asks for confirmation; the first pick applies directly.
     */
    private void saveCustomer(POJO_SD_CUSTOMERINFO customerinfo) {
        if (customerinfo != null) {
            if (this.customerId != -1) {
                ConfirmDialog.getInstance().show(this, this.getResources().getString(R.string.update_cust_confirmation_msg), () -> {
                    confirmCustomerUpdate(customerinfo);
                });
            } else {
                this.applyCustomer(customerinfo);
            }

        }
    }

    /**
     * Builds a cart line from a sales item and adds it according to the item's function. id true
     * makes it free (price 0); qty is the quantity; amount is stored as the tip amount, the
     * per-unit multiplier (0 means 1); pLevel picks price level 1 to 4, -1 meaning the current
     * mode. Every call ends by taking one off the item's meter counter.
     */
    private void addItem(POJO_SD_SALESITEMS item, boolean id, Double qty, Double amount, int pLevel) {

        OrderItem orderItem = new OrderItem();
        orderItem.setMenuDescription(item.getMenuDescription());

        String description = item.getDescription() ;
        String kitchenDescription = item.getKitchenDesc();

        orderItem.setDescription(description);
        orderItem.setKitchenDescription(kitchenDescription);
        orderItem.setProductId(item.getIdBranchId());
        // The current time in milliseconds serves as line id; the offline merge, void checks and
        // discount ITEMID match lines by it.
        orderItem.setItemId(AppController.currentTimeMillis());
        orderItem.setMenuId(AppController.resolveWorkstationCounter(this.definitions, this.signInService, this.orderType, 2,0));
        orderItem.setQuantity(qty);
        orderItem.setTipAmount(amount);
        orderItem.setCourseNumber(this.courseNumber);
        orderItem.setBatchNumber(1);
        // The modifier group comes from the item's allow-decimal value; group 1 lines are the ones
        // the void, discount and remark checks treat apart.
        orderItem.setModifierGroup(item.getAllowDecimal());
        orderItem.setFlagValue(0);
        orderItem.setItemRemark("");
        orderItem.setVariantId(0);
        // Priority is the item's meter count minus one; items without a counter get findMeterId's
        // sentinel count.
        orderItem.setPriority(findMeterId(item.getIdBranchId()) - 1);
        orderItem.setSeatNumber(AppConstants.retryCount);
        orderItem.setSeparateCustomers(this.pageIndex);
        orderItem.setUserIdValue(0);
        orderItem.setComboId(0);
        // Missing or 'null' comments become the no-comment text.
        orderItem.setNotes(item.getItemComment()!=null && !item.getItemComment().equals("null")?item.getItemComment() : getResources().getString(R.string.no_comment_text));
        orderItem.setSlGroup(item.getSlGroup());
        orderItem.setSlFunction(item.getSlFunction());
        orderItem.setPriceLevel1(item.getPriceLevel1());
        orderItem.setPriceLevel2(item.getPriceLevel2());
        orderItem.setPriceLevel3(item.getPriceLevel3());
        orderItem.setPriceLevel4(item.getPriceLevel4());
        orderItem.setPrintout1(item.getPrintout1());
        orderItem.setPrintout2(item.getPrintout2());
        orderItem.setPrintout4(item.getPrintout4());
        orderItem.setPrintout5(item.getPrintout5());
        orderItem.setPrintout6(item.getPrintout6());
        orderItem.setTableName("");

        Double price = 0.0;
        if(!id) {
            // pLevel -1 means the mode, and mode -11 means the workstation's level; with the
            // workstation at level 3 the price is priceLevel3. Levels other than 1 to 4 fall back
            // to level 1.
            if (pLevel == -1) {
                pLevel = paymentMode;
                if (pLevel == -11)
                    pLevel = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 1,0);
            }
            if (pLevel == 1)
                price = orderItem.getPriceLevel1();
            else if (pLevel == 2)
                price = orderItem.getPriceLevel2();
            else if (pLevel == 3)
                price = orderItem.getPriceLevel3();
            else if (pLevel == 4)
                price = orderItem.getPriceLevel4();
            else
                price = orderItem.getPriceLevel1();
        }

        orderItem.setUnitPrice(price);

        int itemFunction = orderItem.getSlFunction().intValue();

        switch (itemFunction) {

            case -1: //normal item

            // A formula item opens the formula dialog and is added as that dialog's line group
            // through updateItemGroup.
            if(item.getFormula() == -1){
                FormulaDialog.getInstance().showFormulaDialog(this,
                        salesItems.indexOf(item), orderType, paymentMode, newItems -> updateItemGroup(orderItem, newItems));
            } else {
            if ((item.getModifier1() > 0) || (item.getModifier2() > 0) || item.getModifier3()>0) {
                int group1 = item.getModifier1();
                int group2 = item.getModifier2();
                int group3 = item.getModifier3();

                // Lines that open modifiers get row index -1, so the cart refuses typed quantities
                // for them (onQuantityEntered wants row index 0).
                orderItem.setRowIndex(-1);
                this.adapter.addItem(orderItem);

                // The modifier queue is rebuilt for each such item.
                this.counterItems = new ArrayList<>();
                List<Double> groupA = new ArrayList<>();
                List<Double> groupB = new ArrayList<>();
                List<Double> groupC = new ArrayList<>();

                // Sales-item modifier entries of this main item fill lists A, B and C by their
                // mode 1, 2 or 3.
                for (POJO_SD_SALESITEMSSPMOD mod : definitions.getSalesItemsSpmod()) {
                    if (mod.getMainSalesItemId().equals(item.getIdBranchId().intValue())) {
                        switch (mod.getMode()) {
                            case 1:
                                groupA.add(Double.valueOf(mod.getSalesItemId().intValue()));
                                break;
                            case 2:
                                groupB.add(Double.valueOf(mod.getSalesItemId().intValue()));
                                break;
                            case 3:
                                groupC.add(Double.valueOf(mod.getSalesItemId().intValue()));
                                break;
                        }
                    }
                }

                // Group value -2 means the explicit list from the entries above, with the item's
                // misc and mandatory values as minimum and maximum; other values are group ids
                // handled by addGroupedItems in their slot.
                if (group1 == -2) {
                    this.addGroupItems(item.getMisc1(), item.getMod1Mandatory(), groupA);
                } else {
                    this.addGroupedItems(item, group1, -1, -1);
                }

                if (group2 == -2) {
                    this.addGroupItems(item.getMisc2(), item.getMod2Mandatory(), groupB);
                } else {
                    this.addGroupedItems(item, -1, group2, -1);
                }

                if (group3 == -2) {
                    this.addGroupItems(item.getMisc3(), item.getMod3Mandatory(), groupC);
                } else {
                    this.addGroupedItems(item, -1, -1, group3);
                }

                // Only the first queued group opens here; showModifiers chains to the next one
                // when the first is done.
                if (this.counterItems.size() != 0) {
                    OrderPayload payload = this.counterItems.get(0);
                    List<POJO_SD_SALESITEMS> items = payload.getPrinted() ? payload.getItems() : AppController.getInstance().filterSalesItems(this.salesItems, payload.getTotal());
                    this.showModifiers(orderItem.getUnitPriceValue(), 0, payload.getTableId(), payload.getGuestCount(), items, 0);
                }

            } else {
                // Normal items, add to cart
                this.adapter.addItem(orderItem);
            }
            // Adds the item's included items and records later lines as its add-ons.
            removeItem(orderItem);
            }
            break;
            // Function 1: the user enters the price; the line is added only when the dialog
            // returns one.
            case 1: //Open price
                AskEnterPriceDialog.getInstance().show(Tablehome.this, 29, 0,
                        new AskEnterPriceDialog.PriceListener() {
                    @Override
                    public void onAmountEntered(Double amount) {
                        orderItem.setUnitPrice(amount);
                        adapter.addItem(orderItem);
                        removeItem(orderItem);
                    }
                    @Override
                    public void onAmountAndPriceEntered(Double qty, Double amount) {
                    }
                });
                break;
            // Function 2: the entered value becomes the quantity.
            case 2:
                AskEnterPriceDialog.getInstance().show(Tablehome.this, 19, orderItem.getMenuIdOrDefault(),
                        new AskEnterPriceDialog.PriceListener() {
                            @Override
                            public void onAmountEntered(Double amount) {
                                orderItem.setQuantity(amount);
                                adapter.addItem(orderItem);
                                removeItem(orderItem);
                            }

                            @Override
                            public void onAmountAndPriceEntered(Double qty,Double amount) {

                            }
                        });
                break;
            // Function 3 lines are added only when the cart already has lines, and get user id 2.
            case 3:
                if(orderItems.size()!=0){
                    orderItem.setUserIdValue(2);
                    adapter.addItem(orderItem);
                    removeItem(orderItem);
                }
                break;

            // Function 4: the entered value becomes the multiplier.
            case 4:
                AskEnterPriceDialog.getInstance().show(Tablehome.this, 39, orderItem.getMenuIdOrDefault(),
                        new AskEnterPriceDialog.PriceListener() {
                            @Override
                            public void onAmountEntered(Double amount) {
                                orderItem.setTipAmount(amount);
                                adapter.addItem(orderItem);
                                removeItem(orderItem);
                            }

                            @Override
                            public void onAmountAndPriceEntered(Double qty, Double amount) {
                            }
                        });
                break;
            // Function 5: both quantity and price are entered.
            case 5://enter quantity and price
                AskEnterPriceDialog.getInstance().show(Tablehome.this, 59, orderItem.getMenuIdOrDefault(),
                        new AskEnterPriceDialog.PriceListener() {
                            @Override
                            public void onAmountEntered(Double amount) {
                            }

                            @Override
                            public void onAmountAndPriceEntered(Double qty, Double amount) {
                                orderItem.setQuantity(qty);
                                orderItem.setUnitPrice(amount);
                                adapter.addItem(orderItem);
                                removeItem(orderItem);
                            }
                        });
                break;
            default:
                Log.e("Error:","item haven't SL_FUNCTION");
        }

        // The counter goes down at once, also for items whose dialog is still open or is later
        // cancelled.
        adjustMeterCounter(Double.parseDouble(""+orderItem.getProductIdValue()), true);
        // Only the item search path sets the flag, so only it shows the toast.
        if(this.hasAppliedPrice==true){
            this.hasAppliedPrice=false;
            Toast.makeText(Tablehome.this, "Item Added Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the cart adapter over orderItems and orderTotals with the merge and customer-search
     * flags as they are now; mode 2 for deliveries, 1 for tables.
     */
    private void setupItemAdapter() {
        adapter = new TakeAwayItemAdapter(this, allowMerge, allowCustomerSearch, isDatePickerEnabled ? 2 : 1, orderItems,orderTotals,
                new TakeAwayItemAdapter.OnTakeAwayItemActionListener() {

                    @Override
                    public void onMinusClicked(RecyclerView.ViewHolder holder, int position) {
                        // A printed invoice without print permission freezes quantities.
                        if (!allowPrint && hasPrintedInvoice){
                            return;
                        } else {
                            // Lines with combo id 1, 3 or 4 are left alone, and only lines of
                            // modifier group 0 or null go down. Quantity above 1 drops by one;
                            // quantity 1 removes the line only when split bill is allowed; a
                            // quantity like 0.5 does nothing.
                            if (orderItems.get(position).getComboId() != 1 && orderItems.get(position).getComboId() != 3 &&
                                    orderItems.get(position).getComboId() != 4) {
                                if (orderItems.get(position).getModifierGroup() == 0 || orderItems.get(position).getModifierGroup() == null) {
                                    if (orderItems.get(position).getQuantity() > 1) {
                                        orderItems.get(position).setQuantity(orderItems.get(position).getQuantity() - 1);
                                        refreshList();
                                    } else if (orderItems.get(position).getQuantity() == 1) {
                                        if (allowSplitBill) {
                                            removeItem(position);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onPlusClicked(RecyclerView.ViewHolder holder, int position) {
                        if (!allowPrint  && hasPrintedInvoice){
                            return;
                        } else {
                            if (orderItems.get(position).getComboId() != 1 && orderItems.get(position).getComboId() != 3 &&
                                    orderItems.get(position).getComboId() != 4) {
                                // Plus on an item with a formula opens a new formula set, and on
                                // an item with modifiers adds a new line with its own modifiers,
                                // rather than raising the quantity.
                                POJO_SD_SALESITEMS sd_item = null;
                                for (int k = 0; k < salesItems.size(); k++) {
                                    if (orderItems.get(position).getProductIdValue().equals(salesItems.get(k).getIdBranchId())) {
                                        sd_item = salesItems.get(k);
                                        break;
                                    }
                                }
                                if (sd_item != null) {
                                    boolean hasFormula = sd_item.getFormula() == -1 ? true : false;
                                    boolean hasModifier = sd_item.getModifier1() > 0 || sd_item.getModifier2() > 0 || sd_item.getModifier3() > 0
                                            ? true : false;
                                    if (hasFormula) {
                                        FormulaDialog.getInstance()
                                                .showFormulaDialog(Tablehome.this, salesItems.indexOf(sd_item), orderType, paymentMode,
                                                        items -> addItemsToAdapter(items));
                                        return;
                                    } else if (hasModifier) {
                                        addItem(sd_item, false, 1.0, 0.0, -1);
                                        return;
                                    }
                                }
                                // For group lines a separate copy with quantity 1, a new id, print
                                // batch 0 and combo id 0 is added.
                                if (orderItems.get(position).getModifierGroup() != 0 && orderItems.get(position).getModifierGroup() != null) {
                                    OrderItem modifierItem = new OrderItem(orderItems.get(position));
                                    modifierItem.setQuantity(1.0);
                                    modifierItem.setPrintBatch(0);
                                    modifierItem.setComboId(0);
                                    modifierItem.setItemId(AppController.currentTimeMillis());
                                    adapter.addItem(modifierItem);
                                    return;
                                }
                                // Lines with a positive copy count may only grow while below the
                                // original quantity kept in taxAmount.
                                if (orderItems.get(position).getCopyCountValue() > 0) {
                                    if (orderItems.get(position).getQuantity() < orderItems.get(position).getTaxAmount()) {
                                    } else {
                                        return;
                                    }
                                }
                                orderItems.get(position).setQuantity(orderItems.get(position).getQuantity() + 1);
                                refreshList();
                            }
                        }
                    }

                    @Override
                    public void onQuantityEntered(Double qty, int position) {
                        // Typed quantities apply only to lines of group null or 0 with a
                        // non-negative price and row index 0; lines with modifiers get a hint.
                        if ((orderItems.get(position).getModifierGroup() == null ||
                                orderItems.get(position).getModifierGroup() == 0) && !(orderItems.get(position).getUnitPriceValue() < 0)) {
                            if (orderItems.get(position).getRowIndex() == 0) {
                                orderItems.get(position).setQuantity(qty);
                                refreshList();
                            } else {
                                Toast.makeText(Tablehome.this, getResources().getString(R.string.item_have_modifiers_msg), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onSeatClicked(int position, int row) {
                        AmountInputDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.update_seat_msg),  getResources().getString(R.string.enter_seat_no_hint),
                                new AmountInputDialog.AmountListener() {
                                    @Override
                                    public void onAmountEntered(Double amount) {
                                        // The seat may not exceed the guest count.
                                        if (amount.intValue() <= AppConstants.syncCount){
                                            orderItems.get(row).setSeparateCustomers(amount.intValue());
                                            refreshList();
                                        }else{
                                            AppController.showAlert(getResources().getString(R.string.appMessage), "Total Number of Guests for this Table is: " +
                                                    AppConstants.syncCount, Tablehome.this);
                                        }

                                    }
                                });
                    }

                    @Override
                    public void onCourseClicked(int position, int row) {
                        // Lines of group 1 in a fired course (course at or below currentCourse)
                        // keep their course.
                        if (!(orderItems.get(row).getModifierGroup() == 1 && orderItems.get(row).getCourseNumberValue() <= currentCourse)){
                            AmountInputDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.update_course_text),  getResources().getString(R.string.enter_course_no_msg), new AmountInputDialog.AmountListener() {
                                @Override
                                public void onAmountEntered(Double amount) {
                                    applyCourse(row, amount);
                                }
                            }) ;
                        } else {
                            AppController.showAlert(getString(R.string.appMessage), getResources().getString(R.string.item_already_fired_msg), Tablehome.this) ;
                        }
                    }

                    private void addItemsToAdapter(List list) {
                        adapter.addItems(list);
                    }

                    private void applyCourse(int row, Double amount) {
                        // The course may not exceed courseCount.
                        if (amount.intValue()<= courseCount){
                            orderItems.get(row).setCourseNumber(amount.intValue());
                            refreshList();
                        }else{
                            AppController.showAlert(Tablehome.this.getString(R.string.appMessage), "Maximum Courses are:" + courseCount, Tablehome.this);
                        }
                    }
                }
         , () -> refreshView());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the item grid; with reprint permission the grid uses the workstation counter,
     * otherwise -1.
     */
    private void setupTableAdapter() {
        int workstationType = -1;
        if (allowReprint){
            workstationType = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0);
        }
        meterAdapter = new ItemGridAdapter(this, orderType, definitions, itemLabels, meterCounters, workstationType, new ItemGridAdapter.ItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (!allowPrint && hasPrintedInvoice){
                    return;
                } else {
                    onItemSelected(position);
                }
            }
        });
        itemsRecycler.setAdapter(meterAdapter);
    }

    /**
     * Feeds the seat gestures; returning false lets the click still happen.
     */
    private boolean onTableTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * Moves lines to another table on the server, online only. Each line sends its absolute price
     * (a voiding line's -3 goes as 3), quantity times multiplier, ids, remark, seat and printouts,
     * plus VOIDID when the copy count is non-zero. On OK the screen closes.
     */
    private void transferTable(int mergeTableNo, List<OrderItem> orderItemList, int reasonId) {
        if(AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("old_table_number", "" + (isDatePickerEnabled ? tableNumber : AppConstants.retryCount));
            params.put("new_table_number", "" + mergeTableNo);
            params.put("workstation_number", "" + activeUser8.getWorkstationNumber());
            params.put("reasonid", reasonId);
            for(int k=0; k< orderItemList.size(); k++) {
                Double unitPrice = orderItemList.get(k).getUnitPriceValue() == null ? 0 :
                        orderItemList.get(k).getUnitPriceValue();
                Double qty = orderItemList.get(k).getTipAmount().equals(0.0) ? 1 : orderItemList.get(k).getTipAmount();
                params.put("items[" + k + "][UNITPRICE]", unitPrice < 0 ? -unitPrice : unitPrice);
                params.put("items[" + k + "][DESCRIPTION]", orderItemList.get(k).getMenuDescription());
                params.put("items[" + k + "][ID]", orderItemList.get(k).getItemId());
                params.put("items[" + k + "][QTY]", orderItemList.get(k).getQuantity() * qty);
                params.put("items[" + k + "][PRODUCTID]", orderItemList.get(k).getProductIdValue());
                params.put("items[" + k + "][MENUID]", orderItemList.get(k).getMenuId());
                params.put("items[" + k + "][KITCHENREMARK]", orderItemList.get(k).getItemRemark());
                if (orderItemList.get(k).getCopyCountValue() != 0) {
                    params.put("items[" + k + "][VOIDID]", orderItemList.get(k).getCopyCountValue());
                }
                params.put("items[" + k + "][SEPERATECUSTOMERS]", orderItemList.get(k).getSeparateCustomers());
                params.put("items[" + k + "][PRINTOUT1]", "" + orderItemList.get(k).getPrintout1());
                params.put("items[" + k + "][PRINTOUT2]", "" + orderItemList.get(k).getPrintout2());
                params.put("items[" + k + "][PRINTOUT3]", "" + orderItemList.get(k).getPrintout3());
                params.put("items[" + k + "][PRINTOUT4]", "" + orderItemList.get(k).getPrintout4());
                params.put("items[" + k + "][PRINTOUT5]", "" + orderItemList.get(k).getPrintout5());
            }
            new AsyncRestClient(this, AppConstants.itemTransferPath, params, "",
                    new AsyncRestClient.AsyncResponseListener() {
                        @Override
                        public void onSuccess5(JSONObject response, Header[] headers) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.getJSONObject("meta").getString("status").equals("OK")) {
                                    Toast.makeText(Tablehome.this, getResources()
                                            .getString(R.string.server_transfer_success_msg), Toast.LENGTH_SHORT).show();
                                    Tablehome.this.finish();
                                } else {
                                    AppController.showAlert(Tablehome.this.getString(R.string.appMessage), "" + jsonObject.getJSONObject("response").getString("message"), Tablehome.this);
                                }
                            } catch (JSONException e) {
                                Toast.makeText(Tablehome.this, "" + response, Toast.LENGTH_SHORT).show();
                            }
                            AppController.hideProgress();
                        }

                        @Override
                        public void onError(String message) {
                            Toast.makeText(Tablehome.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            OkDialog.getInstance()
                    .show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {
                        }
                    });
        }
    }

    /**
     * Transfers only when lines of modifier group 1 exist. When role config 400 is -1 a password
     * comes first; otherwise, or without configs, the transfer starts at once. Without such lines
     * the message depends on whether the cart is empty.
     */
    private void submitOrder() {
        List<OrderItem> selectedItems = filterByModifierGroup(orderItems);
        if (selectedItems.size() != 0) {
            if (employeeConfigs != null) {
                boolean isCancelOK = false;
                for (int i = 0; i < employeeConfigs.size(); i++) {
                    if (employeeConfigs.get(i).getEmpRole() == AppController
                            .resolveWorkstationCounter(definitions, signInService, orderType, 4, 0)
                            && employeeConfigs.get(i).getId() == 400 &&
                            employeeConfigs.get(i).getStatus() == -1) {
                        PasswordDialog.getInstance().show(Tablehome.this, false,
                                signInService, definitions, new PasswordDialog.PasswordListener() {
                                    @Override
                                    public void onEmployeeVerified(int employeeId, int employeeRole) {
                                        transferAllItems();
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }
                                });

                        isCancelOK = true;
                        break;
                    }
                }
                if (!isCancelOK) {
                    transferAllItems();
                }
            } else {
                transferAllItems();
            }
        } else {
            AppController.showAlert(orderItems.size() != 0 ?
                            getString(R.string.appAlert) : getString(R.string.appAlert),
                    orderItems.size() != 0 ? getResources().getString(R.string.sve_new_item_try_again_msg) :
                            getResources().getString(R.string.add_new_item_try_again_msg), this);
        }
    }

    /**
     * Feeds the course gestures; returning false lets the click still happen.
     */
    private boolean onItemTouch(View view, MotionEvent motionEvent) {
        altGestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    // Items with function 3 are sent to the printers of the nearest preceding regular item.
    private void routeToPrinters(int row, POJO_SD_WORKSTATIONS pojo_sd_workstations) {
        OrderItem item = new OrderItem(orderItems.get(row));
        // Slot 1 decides: when it cannot add the line, slots 2 to 5 are skipped. Each slot needs a
        // printout above 0, or function 3, in which case the loop walks back from this row to the
        // nearest line without function 3 whose printout is non-null and uses its printer. The
        // target is what getWorkstationName returns for that printout.
        if ((item.getPrintout1()!= null &&  item.getPrintout1() > 0)
                || item.getSlFunction() == 3) {
            if (item.getSlFunction() == 3) {
                boolean isAdded = false;
                // The walk starts at the line's own row, which has function 3 and is passed over.
                for (int k = row; k >= 0; k--) {
                    if (orderItems.get(k).getSlFunction() != 3) {
                        if (orderItems.get(k).getPrintout1() != null) {
                            printerName1 = AppController.getInstance().getWorkstationName(
                                    orderItems.get(k).getPrintout1().intValue(), pojo_sd_workstations);
                            isAdded = addItemToMap(itemsByKitchen, item, orderItems.get(k).getPrintout1().intValue(), printerName1);
                            break;
                        }
                    }
                }
                if (!isAdded) {
                    return;
                }
            } else {
                printerName1 = AppController.getInstance().getWorkstationName(
                        item.getPrintout1().intValue(), pojo_sd_workstations);
                if (!addItemToMap(itemsByKitchen, item, item.getPrintout1().intValue(), printerName1)) {
                    return;
                }
            }
            // Slots 2 to 5 repeat the rule into the bar, grill, bakery and other maps; their
            // results do not stop later slots.
            if ((item.getPrintout2()!= null &&  item.getPrintout2() > 0)
                    || item.getSlFunction() == 3) {
                if (item.getSlFunction() == 3) {
                    for (int k = row; k >= 0; k--) {
                        if (orderItems.get(k).getSlFunction() != 3) {
                            if (orderItems.get(k).getPrintout2() != null) {
                                printerName2 = AppController.getInstance().getWorkstationName(
                                        orderItems.get(k).getPrintout2().intValue(), pojo_sd_workstations);
                                addItemToMap(itemsByBar, item, orderItems.get(k).getPrintout2().intValue(), printerName2);
                                break;
                            }
                        }
                    }
                } else {
                    printerName2 = AppController.getInstance().getWorkstationName(
                            item.getPrintout2().intValue(), pojo_sd_workstations);
                    addItemToMap(itemsByBar, item, item.getPrintout2().intValue(), printerName2);
                }
            }
            if ((item.getPrintout3()!= null &&  item.getPrintout3() > 0)
                    || item.getSlFunction() == 3) {
                if (item.getSlFunction() == 3) {
                    for (int k = row; k >= 0; k--) {
                        if (orderItems.get(k).getSlFunction() != 3) {
                            if (orderItems.get(k).getPrintout3() != null) {
                                printerName3 = AppController.getInstance().getWorkstationName(
                                        orderItems.get(k).getPrintout3().intValue(), pojo_sd_workstations);
                                addItemToMap(itemsByGrill, item, orderItems.get(k).getPrintout3().intValue(), printerName3);
                                break;
                            }
                        }
                    }
                } else {
                    printerName3 = AppController.getInstance().getWorkstationName(
                            item.getPrintout3().intValue(), pojo_sd_workstations);
                    addItemToMap(itemsByGrill, item, item.getPrintout3().intValue(), printerName3);
                }
            }
            if ((item.getPrintout4()!= null &&  item.getPrintout4() > 0)
                    || item.getSlFunction() == 3) {
                if (item.getSlFunction() == 3) {
                    for (int k = row; k >= 0; k--) {
                        if (orderItems.get(k).getSlFunction() != 3) {
                            if (orderItems.get(k).getPrintout4() != null) {
                                printerName4 = AppController.getInstance().getWorkstationName(
                                        orderItems.get(k).getPrintout4().intValue(), pojo_sd_workstations);
                                addItemToMap(itemsByBakery, item, orderItems.get(k).getPrintout4().intValue(), printerName4);
                                break;
                            }
                        }
                    }
                } else {
                    printerName4 = AppController.getInstance().getWorkstationName(
                            item.getPrintout4().intValue(), pojo_sd_workstations);
                    addItemToMap(itemsByBakery, item, item.getPrintout4().intValue(), printerName4);
                }
            }
            if ((item.getPrintout5()!= null &&  item.getPrintout5() > 0)
                    || item.getSlFunction() == 3) {
                if (item.getSlFunction() == 3) {
                    for (int k = row; k >= 0; k--) {
                        if (orderItems.get(k).getSlFunction() != 3) {
                            if (orderItems.get(k).getPrintout5() != null) {
                                printerName5 = AppController.getInstance().getWorkstationName(
                                        orderItems.get(k).getPrintout5().intValue(), pojo_sd_workstations);
                                addItemToMap(itemsByOther, item, orderItems.get(k).getPrintout5().intValue(), printerName5);
                                break;
                            }
                        }
                    }
                } else {
                    printerName5 = AppController.getInstance().getWorkstationName(
                            item.getPrintout5().intValue(), pojo_sd_workstations);
                    addItemToMap(itemsByOther, item, item.getPrintout5().intValue(), printerName5);
                }
            }
        }
    }

    /**
     * From the delete-button search: the second value arrives as the price level for addItem.
     */
    private void fireItemAt(int row, int courseNumber) {
        addItem(salesItems.get(row), false, 1.0, 0.0, courseNumber);
    }

    /**
     * True when some line with the same id and product has a positive copy count and a negative
     * price.
     */
    private boolean hasVoidedPair(int row) {
        boolean isVoided = false;
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).getItemId() == orderItems.get(row).getItemId()
                    && orderItems.get(i).getProductIdValue().equals(orderItems.get(row).getProductIdValue())
                    && orderItems.get(i).getCopyCountValue() > 0 && orderItems.get(i).getUnitPriceValue() < 0) {
                isVoided = true;
            }
        }
        return isVoided;
    }

    private boolean hasStoragePermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int result = checkCallingOrSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes amount percent off the unit price: 20.0 with 10 becomes 18.0; totals are then
     * recomputed.
     */
    private void applyDiscount(OrderItem orderItem, int getAdapterPosition, int amount) {
        Double price = orderItem.getUnitPriceValue();
        orderItem.setUnitPrice(price - (price / 100) * amount);
        adapter.notifyItemChanged(getAdapterPosition);
        updateTotals();
    }

    private void clearSelection() {
        customerId = -1;
        orderTotals.setTableNumber(-1);
        customerNameText.setText("");
    }

    /**
     * When the update-available preference is 'true' Home is opened first; the screen closes
     * either way.
     */
    private void goHomeIfAllowed() {
        if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
            startActivity(new Intent(this, Home.class));
        }
        finish();
    }

    /**
     * Picks a customer and applies it directly.
     */
    private void openCustomerLookup() {
        CustomerSearchDialog.getInstance().show(this, signInService, definitions,
                customers, 1, false, orderType,
                customer -> applyCustomer(customer));
    }

    /**
     * Registers this activity as result handler and starts the given camera.
     */
    private void startScanner(int cameraId) {
        scannerView.setResultHandler(this);
        scannerView.startCamera(cameraId);
    }

    /**
     * Picks a customer through saveCustomer, which confirms before replacing one.
     */
    private void openCustomerSelect() {
        CustomerSearchDialog.getInstance().show(this, signInService, definitions,
                customers, 1, false, orderType,
                customer -> saveCustomer(customer));
    }

    /**
     * Runtime permissions exist only from API 23, so older devices report none missing.
     */
    private boolean hasMissingPermission(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Applies the role's employee configs for this branch: buttons for codes 13, 14, 16 and 46,
     * the discount button for 270, and permission flags for the rest. Only codes present change a
     * value; a later entry with the same code overrides an earlier one. The swipe helper is set up
     * last.
     */
    private void applyButtonStates() {
        boolean allowSwipeSplit = true;
        for(int i = 0 ; i < employeeConfigs.size() ; i++){
            if(     employeeConfigs.get(i).getEmpRole() == AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4, 0) &&
                    signInService.getBranchId() == employeeConfigs.get(i).getBranchId()){
                switch (employeeConfigs.get(i).getId()){
                    case(13) :
                        payCardView.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                        if(employeeConfigs.get(i).getStatus() != -1) {
                            payCardView.setAlpha(0.3f); }
                        break;
                    case(258) :
                        hasCashDrawer = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case (270) :
                        discountButton.setVisibility( (employeeConfigs.get(i).getStatus() == -1) ? View.VISIBLE : View.GONE );
                        break;
                    case(14) :
                        checkoutButton.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                        if(employeeConfigs.get(i).getStatus() != -1) {
                            checkoutButton.setAlpha(0.3f); }
                        break;
                    case(16): {
                        balanceText.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                        if(employeeConfigs.get(i).getStatus() != -1) {
                            balanceText.setAlpha(0.3f);
                        }
                        break;
                    }
                    case(261) :
                        allowReprint = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case(392):
                        allowMerge = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case(404):
                        allowTip = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case(388):
                        allowSwipeSplit = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case(510):
                        allowTransfer = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case(417):
                        allowCustomerSearch = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case(534):
                        allowSplit = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case (259):
                        allowSplitBill = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case (364) :
                        allowRefund = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case (30) :
                        allowDeleteItems = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case (546) :
                        flagged = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case (42) :
                        allowPrint = employeeConfigs.get(i).getStatus() == -1;
                        break;
                    case (46) :
                        deleteButton.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                        if(employeeConfigs.get(i).getStatus() != -1) {
                            deleteButton.setAlpha(0.3f); }
                        break;
                }
            }
        }
        // Split bill enables left swipes; config 388 (default true) enables right swipes.
        attachSwipeHelper(allowSplitBill, allowSwipeSplit);
    }

    /**
     * Attaches the swipe helper when either direction is allowed and no printed invoice is loaded
     * yet; onSwiped sees left as 4 and right as 8. With neither allowed footerAdapter stays unset.
     */
    private void attachSwipeHelper(boolean allowSplit, boolean allowDecrease) {
        if ((allowSplit || allowDecrease) && !hasPrintedInvoice) {
            int swipeDirs = 0;
            if (allowSplit && allowDecrease) {
                swipeDirs = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (allowSplit) {
                swipeDirs = ItemTouchHelper.LEFT;
            } else {
                swipeDirs = ItemTouchHelper.RIGHT;
            }

            OrderItemSwipeCallback callback =
                    new OrderItemSwipeCallback(0, swipeDirs, this);
            footerAdapter = new ItemTouchHelper(callback);
            footerAdapter.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Offline load of the table. It marks the table as syncing when it is in the saved temp
     * tables, then takes the first saved sale for this table whose status is not -1: discounts,
     * lines, customer, invoice and the header's guestCount field as guest count, with every line
     * locked. Lines are sorted by sort order and shown.
     */
    private void loadOrderItems() {

        List<Table> tables = AppController.getInstance().loadTempTables();
        if (tables != null && tables.size() != 0) {
            for (int i = 0; i < tables.size(); i++) {
                if (tables.get(i).getTableNumber() == AppConstants.retryCount) {
                    AppConstants.isSyncing = true;
                    break;
                }
            }
        }
            List<OrderHeader> cart = null;
            cart = AppController.getInstance().loadTempSales();
            if (cart != null && cart.size() != 0) {
                for (int i = 0; i < cart.size(); i++) {
                    // Line count holds the table number of a saved sale; -11 never matches.
                    if (cart.get(i).getLineCount() != -11
                            && cart.get(i).getLineCount() == AppConstants.retryCount) {
                        if (cart.get(i).getStatus() != -1) {
                            discounts2 = cart.get(i).getDiscounts();
                            orderItems = new ArrayList<>();
                            orderItems.addAll(cart.get(i).getItems());
                            resetItemStates();
                            customerId = cart.get(i).getPaymentStatus();
                            orderTotals.setTableNumber(customerId);
                            itemCount = 1;
                            // A saved order starts at course 1.
                            currentCourse = 1;
                            invoiceNumber2 = cart.get(i).getOpenedTime() + "";
                            invoiceNumber2 = AppController.extractCode(invoiceNumber2);
                            AppConstants.syncCount = cart.get(i).getGuestCount();
                            refreshHeader();
                            break;
                        }

                    }
                }

            }
            if(orderItems!= null) {

        Collections.sort(orderItems,
                (o1, o2) -> Integer.valueOf(o1.getSortOrder())
                        .compareTo(Integer.valueOf(o2.getSortOrder())));
                adapter.setItems(orderItems);
            }

        }

    /** The discount entries saved with the order, from the payment rows (the reverse of buildPaymentLists). */
    private void buildDiscounts() {
        discounts2 = new ArrayList<>();
        if (cashPayments.size() > 0) {
            for (int i = 0; i < cashPayments.size(); i++) {
                Discount discount1 = new Discount();
                // Cash rows: amount per unit × change due (quantity) × amount paid, each 0 or null
                // counting as 1. With amount 2.0, quantity 3 and amount paid 1.0 (as
                // buildPaymentLists sets it) the entry is 6.0.
                Double discAmount = cashPayments.get(i).getExchangeRate().equals(0.0) ? 1 : cashPayments.get(i).getExchangeRate();
                Double qty = cashPayments.get(i).getAmountPaid().equals(0.0) ? 1 : cashPayments.get(i).getAmountPaid();
                Double caQty = cashPayments.get(i).getChangeDue() == null ? 1 : cashPayments.get(i).getChangeDue();

                discount1.setDiscAmount(discAmount * caQty * qty);
                discount1.setDiscountId(cashPayments.get(i).getPaymentTypeId());
                discount1.setTypeDiscount(cashPayments.get(i).getStatus());
                discount1.setPercent(cashPayments.get(i).getTip());
                discount1.setProductId(cashPayments.get(i).getSecondaryAmount());
                discount1.setDiscDescription(cashPayments.get(i).getReference());
                discounts2.add(discount1);
            }
        }

        if (cardPayments.size() > 0) {
            for (int i = 0; i < cardPayments.size(); i++) {
                Discount discount1 = new Discount();
                // Card rows keep their amount as is.
                discount1.setDiscAmount(Double.parseDouble("" + cardPayments.get(i).getExchangeRate()));
                discount1.setDiscountId(cardPayments.get(i).getPaymentTypeId());
                discount1.setTypeDiscount(cardPayments.get(i).getStatus());
                discount1.setPercent(cardPayments.get(i).getTip());
                discount1.setDiscDescription(cardPayments.get(i).getReference());
                discounts2.add(discount1);
            }
        }
    }

    /**
     * Splits discounts2 into rows for the payment screen: type 3 entries become cash rows (item
     * discounts) with amount paid 1, product id and quantity; the rest become card rows. Nothing
     * happens when discounts2 is null.
     */
    private void buildPaymentLists() {
        if (discounts2 != null) {
            cardPayments = new ArrayList<>();
            cashPayments = new ArrayList<>();
            for (int i = 0; i < discounts2.size(); i++) {
                PaymentDetails pay = new PaymentDetails();
                Discount temp = discounts2.get(i);
                pay.setExchangeRate(temp.getDiscAmount());
                pay.setTimestamp(temp.getId());
                pay.setPaymentTypeId(temp.getDiscountId());
                pay.setOrderId(temp.getDiscountTax());
                pay.setReference(temp.getDiscDescription());
                pay.setTip(temp.getPercent());
                pay.setStatus(temp.getTypeDiscount());
                pay.setReference(temp.getDiscDescription());
                if (temp.getTypeDiscount() == 3) {
                    pay.setAmountPaid(1.0);
                    pay.setSecondaryAmount(temp.getProductId());
                    pay.setChangeDue(temp.getQty());
                    cashPayments.add(pay);
                } else {
                    try {
                        // A type 1 card row is recomputed as a percent of the current total: total
                        // 80 with 10 percent gives 8.0; errors keep the stored amount.
                        if (temp.getTypeDiscount() == 1) {
                            pay.setExchangeRate(orderTotals.getSurcharge() * temp.getPercent() / 100.0);
                        }
                    } catch (Exception e) {

                    }
                    cardPayments.add(pay);
                }
            }
        }
    }

    /**
     * Acts on a grid label by status: -1 and -3 add the sales item with the label's product id, -2
     * opens the group of items whose group is that id.
     */
    private void onItemSelected(int position) {
        List<POJO_SD_SALESITEMS> group;
        switch ((itemLabels.get(position).getStatus())) {
            case -1:
                for (int i = 0; i < salesItems.size(); i++) {
                    if (itemLabels.get(position).
                            getProductId().intValue() == salesItems.get(i)
                            .getIdBranchId().intValue()) {
                        addItem(salesItems.get(i), false, 1.0, 0.0, -1);
                        break;
                    }
                }
                break;
            case -3:
                for (int i = 0; i < salesItems.size(); i++) {
                    if (itemLabels.get(position)
                            .getProductId().equals(salesItems.get(i).getIdBranchId())) {
                        addItem(salesItems.get(i), false, 1.0, 0.0, -1);
                        break;
                    }
                }
                break;
            default:
                // Any other status opens a page of 40 labels
                List<SD_SHOWLABLES> itemList = new ArrayList<>();
                // Status 3 gives page 2 and shows labels numbered 81 to 120.
                int page = itemLabels.get(position).getStatus() - 1;
                for (int j = 0; j < itemLabels.size(); j++) {
                    if (itemLabels.get(j).getLabelNumber() > (page * 40)
                            && itemLabels.get(j).getLabelNumber() <= ((page * 40) + 40)) {
                        itemList.add(itemLabels.get(j));
                    }
                }
                meterAdapter.setItems(itemList);
                break;
            case -2:
                group = new ArrayList<>();
                for (int i = 0; i < salesItems.size(); i++) {
                    if (itemLabels.get(position)
                            .getProductId().equals(salesItems.get(i).getSlGroup())) {
                        group.add((POJO_SD_SALESITEMS) (salesItems.get(i)));
                    }
                }
                if (group.size() != 0) {
                    GroupDialog.getInstance()
                            .showGroupDialog(this, group, getResources().getString(R.string.group_items_text) +
                                    itemLabels.get(position).getLabelName(), new GroupDialog.GroupSelectListener() {
                                @Override
                                public void onGroupItemSelected(int index, Double price) {

                                    // The value the group dialog returns goes into the quantity
                                    // position.
                                    addItem(group.get(index), false, price, 0.0, -1);
                                }
                            });
                }
                break;
        }
    }

    private void applyTextVisibility() {
        for(int i = 0 ; i< configs.size() ; i++){
            POJO_GC_CONFIG temp = configs.get(i);
            if( temp.getBranchId() == signInService.getBranchId()
                    && temp.getBrandId() == signInService.getCompanyId()){
                switch (temp.getLine()){
                    case (5):
                        discountText.setVisibility(configs.get(i).getNumber()==-1? View.GONE : View.VISIBLE);
                        balanceView.setVisibility(configs.get(i).getNumber()==-1? View.GONE : View.VISIBLE);
                        break;
                    case (82) :
                        pendingFireCount = configs.get(i).getNumber();
                        break;
                }

            }
        }
    }

    /**
     * Opens a picker over a copy of items; each pick adds a modifier line with its rank (set to 1)
     * as quantity. minCount is the number of picks after which the dialog closes and the next
     * queued group, index selectMode + 1, opens. itemModifiers 1 is the single re-pick after a
     * swipe: at least one pick, closed after it.
     */
    private void showModifiers(Double price, int selectMode, int minCount, int maxCount, List<POJO_SD_SALESITEMS> items, int itemModifiers) {
        List<POJO_SD_SALESITEMS> arrayList;
        arrayList = new ArrayList<>(items);
        for (int i = 0; i < arrayList.size(); i++) {
            ((POJO_SD_SALESITEMS) arrayList.get(i)).setRank(1);
        }
        if (itemModifiers==1) {
            minCount = 1;
        }
        selectedCount = 0;
        int count = minCount;
        itemPicker = ModifierDialog.create();
        itemPicker.show(this, minCount,
                maxCount, arrayList, getResources().getString(R.string.modifiers_text), orderType, paymentMode, new ModifierDialog.ModifierDialogListener() {

                    @Override
                    public void onItemSelected(int position, Dialog dialog) {
                        OrderItem orderItem = new OrderItem();
                        orderItem.setMenuDescription(((POJO_SD_SALESITEMS) arrayList.get(position)).getDescription());
                        orderItem.setMenuDescription(((POJO_SD_SALESITEMS) arrayList.get(position)).getMenuDescription());
                        orderItem.setDescription(((POJO_SD_SALESITEMS) arrayList.get(position)).getDescription());
                        orderItem.setKitchenDescription(((POJO_SD_SALESITEMS) arrayList.get(position)).getKitchenDesc());
                        orderItem.setProductId(((POJO_SD_SALESITEMS) arrayList.get(position)).getIdBranchId());
                        orderItem.setItemId(AppController.currentTimeMillis());
                        orderItem.setMenuId(AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0));
                        orderItem.setQuantity(!(((POJO_SD_SALESITEMS) arrayList.get(position)).getRank() == 0) ? Double.parseDouble("" + ((POJO_SD_SALESITEMS) arrayList.get(position)).getRank()) : 1.0);
                        orderItem.setTipAmount(0.0);
                        orderItem.setNotes(((POJO_SD_SALESITEMS) arrayList.get(position)).getItemComment() == null ||
                                ((POJO_SD_SALESITEMS) arrayList.get(position)).getItemComment().equals("null") ?
                                getResources().getString(R.string.no_comment_text) : ((POJO_SD_SALESITEMS) arrayList.get(position)).getItemComment());
                        orderItem.setModifierGroup(((POJO_SD_SALESITEMS) arrayList.get(position)).getAllowDecimal());
                        orderItem.setFlagValue(0);
                        orderItem.setSeatNumber(AppConstants.retryCount);
                        orderItem.setSeparateCustomers(pageIndex);
                        orderItem.setCourseNumber(courseNumber);
                        orderItem.setItemRemark("");
                        orderItem.setUserIdValue(1);
                        orderItem.setComboId(0);
                        orderItem.setVariantId(1);
                        orderItem.setSlGroup(((POJO_SD_SALESITEMS) arrayList.get(position)).getSlGroup());
                        orderItem.setSlFunction(((POJO_SD_SALESITEMS) arrayList.get(position)).getSlFunction());
                        orderItem.setPriceLevel1(((POJO_SD_SALESITEMS) arrayList.get(position)).getPriceLevel1());
                        orderItem.setPriceLevel2(((POJO_SD_SALESITEMS) arrayList.get(position)).getPriceLevel2());
                        orderItem.setPriceLevel3(((POJO_SD_SALESITEMS) arrayList.get(position)).getPriceLevel3());
                        orderItem.setPriceLevel4(((POJO_SD_SALESITEMS) arrayList.get(position)).getPriceLevel4());
                        orderItem.setPrintout1(((POJO_SD_SALESITEMS) arrayList.get(position)).getPrintout1());
                        orderItem.setPrintout2(((POJO_SD_SALESITEMS) arrayList.get(position)).getPrintout2());
                        orderItem.setPrintout4(((POJO_SD_SALESITEMS) arrayList.get(position)).getPrintout4());
                        orderItem.setPrintout5(((POJO_SD_SALESITEMS) arrayList.get(position)).getPrintout5());
                        orderItem.setPrintout6(((POJO_SD_SALESITEMS) arrayList.get(position)).getPrintout6());
                        Double unitPrice;
                        // A parent priced 0 gives its modifiers price 0; otherwise the price level
                        // follows the mode, so mode -11 with a workstation at level 2 prices
                        // modifiers by priceLevel2.
                        if (price.equals(0.0)) {
                            unitPrice = price;
                        } else {
                            // -11 means the price level comes from the workstation
                            int priceLevel = paymentMode;
                            if (priceLevel == -11) {
                                priceLevel = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 1, 0);
                            }
                            if (priceLevel == 2) {
                                unitPrice = orderItem.getPriceLevel2();
                            } else if (priceLevel == 3) {
                                unitPrice = orderItem.getPriceLevel3();
                            } else if (priceLevel == 4) {
                                unitPrice = orderItem.getPriceLevel4();
                            } else {
                                unitPrice = orderItem.getPriceLevel1();
                            }
                        }
                        orderItem.setUnitPrice(unitPrice);
                        adapter.addItem(orderItem);
                        removeItem(orderItem);
                        itemPicker.applyModifiers(adapter, orderItem, (POJO_SD_SALESITEMS) arrayList.get(position));
                        // With minimum 2 and ranks 1, the second pick closes the dialog and opens
                        // the next group.
                        selectedCount += !(((POJO_SD_SALESITEMS) arrayList.get(position)).getRank() == 0) ? ((POJO_SD_SALESITEMS) arrayList.get(position)).getRank() : 1;
                        if(itemModifiers==1){
                            dialog.dismiss();
                        }else {
                            if (count != 0) {
                                if (selectedCount == count) {
                                    dialog.dismiss();
                                    if (selectMode + 1 < counterItems.size()) {
                                        OrderPayload temp = counterItems.get(selectMode + 1);
                                        List<POJO_SD_SALESITEMS> itemList = temp.getPrinted() ? temp.getItems()
                                                : AppController.getInstance().filterSalesItems(salesItems, temp.getTotal());
                                        showModifiers(price, selectMode + 1, temp.getTableId(), temp.getGuestCount(), itemList,0);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onClose(Dialog dialog) {
                        dialog.dismiss();
                        if(itemModifiers!=1) {
                            // Closing by hand moves on only when the minimum was met, there was
                            // none, or the maximum is -1.
                            if ((selectedCount == count || count == 0 || maxCount == -1)
                                    && selectMode + 1 < counterItems.size()) {
                                        OrderPayload temp = counterItems.get(selectMode + 1);
                                        List<POJO_SD_SALESITEMS> itemList = temp.getPrinted() ? temp.getItems()
                                                : AppController.getInstance().filterSalesItems(salesItems, temp.getTotal());
                                        showModifiers(price, selectMode + 1, temp.getTableId(), temp.getGuestCount(), itemList,0);
                            }
                        }
                    }
                });

    }

    /**
     * Finds the branch's main and second currency ids, then copies each currency's description,
     * rate and digits into the header; updateTotals divides the total by these rates, so 100 at
     * rate 4 shows 25. Without definitions it clears the language setting and returns to sign-in.
     */
    private void loadBranchCurrencies() {
        int id = signInService.getBranchId();
        if (definitions != null) {
            try {
                List<POJO_GC_BRANCH> branches = definitions.getBranches();
                if (branches != null) {
                    for (int i3 = 0; i3 < branches.size(); i3++) {
                        if (branches.get(i3).getBranchId() == id) {
                            orderTotals.setSeatNumber(branches.get(i3).getMainCurrency());
                            orderTotals.setLineNumber(branches.get(i3).getSecondCurrency());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.branch_currencies_not_found_msg), Toast.LENGTH_SHORT).show();
            }
            List<POJO_GC_CURRENCY> currency = definitions.getCurrency();
            for (int i4 = 0; i4 < currency.size(); i4++) {
                if (orderTotals.getSeatNumber() == currency.get(i4).getId()) {
                    orderTotals.setComment(currency.get(i4).getDescription());
                    orderTotals.setMultiplier(currency.get(i4).getRate());
                    orderTotals.setSequence(currency.get(i4).getDigitNumber());
                }
                if (orderTotals.getLineNumber() == currency.get(i4).getId()) {
                    orderTotals.setUnitName(currency.get(i4).getDescription());
                    orderTotals.setUnitFactor(currency.get(i4).getRate());
                    orderTotals.setGroupId(currency.get(i4).getDigitNumber());
                }

            }
            return;
        }
        AppController.putPreference(AppConstants.employeeLanguageKey, "");
        Intent intent = new Intent(this, SigninOmega.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Turns the whole order into a refund once a reason is picked: every quantity is negated, the
     * sort order set to the reason's void id, the reason text becomes the kitchen remark and the
     * stored invoice number the header's priority, then the payment screen opens with the refund
     * extra.
     */
    private void showVoidDialog() {
        final List<POJO_SD_VOIDDETAILS> voidReasons = definitions.getVoidReasons();
        RefundDialog.getInstance().show(this, voidReasons, new RefundDialog.RefundListener() {
            @Override
            public void onReasonConfirmed(int position) {
                for (int i = 0; i < orderItems.size(); i++) {
                    orderItems.get(i).setQuantity(-orderItems.get(i).getQuantity());
                    orderItems.get(i).setSortOrder(voidReasons.get(position).getVoidId());
                }
                orderTotals.setReference(voidReasons.get(position).getVoidDescription());
                updateTotals();
                refreshList();
                orderTotals.setPriority(AppController.getInstance().loadInvoiceNo().getInvoiceNumber());
                AppSession.getInstance().setCart(orderTotals);
                AppSession.getInstance().setItems(orderItems);
                AppSession.getInstance().setDiscounts(discounts2);
                AppSession.getInstance().setDefinitions(definitions);
                Intent intent;
                intent = new Intent(Tablehome.this, PayCloseManagement.class);
                intent.putExtra("refund", 0);
                intent.putExtra("scr_F", orderType);
                intent.putExtra("Action", guestCount ==  -1 ? 1 : 3 );
                intent.putExtra("invoice", invoiceNumber2.isEmpty() ? invoiceNumber : invoiceNumber2);
                intent.putExtra("MERITSAPPLIED", meritsApplied);
                intent.putExtra("MERITSTOTALPOINTS", meritsTotalPoints);
                intent.putExtra("MERITSCUSTID", meritsCustomerId);
                intent.putExtra("adw_amt",advanceAmount);
                intent.putExtra("ord",tableNumber);
                startActivityForResult(intent, 111);
                overridePendingTransition(0, 0);

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void loadServiceMode() {
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                if (configs.get(i).getLine() == 369 && configs.get(i).getBranchId() == signInService.getBranchId()
                        && (configs.get(i).getBrandId() == signInService.getCompanyId())) {
                    courseCount = configs.get(i).getNumber();
                    break;
                }
            }
        }
    }

    /**
     * Routes unsent lines to printers when routing is configured, then locks every line.
     */
    private void resetTable() {
        routeOrderItems(1);
        resetItemStates();
    }

    /**
     * Posts the entered complaint for the header's customer.
     */
    private void showComplaintDialog() {

        String editHint = getResources().getString(R.string.write_here);
        String title = getResources().getString(R.string.complaint_box_text);
        RemarkDialog.getInstance().show(this, title, editHint, new RemarkDialog.OnRemarkListener() {
            @Override
            public void onSubmit(String remarks, Dialog dialog) {

                RequestParams params = new RequestParams();
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("complaintext", "" + remarks);
                params.put("customerid", "" + orderTotals.getTableNumber());
                params.put("customername", "" + customerNameText.getText().toString());
                new AsyncRestClient(Tablehome.this, AppConstants.addComplainPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        AppController.hideProgress();
                        dialog.dismiss();
                        try {
                            new JSONObject(response.toString());
                            Toast.makeText(Tablehome.this, getResources().getString(R.string.submit_success_sg), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(Tablehome.this, "" + response, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(Tablehome.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onCancel() {
                refreshList();
            }
        });
    }

    /**
     * Queues one modifier group for each defined group whose id equals one of the three ids (the
     * unused ones are -1): min and max come from the matching slot's misc and mandatory values and
     * total holds the group id. Groups without an id are skipped.
     */
    private void addGroupedItems(POJO_SD_SALESITEMS salesItem, int caTableId, int caFan1Id, int caFan2Id) {
        List<POJO_SD_GROUPS> groups = definitions.getGroups();

        for (int j = 0; j < groups.size(); j++) {
            OrderPayload order = new OrderPayload();

            if (groups.get(j).getGridBranchId() == null) continue;
            int groupId = groups.get(j).getGridBranchId().intValue();

            if (groupId == caTableId) {
                order.setTableId(salesItem.getMisc1());
                order.setGuestCount(salesItem.getMod1Mandatory());

            } else if (groupId == caFan1Id) {
                order.setTableId(salesItem.getMisc2());
                order.setGuestCount(salesItem.getMod2Mandatory());

            } else if (groupId == caFan2Id) {
                order.setTableId(salesItem.getMisc3());
                order.setGuestCount(salesItem.getMod3Mandatory());

            }

            if (order.getTableId() != null) {
                order.setTotal(groups.get(j).getGridBranchId() != null ? groups.get(j).getGridBranchId().doubleValue() : 0.0);
                counterItems.add(order);
            }

        }

    }

    /**
     * Logical printer printOut is the 1-based entry of the log printers list, so 2 gives the
     * second entry. Out of range, a blank name or id -1 give null.
     */
    private String getPrinterName(int printOut) {

        List<POJO_SD_LOGPRINTER> printers = definitions.getLogPrinter();
        if (printOut > 0 && (printOut - 1) < printers.size()) {
            POJO_SD_LOGPRINTER printer = printers.get(printOut - 1);
            String name = printer.getLogDescription();
            if (name != null && !name.trim().isEmpty() && printer.getId() != -1) {
                return name;
            }
        }
        return null;
    }

    /**
     * Saves the order among the locally stored sales; sendOrder calls it offline and after a
     * confirmed timeout. It picks a delivery number and an offline invoice, stores both counters,
     * builds a header from the order payload and merges it with a stored sale of the same table or
     * order number. After a successful write it routes lines and locks the cart.
     */
    public void saveOrder() {
        int minimum = 60000, maximum = 70000;
        if (courseIndex == 2) {
            minimum = 50000;
            maximum = 60000;
        }

        int random = (int) (Math.random() * (maximum - minimum + 1) + minimum);
        String tempTableNumber = "" + random;

        // Without an order number the next stored one is used while the counter is at most 70000:
        // '60012' gives 60013 and '60013 - 4' on workstation 4; with no counter it starts at
        // 60000. Above 70000 the number stays as it was.
        if (tableNumber == null || tableNumber.trim().isEmpty()) {
            if (AppController.getPreference(AppConstants.deliveryInvoiceNumberKey).length() > 0) {
                if (Long.parseLong(AppController.getPreference(AppConstants.deliveryInvoiceNumberKey)) <= 70000) {
                    long id = Long.parseLong(AppController.getPreference(AppConstants.deliveryInvoiceNumberKey)) + 1;
                    tableNumber = id + " - " + activeUser8.getWorkstationNumber();
                    orderId = String.valueOf(id);
                }
            } else {
                long id = 60000;
                tableNumber = id + " - " + activeUser8.getWorkstationNumber();
                orderId = String.valueOf(id);
            }
        }

        // Offline invoice: stored counter plus one ('41' gives '42'), '1' when none, or
        // invoiceNumber2 when set.
        if (invoiceNumber2.trim().isEmpty()) {
            offlineInvoiceNumber = AppController.extractCode(AppController.getPreference(AppConstants.invoiceNumberKey));

            if (offlineInvoiceNumber.length() <= 0) {
                offlineInvoiceNumber = "1";
            } else {
                long invno = Long.parseLong(offlineInvoiceNumber);
                invno += 1;
                offlineInvoiceNumber = String.valueOf(invno);
            }
        } else {
            offlineInvoiceNumber = invoiceNumber2;
        }

       // The delivery counter is stored back: the new order id, or the order number itself for
       // comeFrom 2 without an id, or the old value unchanged.
       AppController.putPreference(AppConstants.deliveryInvoiceNumberKey, (courseIndex == 2 && (orderId == null || orderId.trim().isEmpty()) ? tableNumber : (orderId != null ? orderId : AppController.getPreference(AppConstants.deliveryInvoiceNumberKey))));
        AppController.putPreference(AppConstants.invoiceNumberKey, offlineInvoiceNumber);

        List<OrderHeader> offlineList = AppController.getInstance().loadTempSales();
        OrderHeader order = new OrderHeader();
        // The header keeps the full order payload as its note; tableNumber holds the employee id,
        // guestCount the workstation, lineCount the table number, employeeId the menu counter,
        // status the guest count, paymentStatus the customer (0 for none), subtotal, tax and
        // delivery fee the total, and the cash, card, voucher, rounding and tip amounts the five
        // taxes.
        order.setNote("" + buildOrderJson(-1));
        order.setCustomerCode(signInService.getTerminal());
        order.setCustomerName(signInService.getAddress());
        order.setTableNumber(signInService.getEmployeeId());
        order.setOrderType("" + AppController.getInstance().getOrderTypeName(definitions.getMenus(), AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0)));
        order.setGuestCount(activeUser8.getWorkstationNumber());
        order.setSequenceNumber(0);
        order.setClosedTime(AppController.currentTimeMillis());
        order.setLineCount(AppConstants.retryCount);
        order.setEmployeeId(AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0));
        order.setSubtotal(orderTotals.getSurcharge());
        order.setTax(orderTotals.getSurcharge());
        order.setDeliveryFee(orderTotals.getSurcharge());
        try {
            order.setOpenedTime(Long.parseLong("" + invoiceNumber));
        } catch (Exception e) {
            order.setOpenedTime(Long.parseLong("" + invoiceNumber));
        }
        order.setStatus(orderTotals.getCourseId());
        order.setPaymentStatus((orderTotals.getTableNumber() != -1 ? orderTotals.getTableNumber() : 0));

        order.setDeliveryNote(orderTotals.getTitle());
        order.setCashAmount(tax1Amount);
        order.setCardAmount(tax2Amount);
        order.setVoucherAmount(tax3Amount);
        order.setRounding(tax4Amount);
        order.setTipAmount(tax5Amount);

        buildDiscounts();
        order.setDiscounts(discounts2);

        // Lines of the current course get fire -1; those of modifier group -1 also get combo id 0.
        for (int k = 0; k < orderItems.size(); k++) {
            if (orderItems.get(k).getCourseNumberValue() == courseNumber) {
                if(orderItems.get(k).getModifierGroup()==-1){

                    orderItems.get(k).setComboId(0);
                }
                orderItems.get(k).setFire(-1);
            }
        }

        order.setItems(new ArrayList<>(orderItems)); // copy to avoid reference

        order.setCustomerAddress("Cash");
        order.setQueueNumber(1);
        order.setDiscount(0.0);

        if (offlineList != null && offlineList.size() != 0) {
            boolean isAvailable = false;
            for (int index = 0; index < offlineList.size(); index++) {
                // Deliveries are matched by the table_nbr inside the stored payload, tables by
                // line count.
                if (isDelivery) {
                    try {
                        JSONObject jsonObject = new JSONObject(offlineList.get(index).getNote());
                        if ((tableNumber + " - " + activeUser8.getWorkstationNumber())
                                .equalsIgnoreCase(jsonObject.getString("table_nbr"))) {

                            isAvailable = true;
                            List<OrderItem> newOrderList = order.getItems();
                            List<OrderItem> voidList = new ArrayList<>();

                            // Lines with a copy count are taken out and their quantity subtracted
                            // from the line with the same id: 3 minus 1 leaves 2, 3 minus 3
                            // removes the line.
                            for (int i = 0; i < newOrderList.size(); i++) {
                                if (newOrderList.get(i).getCopyCountValue() != 0) {
                                    voidList.add(newOrderList.get(i));
                                    newOrderList.remove(i);
                                    i--;
                                }
                            }
                            for (int v_i = 0; v_i < voidList.size(); v_i++) {

                                for (int j = 0; j < newOrderList.size(); j++) {

                                    if (voidList.get(v_i).getItemId() == newOrderList.get(j).getItemId()) {
                                        Double newQuantity = voidList.get(v_i).getQuantity();
                                        Double oldQuantity = newOrderList.get(j).getQuantity();
                                        Double totalQuantity = oldQuantity - newQuantity;
                                        if (totalQuantity > 0) {
                                            newOrderList.get(j).setQuantity(totalQuantity);
                                        } else {
                                            newOrderList.remove(j);

                                        }
                                        break;
                                    }

                                }
                            }

                            offlineList.set(index, order);
                            isAvailable = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConstants.retryCount == offlineList.get(index).getLineCount()) {
                        List<OrderItem> newOrderList = order.getItems();
                        List<OrderItem> voidList = new ArrayList<>();

                        for (int i = 0; i < newOrderList.size(); i++) {
                            if (newOrderList.get(i).getCopyCountValue() != 0) {
                                voidList.add(newOrderList.get(i));
                                newOrderList.remove(i);
                                i--;
                            }
                        }
                        for (int v_i = 0; v_i < voidList.size(); v_i++) {

                            for (int j = 0; j < newOrderList.size(); j++) {

                                if (voidList.get(v_i).getItemId() == newOrderList.get(j).getItemId()) {
                                    Double newQuantity = voidList.get(v_i).getQuantity();
                                    Double oldQuantity = newOrderList.get(j).getQuantity();
                                    Double totalQuantity = oldQuantity - newQuantity;
                                    if (totalQuantity > 0) {
                                        newOrderList.get(j).setQuantity(totalQuantity);
                                    } else {
                                        newOrderList.remove(j);

                                    }
                                    break;
                                }

                            }
                        }
                        offlineList.set(index, order);
                        isAvailable = true;
                        break;
                    }
                }
            }
            if (!isAvailable) {
                offlineList.add(order);
            }
        } else {
            offlineList = new ArrayList<>();
            offlineList.add(order);
        }

        // Writing needs the storage permission.
        if (hasStoragePermission()) {
            if (AppController.getInstance().saveTempSales(offlineList)) {
                setResult(RESULT_OK);
                routeOrderItems(1);
                Toast.makeText(this, "" + getResources().getString(R.string.savedOffline), Toast.LENGTH_SHORT).show();
                resetItemStates();

            } else {
                AppController.showAlert(getResources().getString(R.string.appMessage), "Order Not Save.", this);
            }
        } else {
            AppController.showAlert(getResources().getString(R.string.appMessage), "Please accept all permissions to have better experience.", this);
        }
    }

    /**
     * Builds the transaction payload and also stores it in AppSession. offlineValue is 0 for an
     * online send and -1 for an offline save; any non-zero value lets the invoice fall back to
     * offlineInvoiceNumber. It overwrites the invoiceNumber field. Errors while building are
     * logged and the partial object returned.
     */
    public JSONObject buildOrderJson(int offlineValue) {
        JSONObject params = new JSONObject();

        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("type", isDelivery ? "DELIVERY" : "TABLE");
            params.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());
            params.put("modeid", paymentMode == -11 ? AppController.resolveWorkstationCounter(definitions, signInService, orderType, 1, 0) : paymentMode);
            params.put("status", "0");
            params.put("offlineinvoice", "" + offlineValue);
            params.put("meritsapplied", meritsApplied);
            params.put("meritscustid", meritsCustomerId);
            params.put("meritstotalpoints", meritsTotalPoints);
            if (isDelivery) {
                params.put("deliverytime", "" + AppSession.getInstance().getOrderNote());
                params.put("addressid", "" + AppSession.getInstance().getGuestCount());
                params.put("pickedup_byhim", "" + AppSession.getInstance().getItemCount());

            }

            // Dirty orders and deliveries send realinvoicenumb -1; the dirty flag is used up here.
            if (isDirtyFlag || isDelivery) {
                isDirtyFlag = false;
                params.put("realinvoicenumb", "-1");
            } else {
                params.put("realinvoicenumb", "0");
            }

            invoiceNumber = (invoiceNumber2 == null || invoiceNumber2.equals("") ? invoiceNumber : invoiceNumber2);
            if (offlineValue != 0) {
                invoiceNumber = (invoiceNumber2 != null ? (!invoiceNumber2.equals("") ? "" + invoiceNumber2 : "" + offlineInvoiceNumber) : "" + offlineInvoiceNumber);
            }

            params.put("invoice_nbr", "" + invoiceNumber);
            int is_european = AppSession.getInstance().isTaxExempt() ? 1 : 0;
            params.put("iseuropean", is_european);
            // table_nbr: tablets send the delivery number or table number; phones send a dashed
            // number as is and append ' - workstation' to an undashed delivery number.
            if (AppController.getInstance().isTablet(this)) {
                params.put("table_nbr", "" + (isDelivery ? tableNumber : AppConstants.retryCount));
            } else {
                params.put("table_nbr", "" + (tableNumber.contains("-") ? (isDelivery ? tableNumber : AppConstants.retryCount) : (isDelivery ? tableNumber + " - " + activeUser8.getWorkstationNumber() : AppConstants.retryCount)));
            }
            params.put("menuid", "" + AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0));
            // Guest count from the header, at least 1.
            params.put("customer_nbr", "" + (orderTotals.getCourseId() <= 0 ? 1 : orderTotals.getCourseId()));
            if (orderTotals.getTableNumber() != -1) {
                params.put("customerid", "" + orderTotals.getTableNumber());
            } else {
                params.put("customerid", "0");
            }
            params.put("remchar", orderTotals.getTitle());
            params.put("tax1", tax1Amount + "");
            params.put("tax2", tax2Amount + "");
            params.put("tax3", tax3Amount + "");
            params.put("tax4", tax4Amount + "");
            params.put("tax5", tax5Amount + "");
            params.put("discount", "0.0");
            params.put("service", "" + surchargeAmount);
            JSONArray array = new JSONArray();
            for (int index = 0; index < orderItems.size(); index++) {
                JSONObject object = new JSONObject();
                Double price = (orderItems.get(index).getUnitPriceValue() == null ? 0 : orderItems.get(index).getUnitPriceValue());
                Double qty = (orderItems.get(index).getTipAmount().equals(0.0) ? 1 : orderItems.get(index).getTipAmount());
                // UNITPRICE is the absolute price.
                Double refundPrice = price < 0 ? (-1 * (price)) : price;
                object.put("UNITPRICE", "" + (refundPrice < 0 ? -1 * (refundPrice) : refundPrice));
                object.put("DESCRIPTION", "" + orderItems.get(index).getDescription());
                object.put("ID", "" + orderItems.get(index).getItemId());
                object.put("PRODUCTID", "" + orderItems.get(index).getProductIdValue());
                object.put("MENUID", "" + orderItems.get(index).getMenuId());
                object.put("REMARKBYITEM", "" + orderItems.get(index).getItemRemark());
                object.put("KITCHENREMARK", "" + orderTotals.getReference());
                // ITEMDISC is -1 when some cash row (item discount) targets this line's product.
                int itemdisc = 0;
                for (int discount = 0; discount < cashPayments.size(); discount++) {
                    if (orderItems.get(index).getProductIdValue().intValue() == cashPayments.get(discount).getSecondaryAmount()) {
                        itemdisc = -1;
                    }
                }
                object.put("ITEMDISC", "" + itemdisc);
                object.put("SERVED", orderItems.get(index).getCopyCount() + "");
                if (orderItems.get(index).getCopyCountValue() != 0) {
                    object.put("VOIDID", "" + orderItems.get(index).getCopyCountValue());
                }
                // QTY is quantity × multiplier, negated for lines with a copy count: quantity 2
                // and multiplier 1.5 on such a line send -3.0; copy count -1 adds takefromstock.
                object.put("QTY", orderItems.get(index).getCopyCountValue() != 0 ? (-1 * orderItems.get(index).getQuantity() * qty) + "" : (orderItems.get(index).getQuantity() * qty) + "");
                if (orderItems.get(index).getCopyCount() == -1) {
                    object.put("takefromstock", 1+"");
                }
                object.put("SEPERATEINVOICE", "" + orderItems.get(index).getSeparateInvoice());
                object.put("SEPERATECUSTOMERS", "" + orderItems.get(index).getSeparateCustomers());
                object.put("COURSENB", "" + orderItems.get(index).getCourseNumberValue());
                object.put("PRINTOUT1", "" + AppController.getItemValue(orderItems, index, 1));
                object.put("PRINTOUT2", "" + AppController.getItemValue(orderItems, index, 2));
                object.put("PRINTOUT3", "" + AppController.getItemValue(orderItems, index, 3));
                object.put("PRINTOUT4", "" + AppController.getItemValue(orderItems, index, 4));
                object.put("PRINTOUT5", "" + AppController.getItemValue(orderItems, index, 5));

                array.put(object);
            }
            params.put("items", array);
            params.put("amount", "" + orderTotals.getSurcharge());
            // A single cash payment row for the whole total.
            JSONObject amountObject = new JSONObject();
            amountObject.put("PAYMENTTID", "1.0");
            amountObject.put("AMOUNTPAID", "" + orderTotals.getSurcharge());
            amountObject.put("AMOUNTRECEIVED", "" + orderTotals.getSurcharge());
            amountObject.put("TRANSACTIONTYPE", "Cash");
            JSONArray amountArray = new JSONArray();
            amountArray.put(amountObject);
            params.put("amountpaid", amountArray);
            JSONArray discArray = new JSONArray();
            if (cardPayments.size() != 0) {
                for (int v_i = 0; v_i < cardPayments.size(); v_i++) {
                    JSONObject discount = new JSONObject();
                    discount.put("QTY", "1");
                    // A timestamp of -1 sends an empty ID.
                    discount.put("ID", "" + (cardPayments.get(v_i).getTimestamp() == -1 ? "" : cardPayments.get(v_i).getTimestamp()));
                    discount.put("DISCAMOUNT", "" + cardPayments.get(v_i).getExchangeRate());
                    discount.put("DISCOUNTID", "" + cardPayments.get(v_i).getPaymentTypeId());
                    discount.put("DISCDESCRIPTION", "" + cardPayments.get(v_i).getReference());
                    discArray.put(discount);
                }

            }
            if (cashPayments.size() != 0) {
                for (int i = 0; i < cashPayments.size(); i++) {
                    JSONObject discount = new JSONObject();
                    Double discAmount = cashPayments.get(i).getExchangeRate() == null ? 0 : cashPayments.get(i).getExchangeRate();
                    Double qty = cashPayments.get(i).getAmountPaid().equals(0.0) ? 1 : cashPayments.get(i).getAmountPaid();
                    discount.put("PRODUCTID", "" + cashPayments.get(i).getSecondaryAmount());
                    discount.put("QTY", "" + cashPayments.get(i).getChangeDue());
                    discount.put("ID", "" + (cashPayments.get(i).getTimestamp() == -1 ? "" : cashPayments.get(i).getTimestamp()));
                    // Cash discount amount is the per-unit amount times amount paid; ITEMID is the
                    // id of the line at the row's index.
                    discount.put("DISCAMOUNT", "" + discAmount * qty);
                    discount.put("DISCOUNTID", "" + cashPayments.get(i).getPaymentTypeId());
                    discount.put("DISCDESCRIPTION", "" + cashPayments.get(i).getReference());
                    for (int k = 0; k < orderItems.size(); k++) {
                        if (cashPayments.get(i).getIndex() == k) {
                            discount.put("ITEMID", "" + orderItems.get(k).getItemId());
                            break;
                        }
                    }
                    discArray.put(discount);
                }

            }
            params.put("discounts", discArray);
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        AppSession.getInstance().setJsonPayload(params);

        return params;
    }

    /**
     * Locks every line (combo id 1) and refreshes; refresh errors are ignored.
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
     * Sends the order online. On OK it keeps the returned invoice, routes lines and locks the
     * cart; deliveries also reset the scheduled time to now and the session item count to 0. A
     * timeout offers to save offline; other errors alert. Offline it saves directly.
     */
    public void sendOrder() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            JSONObject orderJson = buildOrderJson(0);

            new RestApiClient2(this, AppConstants.putTransactionPath, orderJson, definitions, "", new RestApiClient2.ApiCallback() {
                @Override
                public void onSuccess7(JSONObject response, Header[] headers) {
                    Log.d("SAVE_ORDER Response", response.toString());
                    try {
                        JSONObject saveOrder = response.getJSONObject("response");
                        if (saveOrder.getString("status").equals("OK")) {
                            invoiceNumber = saveOrder.getString("invoice_nbr");
                            if (!isDatePickerEnabled) {
                                resetTable();
                            } else {
                                resetTable();
                                AppSession.getInstance().setOrderNote(System.currentTimeMillis() + "");
                                AppSession.getInstance().setItemCount(0);
                            }
                        } else {
                            AppController.showAlert(getString(com.valridex.olivepos.R.string.serverError), "error occurred", Tablehome.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

    /**
     * Loads the table's open order from the server, sending the key of the order type and the
     * function counter (code 5). On OK it reads courses, guests and merits, invoice, print state
     * and advance, checks access, rebuilds the cart sorted by seat and restores discounts; a
     * non-OK reply or a parse error falls back to the saved offline order.
     */
    public void loadTableItems(int tNumber) {
        POJO_GC_EMPLOYEE employee = AppController.findEmployee(definitions, signInService);

        final int fCode = AppController.resolveWorkstationCounter(definitions, signInService, this.orderType, 5, 0);

        int orderIntType = this.orderType;

        // Order types 1 to 5 pick key1 to key5, from the employee record when found, else from the
        // login; other types send an empty key.
        String key = orderIntType == 2 ? (employee != null ? employee.getKey2() : signInService.getKey2()) : orderIntType == 3 ? (employee != null ? employee.getKey3() : signInService.getKey3()) : orderIntType == 5 ? (employee != null ? employee.getKey5() : signInService.getKey5()) : orderIntType == 4 ? (employee != null ? employee.getKey4() : signInService.getKey4()) : orderIntType == 1 ? (employee != null ? employee.getKey1() : signInService.getKey1()) : "";
        RequestParams params = new RequestParams();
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
            public void onSuccess6(JSONObject response, Header[] headers) {
                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject mainResponse = response.getJSONObject("response");

                    if (mainResponse.getString("status").equals("OK")) {
                        TableItemsPOJO tableItemsPOJO = gson.fromJson((mainResponse + ""), TableItemsPOJO.class);
                        currentCourse = tableItemsPOJO.getCurrentCourse();
                        itemCount = tableItemsPOJO.getItemCount();
                        AppConstants.syncCount = tableItemsPOJO.getSyncCount();
                        meritsApplied = String.valueOf(tableItemsPOJO.getMeritsApplied());
                        meritsTotalPoints = String.valueOf(tableItemsPOJO.getMeritsTotalPoints());
                        meritsCustomerId = String.valueOf(tableItemsPOJO.getMeritsCustomerId());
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
                                    // Printed when the print count is non-zero and the invoice is
                                    // at least 100000: count 1 with invoice 100250 is printed,
                                    // invoice 99999 is not.
                                    hasPrintedInvoice = rc != 0 && Long.parseLong(loadedInvoiceNumber) >= 100000;
                                    if (!allowPrint && hasPrintedInvoice) {
                                        disableActionButtons();
                                        footerAdapter.attachToRecyclerView(null);
                                    }
                                } catch (Exception ignored) {
                                }
                            } catch (Exception ignored) {
                            }

                            List<AmountRecord> amountRecords = tableItemsPOJO.getAmounts();
                            if (!(amountRecords.size() == 0)) {
                                try {
                                    for (int i = 0; i < amountRecords.size(); i++) {
                                        // Advance amounts add to the existing value.
                                        advanceAmount += amountRecords.get(i).getAmount();
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            invoiceNumber = loadedInvoiceNumber;
                            //=======================access authority from loaded items================
                            boolean hasVoidItemsAccess = false;
                            // The user may load the items when they opened this order, or when the
                            // employee config for this role and branch has code 12 with value -1.
                            // Otherwise the access-denied dialog closes the activity.
                            if (empID == signInService.getEmployeeId()) {
                                hasVoidItemsAccess = true;
                            } else {
                                for (int i = 0; i < employeeConfigs.size(); i++) {
                                    if (employeeConfigs.get(i).getEmpRole() == AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4, 0)
                                            && employeeConfigs.get(i).getBranchId() == signInService.getBranchId()
                                            && employeeConfigs.get(i).getId() == 12 && employeeConfigs.get(i).getStatus() == -1) {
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
                                    // Lines in courses up to the current one get batch 2.
                                    if(itemsList.get(i).getCourseNumberValue()<=currentCourse)
                                        item.setBatchNumber(2); //fired item
                                    else item.setBatchNumber(0);
                                    item.setTableName("");
                                    item.setQuantity(itemsList.get(i).getQuantity() == null ? 1 : itemsList.get(i).getQuantity());
                                    item.setTipAmount(itemsList.get(i).getTipAmount() == null ? 0.00 : itemsList.get(i).getTipAmount());
                                    item.setProductId(itemsList.get(i).getProductIdValue() == null ? 0.00 : itemsList.get(i).getProductIdValue());
                                    // Server lines with id 0 get a generated id; missing
                                    // quantities become 1, and courses and seats of 0 become 1.
                                    item.setItemId(itemsList.get(i).getItemId() == 0 ? AppController.generateItemId() : itemsList.get(i).getItemId());
                                    item.setCourseNumber(itemsList.get(i).getCourseNumberValue() == 0 ? 1 : itemsList.get(i).getCourseNumberValue());
                                    item.setMenuId(itemsList.get(i).getMenuId() == null ? 0 : itemsList.get(i).getMenuId());
                                    item.setMenuDescription(itemsList.get(i).getMenuDescription() == null ? "" : "" + itemsList.get(i).getMenuDescription());
                                    item.setDescription(itemsList.get(i).getDescription() == null ? "" : "" + itemsList.get(i).getDescription());
                                    item.setKitchenDescription(itemsList.get(i).getKitchenDescription() == null ? "" : "" + itemsList.get(i).getKitchenDescription());

                                    item.setUnitPrice(itemsList.get(i).getUnitPriceValue() == null ? 0.00 : itemsList.get(i).getUnitPriceValue());
                                    item.setItemRemark(itemsList.get(i).getItemRemark() == null ? "" : itemsList.get(i).getItemRemark() + "");
                                    item.setSlFunction(itemsList.get(i).getSlFunction() == null ? 0.00 : itemsList.get(i).getSlFunction());
                                    item.setModifierGroup(itemsList.get(i).getMenuIdOrDefault() == null ? 0 : itemsList.get(i).getMenuIdOrDefault());
                                    item.setSlGroup(itemsList.get(i).getInvoiceNumber() == null ? 0 : itemsList.get(i).getInvoiceNumber());

                                    item.setPriceLevel1(itemsList.get(i).getPriceLevel1() == null ? 0.00d : itemsList.get(i).getPriceLevel1());
                                    item.setPriceLevel2(itemsList.get(i).getPriceLevel2() == null ? 0.00d : itemsList.get(i).getPriceLevel2());
                                    item.setPriceLevel3(itemsList.get(i).getPriceLevel3() == null ? 0.00d : itemsList.get(i).getPriceLevel3());
                                    item.setPriceLevel4(itemsList.get(i).getPriceLevel4() == null ? 0.00d : itemsList.get(i).getPriceLevel4());

                                    item.setSeparateCustomers(itemsList.get(i).getSeparateCustomers() == 0 ? 1 : itemsList.get(i).getSeparateCustomers());

                                    item.setPrintout1(itemsList.get(i).getPrintout1());
                                    item.setPrintout2(itemsList.get(i).getPrintout2());
                                    item.setPrintout4(itemsList.get(i).getPrintout4());
                                    item.setPrintout5(itemsList.get(i).getPrintout5());
                                    item.setPrintout6(itemsList.get(i).getPrintout6());

                                    item.setOpenedBy(itemsList.get(i).getOpenedBy());
                                    item.setFire(itemsList.get(i).isFire());
                                    orderItems.add(item);
                                    // The first line carries the customer; 0 means none (-1).
                                    if (i == 0) {
                                        customerId = itemsList.get(i).getCustomerId() == 0 ? -1 : itemsList.get(i).getCustomerId();
                                        orderTotals.setTableNumber(customerId);
                                    }

                                }
                                refreshHeader();
                                // Sorted by seat; the sort is stable, so server order remains
                                // within a seat.
                                Collections.sort(orderItems, (first, second) -> Integer.valueOf(first.getSeparateCustomers()).compareTo(second.getSeparateCustomers()));
                                adapter.setItems(orderItems);
                                if (tableItemsPOJO.getDiscounts() != null) {
                                    discounts2 = tableItemsPOJO.getDiscounts();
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
                if (error.contains("Timeout")) {
                    try {
                        ConfirmDialog.getInstance().show(Tablehome.this, getString(com.valridex.olivepos.R.string.workTemp), new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Confirming after a timeout loads the offline copy.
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
     * Adding takes one off the product's counter (5 becomes 4); removing adds one back unless the
     * counter is -1. Every matching counter changes, and the definitions are saved asynchronously.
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

    /**
     * Recomputes the total on the UI thread as the sum of price × multiplier (0 counts as 1) ×
     * quantity, stores it in orderTotals.surcharge and shows it in both currencies divided by
     * their rates. A line at price 4.5, quantity 2 and one at price 3, quantity 1, multiplier 2
     * give 9 + 6 = 15.
     */
    public void updateTotals() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderItems == null)
                    return;

                // Keeps the last line in view.
                recyclerView.scrollToPosition(orderItems.size() - 1);
                Double total = 0.0;
                for (int i = 0; i < orderItems.size(); i++) {
                    Double initial1 = orderItems.get(i).getUnitPriceValue() == null ? 0.00d : orderItems.get(i).getUnitPriceValue();
                    Double initial = orderItems.get(i).getTipAmount().equals(0.00d) ? 1 : orderItems.get(i).getTipAmount();
                    total += initial1 * initial * (orderItems.get(i).getQuantity());
                }
                orderTotals.setSurcharge(total);
                mainCurText.setText(orderTotals.getComment());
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
        // Left swipe on a modifier line (variant 1, not group 1): the line goes, its counter is
        // restored and the picker reopens once over the sales items filtered by the line's
        // getInvoiceNumber() value. Variant 2 lines are just removed; other lines are removed with
        // their dependants, except group 1 lines.
        if (direction == 4) { // Swiped Left
            if ((viewHolder instanceof TakeAwayItemAdapter.TakeAwayItemViewHolder) && position != -1 && orderItems != null) {
                if (orderItems.size() != 0) {
                    if (orderItems.get(position).getVariantId() == 1 && orderItems.get(position).getModifierGroup() != 1) {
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
            if (position == -1)
                return;
            // Right swipe edits the remark of lines not in group 1.
            if (orderItems.get(position).getModifierGroup() != 1) {
                String remark = orderItems.get(position).getItemRemark();
                final String initialText = remark.isEmpty() ? getResources().getString(com.valridex.olivepos.R.string.write_here) : remark;

                RemarkDialog.getInstance().show(this, getResources().getString(com.valridex.olivepos.R.string.item_remark), initialText, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onSubmit(String enteredRemark, Dialog dialog) {
                        dialog.dismiss();
                        orderItems.get(position).setItemRemark("" + enteredRemark);
                        Tablehome.this.refreshList();
                    }

                    @Override
                    public void onCancel() {
                        Tablehome.this.refreshList();
                    }
                });
            } else {
                refreshList();
            }
        }
    }

    @Override
    public void handleResult(Result result) {
        // The scanner is restarted first so it keeps reading, then the code is looked up.
        startScanner(cameraFacing);
        addItemByCode(result.getText());
    }

    public void recalculateTaxes() {
        boolean setTextForNotApplicableTaxesFlag = AppSession.getInstance().isTaxExempt();
        int displayFlagTax = 0;
        boolean addTaxAfterAddTaxIfDisplay = false;

        for(int a = 0; a < configs.size(); a++) {
            if (configs.get(a).getLine() == 1) {
                displayFlagTax = configs.get(a).getNumber();
            } else if (configs.get(a).getLine() == 245){
                if (configs.get(a).getNumber() == 0) {
                    addTaxAfterAddTaxIfDisplay = true;
                } else {
                    addTaxAfterAddTaxIfDisplay = false;
                }
            }
        }

        Double itemTotal = 0.0;
        Double itemTaxAmt1 = 0.0,itemTaxAmt2 = 0.0,itemTaxAmt3 = 0.0,itemTaxAmt4 = 0.0,itemTaxAmt5 = 0.0;
        Double itemTaxAmtNA = 0.0;
        boolean taxesApplicable1 = false;
        boolean taxesApplicable2 = false;
        boolean taxesApplicable3 = false;
        boolean taxesApplicable4 = false;
        boolean taxesApplicable5 = false;
        boolean noTax = false;

        for (int a = 0; a < orderItems.size(); a++) {

            //Check which taxes apply to the item's group
            for (int c = 0; c < groups.size(); c++) {

                // Lines are matched to a group by id; for the role, each enabled TAX1 to TAX5
                // config takes the group's tax flag. The five flags keep the previous line's value
                // when nothing here sets them.
                if(orderItems.get(a).getInvoiceNumber().equals(groups.get(c).getGridBranchId())) {
                    for (POJO_GC_EMP_CONFIG empConfig : definitions.getEmpConfig()) {

                        int checkWorkstationCounter = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4,0);
                        if (empConfig.getEmpRole() == checkWorkstationCounter) {

                            if(empConfig.getDescConfig().equalsIgnoreCase("TAX1") || empConfig.getDescConfig().equalsIgnoreCase("TAX 1")) {
                                if(empConfig.getStatus() == -1) {
                                    if(groups.get(c).getTax1()== -1) {
                                        taxesApplicable1 = true;
                                    } else {
                                        taxesApplicable1 = false;
                                    }
                                }
                            }

                            if(empConfig.getDescConfig().equalsIgnoreCase("TAX2") || empConfig.getDescConfig().equalsIgnoreCase("TAX 2")) {
                                if(empConfig.getStatus() == -1) {
                                    if(groups.get(c).getTax2()== -1) {
                                        taxesApplicable2 = true;
                                    } else {
                                        taxesApplicable2 = false;
                                    }
                                }
                            }

                            if(empConfig.getDescConfig().equalsIgnoreCase("TAX3") || empConfig.getDescConfig().equalsIgnoreCase("TAX 3")) {
                                if(empConfig.getStatus() == -1) {
                                    if(groups.get(c).getTax3()== -1) {
                                        taxesApplicable3 = true;
                                    } else {
                                        taxesApplicable3 = false;
                                    }
                                }
                            }

                            if(empConfig.getDescConfig().equalsIgnoreCase("TAX4") || empConfig.getDescConfig().equalsIgnoreCase("TAX 4")) {
                                if(empConfig.getStatus() == -1) {
                                    if(groups.get(c).getTax4()== -1) {
                                        taxesApplicable4 = true;
                                    } else {
                                        taxesApplicable4 = false;
                                    }
                                }
                            }

                            if(empConfig.getDescConfig().equalsIgnoreCase("TAX5") || empConfig.getDescConfig().equalsIgnoreCase("TAX 5")) {
                                if(empConfig.getStatus() == -1) {
                                    if(groups.get(c).getTax5()== -1) {
                                        taxesApplicable5 = true;
                                    } else {
                                        taxesApplicable5 = false;
                                    }
                                }
                            }
                        }
                    }

                    // Groups with server -1 put the line's base into the untaxed service base when
                    // allowDeleteItems is set.
                    if(groups.get(c).getServer() == -1) {
                        noTax = allowDeleteItems;
                    } else {
                        noTax = false;
                    }

                    break;
                } else {
                    noTax = false;
                }
            }

            //Calculate taxable item total
            itemTotal = orderItems.get(a).getUnitPriceValue() == null ? 0.0 : orderItems.get(a).getUnitPriceValue();
            Double itemPrice = (itemTotal);
            Double itemBasePrice = (orderItems.get(a).getTipAmount().equals(0.0) ? 1 : orderItems.get(a).getTipAmount()) *(itemPrice);
            Double itemQty = orderItems.get(a).getQuantity();

            if (taxesApplicable1) {
                itemTaxAmt1 = itemTaxAmt1 + (itemBasePrice * itemQty);
            }

            if (taxesApplicable2 ) {
                itemTaxAmt2 = itemTaxAmt2 + (itemBasePrice * itemQty);
            }

            if (taxesApplicable3) {
                itemTaxAmt3 = itemTaxAmt3 + (itemBasePrice * itemQty);
            }

            if (taxesApplicable4) {
                itemTaxAmt4 = itemTaxAmt4 + (itemBasePrice * itemQty);
            }

            if (taxesApplicable5) {
                itemTaxAmt5 = itemTaxAmt5 + (itemBasePrice * itemQty);
            }

            if (noTax) {
                itemTaxAmtNA = itemTaxAmtNA + (itemBasePrice * itemQty);
            }

        }

        // Discounts counted: card rows not voided, and cash rows of payment type 0 not voided.
        Double totalAmount =  orderTotals.getSurcharge() <= 0.0 ? 0.0 : orderTotals.getSurcharge();
        Double discountedTotal = 0.0;
        for (int i = 0; i < cardPayments.size(); i++) {
            if(cardPayments.get(i).getVoided() == 0) {
                discountedTotal += cardPayments.get(i).getExchangeRate();
            }
        }

        for (int i = 0; i < cashPayments.size(); i++) {
            if(cashPayments.get(i).getPaymentType() == 0 && cashPayments.get(i).getVoided() == 0) {
                // Counted as buildDiscounts saves it: the per-unit amount times factor and quantity.
                discountedTotal += cashPayments.get(i).getExchangeRate() * (cashPayments.get(i).getAmountPaid().equals(0.0) ? 1 : cashPayments.get(i).getAmountPaid()) * (cashPayments.get(i).getChangeDue() == null ? 1 : cashPayments.get(i).getChangeDue());
            }
        }

        if(!setTextForNotApplicableTaxesFlag) {
            // Service first computed on the untaxed base: 40 at rate 5 gives 2.
            surchargeAmount = (itemTaxAmtNA * displayFlagTax) / 100d;
        }

        //Share of each taxable amount covered by discounts
        Double taxDiscount1 = (itemTaxAmt1 * ((discountedTotal * 100d) / totalAmount)) / 100d;
        // Each taxable base, here and in the line above, loses the discounted share of the total:
        // base 50, discounts 10, total 100 gives 5. A zero total makes this NaN, which the checks
        // below turn into 0.
        Double taxDiscount2 = (itemTaxAmt2 * ((discountedTotal * 100d) / totalAmount)) / 100d;
        Double taxDiscount3 = (itemTaxAmt3 * ((discountedTotal * 100d) / totalAmount)) / 100d;
        Double taxDiscount4 = (itemTaxAmt4 * ((discountedTotal * 100d) / totalAmount)) / 100d;
        Double taxDiscount5 = (itemTaxAmt5 * ((discountedTotal * 100d) / totalAmount)) / 100d;

        if (setTextForNotApplicableTaxesFlag) {

            // Inclusive: tax = base × rate / (rate + 100), so 110 at 10 percent holds 10. When the
            // tax's amount is -1 it is compounded on the service and the taxes before it.
            if (itemTaxAmt1 != 0d) {
                if(taxes.get(0).getTaxAmount().equals(-1.0)) {
                    tax1Amount = (((itemTaxAmt1 + surchargeAmount) - taxDiscount1) * taxes.get(0).getRate()) / (taxes.get(0).getRate() + 100);
                } else {
                    tax1Amount = ((itemTaxAmt1 - taxDiscount1) * taxes.get(0).getRate()) / (taxes.get(0).getRate() + 100);
                }
                surchargeAmount = ((itemTaxAmtNA - tax1Amount) * displayFlagTax) / 100d;
                if (addTaxAfterAddTaxIfDisplay && taxesApplicable2 == false) {
                    surchargeAmount = ((itemTaxAmtNA - tax1Amount) * displayFlagTax) / (displayFlagTax + 100);
                }
            }

            if (itemTaxAmt2 != 0d) {
                if(taxes.get(1).getTaxAmount().equals(-1.0)) {
                    tax2Amount = (((itemTaxAmt2 + surchargeAmount + tax1Amount) - taxDiscount2) * taxes.get(1).getRate()) / (taxes.get(1).getRate() + 100);
                } else {
                    tax2Amount = ((itemTaxAmt2 - taxDiscount2) * taxes.get(1).getRate()) / (taxes.get(1).getRate() + 100);
                }

            }

            if (itemTaxAmt3 != 0d) {
                if(taxes.get(2).getTaxAmount().equals(-1.0)) {
                    tax3Amount = (((itemTaxAmt3 + surchargeAmount + tax1Amount + tax2Amount) - taxDiscount3) * taxes.get(2).getRate()) / (taxes.get(2).getRate() + 100);
                } else {
                    tax3Amount = ((itemTaxAmt3 - taxDiscount3) * taxes.get(2).getRate()) / (taxes.get(2).getRate() + 100);
                }

            }

            if (itemTaxAmt4 != 0d) {
                if(taxes.get(3).getTaxAmount().equals(-1.0)) {
                    tax4Amount = (((itemTaxAmt4 + surchargeAmount + tax1Amount + tax2Amount + tax3Amount) - taxDiscount4) * taxes.get(3).getRate()) / (taxes.get(3).getRate() + 100);
                } else {
                    tax4Amount = ((itemTaxAmt4 - taxDiscount4) * taxes.get(3).getRate()) / (taxes.get(3).getRate() + 100);
                }
            }

            if (itemTaxAmt5 != 0d) {
                if(taxes.get(4).getTaxAmount().equals(-1.0)) {
                    tax5Amount = ((((itemTaxAmt5 + surchargeAmount + tax1Amount + tax2Amount + tax3Amount + tax4Amount) - taxDiscount5) * taxes.get(4).getRate())  / (taxes.get(4).getRate() + 100));
                } else {
                    tax5Amount = (((itemTaxAmt5 - taxDiscount5) * taxes.get(4).getRate())  / (taxes.get(4).getRate() + 100));
                }

            }
        } else {
            if (itemTaxAmt1 != 0d) {
                if(taxes.get(0).getTaxAmount().equals(-1.0)) {
                    tax1Amount = (((itemTaxAmt1 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount1) * taxes.get(0).getRate()) / 100;
                } else {
                    tax1Amount = (((itemTaxAmt1 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount1) * taxes.get(0).getRate()) / 100;
                }
            }

            if (itemTaxAmt2 != 0d) {
                if(taxes.get(1).getTaxAmount().equals(-1.0)) {
                    tax2Amount = ((((itemTaxAmt2 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) + tax1Amount) - taxDiscount2) * taxes.get(1).getRate()) / 100;
                } else {
                    tax2Amount = (((itemTaxAmt2 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount2) * taxes.get(1).getRate()) / 100;
                }

            }

            if (itemTaxAmt3 != 0d) {
                if(taxes.get(2).getTaxAmount().equals(-1.0)) {
                    tax3Amount = ((((itemTaxAmt3 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) + tax1Amount) - taxDiscount3) * taxes.get(2).getRate()) / 100;
                } else {
                    tax3Amount = (((itemTaxAmt3 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount3) * taxes.get(2).getRate()) / 100;
                }

            }

            if (itemTaxAmt4 != 0d) {
                if(taxes.get(3).getTaxAmount().equals(-1.0)) {
                    tax4Amount = ((((itemTaxAmt4 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) + tax1Amount) - taxDiscount4) * taxes.get(3).getRate()) / 100;
                } else {
                    tax4Amount = (((itemTaxAmt4 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount4) * taxes.get(3).getRate()) / 100;
                }
            }

            if (itemTaxAmt5 != 0d) {
                if(taxes.get(4).getTaxAmount().equals(-1.0)) {
                    tax5Amount = ((((itemTaxAmt5 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) + tax1Amount) - taxDiscount5) * taxes.get(4).getRate()) / 100;
                } else {
                    tax5Amount = (((itemTaxAmt5 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount5) * taxes.get(4).getRate()) / 100;
                }
            }
        }

        // NaN results from a zero total become 0.
        if (tax1Amount.isNaN()) {
            tax1Amount = 0.0;
        }

        if (tax2Amount.isNaN()) {
            tax2Amount = 0.0;
        }

        if (tax3Amount.isNaN()) {
            tax3Amount = 0.0;
        }

        if (tax4Amount.isNaN()) {
            tax4Amount = 0.0;
        }

        if (tax5Amount.isNaN()) {
            tax5Amount = 0.0;
        }

        Double rate = tax1Amount + tax2Amount + tax3Amount + tax4Amount + tax5Amount;

        // Unless the surcharge already went into the tax bases, it is recomputed here on the
        // untaxed amount plus all five taxes, only when there is an untaxed amount (as on the
        // take-away screen), so this must stay after the tax sums. With 40
        // untaxed, 6 in taxes and a rate of 5: (40 + 6) * 5 / 100 = 2.3.
        if(!addTaxAfterAddTaxIfDisplay && !setTextForNotApplicableTaxesFlag && itemTaxAmtNA != 0.0) {
            surchargeAmount = ((itemTaxAmtNA + rate) * displayFlagTax) / 100;
        }

        // The computed values go out with the order.
        sendOrder();

    }

    /**
     * Answer to the logout request: OK completes the logout, anything else shows the server's
     * message.
     */
    @Override
    public void onSuccess2(JSONObject response, Header[] headers) {
        try {
            JSONObject main = response.getJSONObject("response");
            if(main.getString("status").equals("OK")) {
                AppController.getInstance().logout(this, signInService);
            } else {
                AppController.hideProgress();
                AppController.showAlert(getString(R.string.appError), "" + main.getString("message"), this);
            }

        } catch (JSONException e) {
            AppController.hideProgress();
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String error) {

        AppController.showAlert(getString(R.string.appError), "" + error, this);

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Saving a mode stores it for the workstation and goes back to the workstation level (-11);
     * confirming sets a mode for this order only.
     */
    public void showModeDialog() {
        ModeDialog.getInstance().show(this, orderType, paymentMode, definitions,  signInService, new ModeDialog.OnModeChangeListener() {
            @Override
            public void onModeSaved(int mode, int allInclusive) {
                paymentMode = -11;
                AppController.saveWorkstationSetting(definitions, signInService, mode);
                dueText.setText("Mode: " + AppController.resolveWorkstationCounter(definitions, signInService, orderType,1,0));
            }

            @Override
            public void onModeConfirmed(int mode) {
                paymentMode = mode;
                dueText.setText("Mode: " + paymentMode);
            }
        });
    }

    /**
     * Adds the item's included items (free when the inclusion says -1) through addItem, which may
     * recurse, then marks every line after the item with combo id 4 and records them as its
     * add-ons. The included lines were just appended after it, so they become add-ons that
     * removeItem(int) removes with it.
     */
    public void removeItem(OrderItem item) {

        Double productId =  item.getProductIdValue();

        List<POJO_SD_INCLUDEDITEMS> getCurrentIncluded = new ArrayList<>();

        for (int i = 0; i < includedItems.size(); i++) {
            if(includedItems.get(i).getSalesItemId().equals(productId)) {
                getCurrentIncluded.add(includedItems.get(i));
            }
        }

        for (int i = 0; i < getCurrentIncluded.size(); i++) {
            for (int j = 0; j <salesItems.size(); j++) {
                if(getCurrentIncluded.get(i).getInclSalesItem().intValue() == salesItems.get(j).getIdBranchId().intValue()) {
                    addItem(salesItems.get(j), getCurrentIncluded.get(i).getFreeOrCharge() == -1, getCurrentIncluded.get(i).getQty(),0d, -1);
                }
            }
        }

        int  delItemIndex = orderItems.indexOf(item);

        if (delItemIndex >= 0) {
            List<OrderItem> removeAlsoList = new ArrayList<>();
            for (int i = delItemIndex + 1; i < orderItems.size(); i++) {
                orderItems.get(i).setComboId(4);
                removeAlsoList.add(orderItems.get(i));
            }
            item.setAddOns(removeAlsoList);
        }

        recyclerView.scrollToPosition(orderItems.size() - 1);

    }

    /**
     * Turns each slot map entry into a ticket in the stored print list, with the last word of the
     * key as printer, the invoice (0 when empty) and the lines. Every line not in group 1 and not
     * flagged is then marked printed one at a time. printCancellation runs last and closes the
     * screen.
     */
    public void printOrders(int courseNumber) {
        //----- TO PRINT HASH MAP ------
        List<PrintListPOJO> toPrint = AppController.getInstance().loadPrintList();
        for (int i = 0; i < 5; i++) {
            HashMap<String, List<OrderItem>> printHash = i == 0 ? itemsByKitchen : i == 1 ? itemsByBar : i == 2 ? itemsByGrill :
                    i == 3 ? itemsByBakery : itemsByOther;

            for (Map.Entry<String, List<OrderItem>> entry : printHash.entrySet()) {

                PrintListPOJO item;
                String[] printerNumber = entry.getKey().split("\\s+");
                item = new PrintListPOJO(
                        printerNumber[printerNumber.length - 1],
                        buildReceiptData(entry.getValue(),courseNumber),
                        invoiceNumber.isEmpty() ? 0 : Long.parseLong(invoiceNumber),
                        entry.getValue()
                );
                toPrint.add(item);
            }
        }

        List<OrderItem> items;
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).getModifierGroup().intValue() != 1) {
                if (orderItems.get(i).getFlagValue() == null || orderItems.get(i).getFlagValue() <= 0) {
                    items = new ArrayList<>();
                    items.add(orderItems.get(i));
                    AppController.markItemsPrinted(invoiceNumber.isEmpty() ? 0 : Long.parseLong(invoiceNumber), items, true);
                }
            }
        }

        AppController.getInstance().savePrintList(toPrint);
        printCancellation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is the payment screen, request 0 the split screen.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // The paid order's unsent items go to the kitchen under its invoice, as the send
                // path prints them.
                invoiceNumber = data.getStringExtra("invoice");
                routeOrderItems(1);
                orderItems.clear();
                clearSelection();
                adapter.setSelectedPosition(-1);
                orderTotals.setTitle("");
                orderTotals.setRemark("");
                orderTotals.setDiscountAmount(0d);
                finish();
            } else if (resultCode == 5) {
                // Results 5 and 25 both reload payments, discounts and the merits extras and then
                // recalculate; only 5 marks the order dirty. Recalculation is skipped for an empty
                // order.
                isDirtyFlag = true;
                // Pending payments become the card rows, payments the cash rows.
                cardPayments = AppSession.getInstance().getPendingPayments();
                cashPayments = AppSession.getInstance().getPayments();
                buildDiscounts(); // handed in again when payment reopens
                meritsApplied = data.getStringExtra("MERITSAPPLIED");
                meritsCustomerId = data.getStringExtra("MERITSCUSTID");
                meritsTotalPoints = data.getStringExtra("MERITSTOTALPOINTS");

                if(orderItems.size() != 0) {
                    recalculateTaxes();
                }
            } else if (resultCode == 160) {
                // Result 160 closes the screen without changes.
                finish();
            } else if (resultCode == 25) {
                cardPayments = AppSession.getInstance().getPendingPayments();
                cashPayments = AppSession.getInstance().getPayments();
                buildDiscounts(); // handed in again when payment reopens
                meritsApplied = data.getStringExtra("MERITSAPPLIED");
                meritsCustomerId = data.getStringExtra("MERITSCUSTID");
                meritsTotalPoints = data.getStringExtra("MERITSTOTALPOINTS");

                if(orderItems.size() != 0) {
                    recalculateTaxes();
                }
            }

            // Runs for every result of request 111, including after finish(); the advance paid there is
            // handed in again when payment reopens.
            if (data != null) advanceAmount = data.getDoubleExtra("adw_amt", advanceAmount);
            refreshList();
        } else if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Logout and mode buttons.
        if(view==firstDivider){
            logout();
        }
        if(view==emptyView){
             showModeDialog();
        }
        // Back button: without the cash-drawer flag nothing happens; with it and the transfer flag
        // a password is needed first; otherwise an empty cart closes and a filled one asks first,
        // through the return-home dialog when an update is available.
        if (view == backButton) {
            if (!hasCashDrawer) {
                if(!orderItems.isEmpty()){
                    return;
                }
            } else if (hasCashDrawer && allowTransfer) {
                PasswordDialog.getInstance().show(this, false, signInService, definitions, new PasswordDialog.PasswordListener() {
                    @Override
                    public void onEmployeeVerified(int employeeId, int roleId) {
                        if (orderItems.size() == 0) {
                            finish();
                        }
                        else {
                            if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                                ReturnHomeDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.are_you_sure_msg));
                            }
                            else {
                                ConfirmDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.are_you_sure_msg), Tablehome.this::finish);
                            }
                        }
                    }
                    @Override
                    public void onCancelled() {
                    }
                });
            } else {
                if (orderItems.size() == 0) {
                    finish();
                }
                else {
                    if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                        ReturnHomeDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.are_you_sure_msg));
                    }
                    else {
                        ConfirmDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.are_you_sure_msg), Tablehome.this::finish);
                    }
                }
            }
        }

        // Home: tells Home to reopen tables in this order type, then sends a filled cart through
        // recalculateTaxes or leaves directly.
        if (view == homeButton) {
            Home.pendingTableOpen = true;
            Home.defaultTableMode = orderType;
            if(orderItems.size()!=0){
                recalculateTaxes();
            }else{
                goHomeIfAllowed();
            }
        }
        // Sort: a course heading line built from the course number comes before copies of that
        // course's lines.
        if(view==printButton){
            List<OrderItem> itemss = new ArrayList<>();
            for(int i=0;i<courseCount;i++){
                if(hasCourseItems(i + 1)){
                    itemss.add(new OrderItem(i+1));
                    for(int j=0;j<orderItems.size();j++){
                        if(orderItems.get(j).getCourseNumberValue()==i+1){
                            itemss.add(new OrderItem(orderItems.get(j)));
                        }
                    }
                }
            }
            SortItemDialog.getInstance().show(this, itemss, items1 -> {
            });
        }
        // Checkout: any line with a copy count marks the order as discounted.
        if (view == checkoutButton) {
            if (orderItems.size() != 0) {
                for (int i = 0; i < orderItems.size(); i++) {
                    if (orderItems.get(i).getCopyCountValue()!=0) {
                        hasDiscount = true;
                    }
                }
                // With no discount list, launchPayment(0) runs at once. With a list, launchPayment(1) runs
                // unless the order is flagged and the list is non-empty. In that case the flag is
                // cleared, a cancel notice is shown, and after OK the screen finishes and
                // launchPayment(0) runs.
                if(discounts2!=null){
                    if (!hasDiscount || discounts2.size() == 0) {
                        launchPayment(1);
                    } else {
                        hasDiscount = false;
                        OkDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.discount_canceled_msg), new OkDialog.OnOkListener() {
                            @Override
                            public void onOkClicked() {
                                finish();
                                launchPayment(0);
                            }
                        });
                    }
                }else{
                    launchPayment(0);
                }
            }
        }

        // Rebuilds the grid adapter, back to its first view.
        if (view == timeText) {
            setupTableAdapter();
        }

        if (view == splitButton) {
            showPaymentDialog();
        }
        // Search dialog whose pick is added through fireItemAt.
        if (view == deleteButton) {
            int itemIndex = -1;
            if(allowReprint){
                itemIndex = AppController.resolveWorkstationCounter(definitions,signInService,orderType,2,0);
            }
            ItemSearchDialog.getInstance().show(this, definitions, itemIndex, (index, room) ->
                    fireItemAt(index, room));
        }
        // Save: recompute taxes and send.
        if (view == subtotalText) {
            if (orderItems.size() != 0) {
                recalculateTaxes();
            } else {
                Toast.makeText(Tablehome.this, getResources().getString(R.string.no_ordered_item_msg), Toast.LENGTH_SHORT).show();
            }
        }
        // Void: acts on the selected line, or the last one when none is selected; only group 1
        // lines can be voided, and a printed invoice blocks it when config 546 is set.
        if (view == payCardView) {
            if (orderItems.size() != 0) {
                if(flagged && hasPrintedInvoice){
                    AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.invoice_printed_msg), this);
                }else{
                    int index = AppController.findSelectedIndex(orderItems);
                    if(index==-1){
                        index = orderItems.size() - 1;
                    }
                    if(orderItems.get(index).getModifierGroup()==1){
                        voidItem(index);
                    }else {
                        Toast.makeText(this, getResources().getString(R.string.no_ordered_item_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Typed barcode entry, looked up like a scanned one.
        if (view == statusText) {
            BarcodeDialog.getInstance().show(this, this::addItemByCode);
        }
        // Split: every line needs a group; a single-guest table first asks for the guest count.
        if (view == balanceText) {
            if (allItemsAssigned()) {
                if(AppConstants.syncCount==1){
                    GuestCountDialog.getInstance().show(this, new GuestCountDialog.GuestCountListener() {
                        @Override
                        public void onConfirmed(int count) {
                            AppConstants.syncCount = count;
                            guestCountView.setText(": " + AppConstants.retryCount + "  " + getResources().getString(R.string.guest_text) + "#: " + AppConstants.syncCount);
                            openSplitItems();
                        }
                        @Override
                        public void onCancelled() {
                        }
                    });
                }else{
                    openSplitItems();
                }
            } else {
                AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.order_all_items_msg), this);
            }
        }

        // Fire: Yes fires the next course; No lists the fired-course items from course 2 on so
        // single items can be fired.
        if(view==cashText){
            ThreeOptionDialog.getInstance().show(this, getResources().getString(R.string.fire_all_items_msg), new ThreeOptionDialog.ThreeOptionCallback() {
                @Override
                public void onNo() {
                    RequestParams params;
                    params = new RequestParams();
                    params.put("omega_customerid", "" + signInService.getAddress());
                    params.put("invoicenumber", "" + invoiceNumber);
                    new AsyncRestClient(Tablehome.this, AppConstants.courseItemsPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                        @Override
                        public void onSuccess5(JSONObject content, cz.msebera.android.httpclient.Header[] headers) {
                            try {
                                JSONObject result = new JSONObject(content.toString());
                                JSONObject meta = result.getJSONObject("meta");
                                if (meta.getString("status").equals("OK")) {
                                    JSONObject response = result.getJSONObject("response");
                                    ItemSnapshot[] items = new com.google.gson.GsonBuilder().create().fromJson("" + response.getJSONArray("message"), ItemSnapshot[].class);
                                    firedItems = new ArrayList<>();
                                    for (ItemSnapshot item : items) {
                                        if(item.getCourseNumber()!=null && item.getCourseNumber()!=1) {
                                            firedItems.add(item);
                                        }
                                    }
                                    RecallItemDialog.getInstance().showDialog(Tablehome.this, firedItems, new RecallItemDialog.RecallItemsListener() {
                                        @Override
                                        public void onItemsSelected(List<ItemSnapshot> items) {
                                            if (items.size() != 0) {
                                                RequestParams params = new RequestParams();
                                                params.put("omega_customerid", "" + signInService.getAddress());
                                                params.put("invoicenumber", "" + invoiceNumber);
                                                params.put("fire_all", "0");
                                                params.put("course_nbr", "0");
                                                int k=0;
                                                for (int i=0;i<items.size();i++) {
                                                    // Only items marked -1 in the dialog are sent,
                                                    // numbered from 0.
                                                    if(items.get(i).getChecked()==-1) {
                                                        params.put("items["+k+"][PRODUCTID]", "" + items.get(i).getProductId());
                                                        params.put("items["+k+"][course_nbr]", "" + items.get(i).getCourseNumber());
                                                        k++;
                                                    }
                                                }
                                                new AsyncRestClient(Tablehome.this, AppConstants.itemFirePath, params, "", new AsyncRestClient.AsyncResponseListener() {
                                                    @Override
                                                    public void onSuccess5(JSONObject content, cz.msebera.android.httpclient.Header[] headers) {
                                                        AppController.hideProgress();
                                                        try {
                                                            JSONObject result = new JSONObject(content.toString());
                                                            JSONObject meta = result.getJSONObject("meta");
                                                            if (meta.getString("status").equals("OK")) {
                                                                // On OK the first matching cart line per item gets
                                                                // batch 1 and the course advances.
                                                                for(int k=0;k<items.size();k++) {
                                                                    for (int i = 0; i < orderItems.size(); i++) {
                                                                        if (orderItems.get(i).getProductIdValue().intValue() == items.get(k).getProductId().intValue() && orderItems.get(i).getCourseNumberValue()==items.get(k).getCourseNumber().intValue()) {
                                                                            orderItems.get(i).setBatchNumber(1);
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                setCurrentCourse(currentCourse+1);
                                                            }
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                    @Override
                                                    public void onError(String errorMsg) {
                                                        AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.item_not_fired_error), Tablehome.this);
                                                    }
                                                });
                                            } else {
                                                AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.no_item_selected_to_fire_msg), Tablehome.this);
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                            }
                            AppController.hideProgress();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.items_not_available_msg), Tablehome.this);
                        }
                    });
                }

                @Override
                public void onYes() {
                    if (orderItems.size() != 0) {
                        // Course 0 becomes 1 first, so the first fire sends course 2; on OK the
                        // unfired lines of that course get batch 1 and the course becomes 2.
                        if (currentCourse == 0) {
                            currentCourse++;
                        }
                        RequestParams params = new RequestParams();
                        params.put("omega_customerid", "" + signInService.getAddress());
                        params.put("invoicenumber", "" + invoiceNumber);
                        params.put("fire_all", "1");
                        params.put("course_nbr", "" + (currentCourse + 1));

                        new AsyncRestClient(Tablehome.this, AppConstants.itemFirePath, params, "", new AsyncRestClient.AsyncResponseListener() {
                            @Override
                            public void onSuccess5(JSONObject content, cz.msebera.android.httpclient.Header[] headers) {
                                try {
                                    JSONObject result = new JSONObject(content.toString());
                                    JSONObject meta = result.getJSONObject("meta");
                                    if (meta.getString("status").equals("OK")) {
                                        for (int i = 0; i < orderItems.size(); i++) {
                                            if (orderItems.get(i).getCourseNumberValue() == currentCourse + 1 && orderItems.get(i).isFire()==0) {
                                                orderItems.get(i).setBatchNumber(1);
                                            }
                                        }
                                        setCurrentCourse(currentCourse + 1);
                                    }
                                } catch (JSONException e) {
                                }
                                AppController.hideProgress();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.item_not_fired_error), Tablehome.this);
                            }
                        });
                    }
                }
            });
        }

        // Discount: needs a selected line outside group 1; the chosen percent comes off its price.
        if (view == discountButton) {
            int index = AppController.findSelectedIndex(orderItems);
            if(index==-1){
                AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.no_item_selected_msg), Tablehome.this);
            }else{
                final OrderItem itemModal1 = orderItems.get(index);
                if(itemModal1.getModifierGroup()==1){
                    AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.discount_not_applicable_msg), Tablehome.this);
                }else{
                    DiscountDialog.getInstance().show(this, value -> applyDiscount(itemModal1, index, value));
                }
            }
        }
        // Closes the scanner overlay and stops the camera.
        if (view == backButton2) {
            try {
                scannerView.stopCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cameraOverlay.setVisibility(View.GONE);
        }

        if (view == cameraIcon) {
            // toggles between 0 and 1 and restarts the scanner with it
            cameraFacing = (cameraFacing != 0)? 0: 1;
            startScanner(cameraFacing);
        }

    }

    /**
     * Sets guest count and order number from the gst and ord extras, resets flags, then binds
     * views, reads extras and definitions, fills the header and, when comeFrom is 0 or 2, loads
     * the table online from the server or offline from saved sales. Counters load next and the
     * seat and course gesture handlers are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablehome);
        AppConstants.syncCount=getIntent().getIntExtra("gst",0);
        tableNumber = getIntent().hasExtra("ord") ? getIntent().getStringExtra("ord") : "";
        // Offline the order number is normalised with extractCode.
        if(!AppController.getInstance().isInternetAvailable(this) && tableNumber!=null)
            tableNumber=AppController.extractCode(tableNumber);
        paymentMode=-11;
        currentCourse = 0;
        isItemsLocked = false;
        AppConstants.isSyncing = false;
        hasDiscount = false;
        setResponseListener(this);
        bindViews();
        loadIntentData();
        refreshHeader();
        if (courseIndex == 2 || courseIndex == 0)
            if (AppController.getInstance().isInternetAvailable(this)) {
                if (!isItemsLocked)
                    loadTableItems(AppConstants.retryCount);
                else isItemsLocked = false;
            } else {
                if (!isItemsLocked) {
                    loadOrderItems();
                } else isItemsLocked = false;
            }
        loadMeterCounters();
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single tap on seat: 1, 2, 3 and back to 1 with three guests.
                if (pageIndex < AppConstants.syncCount) {
                    pageIndex = pageIndex + 1;
                } else {
                    pageIndex = 1;
                }
                seatView.setText(pageIndex + "\n" + getResources().getString(R.string.seat_text));
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap on seat sets the selected line's seat, up to the guest count.
                int selected = AppController.findSelectedIndex(orderItems);
                if (selected == -1) {
                    AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), Tablehome.this);
                }else {
                    AmountInputDialog
                            .getInstance()
                            .show(Tablehome.this, getResources()
                                            .getString(R.string.update_seat_msg),
                                    getResources().getString(R.string.enter_seat_no_hint),
                                    amount -> {
                            if (amount.intValue() <= AppConstants.syncCount) {
                                orderItems.get(selected).setSeparateCustomers(amount.intValue());
                                adapter.notifyItemChanged(selected);
                             } else AppController.showAlert(getResources().getString(R.string.appMessage), "Total Number of Guests for this Table is: " + AppConstants.syncCount, Tablehome.this);
                    });
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        altGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        altGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single tap on course steps 1 to courseCount and wraps to 1.
                if (courseNumber < courseCount) {
                    courseNumber = courseNumber + 1;
                changeText.setText(courseNumber + "\n" + "\u200E" + getResources().getString(R.string.course_text));
            } else {
                    courseNumber = 1;
                changeText.setText(courseNumber + "\n" + "\u200E" + getResources().getString(R.string.course_text));
            }
            return true;
        }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap lists Course1 to CourseN; the picked index plus 1 is the course.
                List<String> courses = new ArrayList<>();
                for (int i=0; i<courseCount; i++) {
                    courses.add("Course" + (i+1));
                }
                ChooseOneDialog.getInstance().show(Tablehome.this, courses,
                        getResources().getString(R.string.choose_course_title), patternId -> {
                            courseNumber = patternId + 1;
                            changeText.setText(courseNumber + "\n" + "\u200E" + getResources().getString(R.string.course_text));
                        });
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
 }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is started again in onResume while the scanner is shown.
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraOverlay != null && cameraOverlay.getVisibility() == View.VISIBLE) {
            startScanner(cameraFacing);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            scannerView.stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The table number global is reset when the screen goes.
        AppConstants.retryCount=0;

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // Without camera permission the screen closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraOverlay.setVisibility(View.VISIBLE);
                startScanner(0);
            } else {
                Toast.makeText(this, "Can't access camera without permission", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores header, invoice, guests and mode from the bundle and the cart and definitions
        // from AppSession, then re-reads extras and refreshes.
        orderTotals=(OrderItemDetails)savedInstanceState.getSerializable("currencyModal");
        invoiceNumber2 = savedInstanceState.getString("inv");
        AppConstants.syncCount = savedInstanceState.getInt("cust");
        paymentMode = savedInstanceState.getInt("temp");
        orderItems = AppSession.getInstance().getItems();
        definitions = AppSession.getInstance().getDefinitions();
        adapter.setItems(orderItems);
        loadIntentData();
        refreshList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currencyModal", orderTotals);
        outState.putString("inv" , invoiceNumber2);
        outState.putInt("cust", AppConstants.syncCount);
        outState.putInt("temp",paymentMode);
        // The cart and definitions are kept in AppSession, not in the bundle.
        AppSession.getInstance().setItems(orderItems);
        AppSession.getInstance().setDefinitions(definitions);
    }

    /**
     * Posts a no-sale, sending the workstation's number field when the workstation is found. On
     * success it sends a one-line job to the workstation's receipt printer (field 3 for
     * deliveries, 1 for tables), chosen by type: types 1 and 3 go through ReceiptPrinter when the
     * printer type is 1, type 2 through StarPrintJob.
     */
    public void sendVoidRequest(){
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("menu", "VOID");
        params.put("workstationnumber", "" + activeUser8.getWorkstationNumber());
        List<POJO_SD_WORKSTATIONS> workstations = definitions.getWorkstation();
        for (int i = 0; i < workstations.size(); i++) {
            if (activeUser8.getWorkstationNumber() == workstations.get(i).getWorkstationId()) {
                params.put("workstationnumber", "" + workstations.get(i).getWorkstationNb());
                break;
            }
        }
        new AsyncRestClient(Tablehome.this, AppConstants.noSalesPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] responseHeaders) {
                List<PrintData> printJobList = new ArrayList<>();
                PrintData printData = new PrintData();
                printData.setText("pNOSALE 0 25 250");
                printData.setStyle("p 0 25 250");
                printJobList.add(printData);
                String printer_id = AppController.getInstance().getWorkstationField(isDelivery ? 3:1, definitions.getWorkstation());
                    for (int j = 0; j < printers.size(); j++) {
                        if (printer_id.equals("" + printers.get(j).getId())) {
                            // Printer series 1 is passed on as a flag to ReceiptPrinter.
                            boolean isPrint=printers.get(j).getPrinterSeries()==1;
                            if (printers.get(j).getTypeId() == 1) {
                                if (printers.get(j).getPrinterType() == 1) {
                                    new ReceiptPrinter(printers.get(j).getPrinterIp(), printJobList,
                                            false, isPrint, true, new ReceiptPrinter.PrintListener() {
                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(Tablehome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String printer, String error) {
                                            Log.d("Printer", printer + " " + error);
                                            Toast.makeText(Tablehome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } else if (printers.get(j).getTypeId() == 2) {
                                new StarPrintJob(Tablehome.this, "" + printers.get(j).getPrinterIp(), printJobList,
                                        false, new StarPrintJob.PrintCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(Tablehome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(String error) {
                                        Log.d("Printer", "" + error);
                                        Toast.makeText(Tablehome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else if (printers.get(j).getTypeId() == 3) {
                                if (printers.get(j).getPrinterType() == 1) {
                                    new ReceiptPrinter(printers.get(j).getPrinterIp(), printJobList,
                                            false, isPrint, false, new ReceiptPrinter.PrintListener() {
                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(Tablehome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String printer, String error) {
                                            Log.d("Printer", "" + error);
                                            Toast.makeText(Tablehome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else if (printers.get(j).getPrinterType() == 2) {
                                }
                            } else if (printers.get(j).getTypeId() == 4) {
                            }
                            break;
                        }
                    }
                AppController.hideProgress();

            }

            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred", Tablehome.this);
            }
        });

    }

    /**
     * Requests the tracking list for this table, or delivery number, and shows it; an empty list,
     * a non-OK status or an error show alerts.
     */
    public void loadOrders() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("orderparam", 1);
        params.put("table_nbr", !isDelivery ? AppConstants.retryCount : tableNumber);
        new AsyncRestClient( Tablehome.this, AppConstants.orderTrackingPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] responseHeaders) {
                try {
                    JSONObject res = response.getJSONObject("response");
                    if (res.getString("status").equals("OK")) {
                        try {
                            List<OrderTracingPOJO.Orders> OrderTracings = new com.google.gson.GsonBuilder().create()
                                    .fromJson(res.toString(), OrderTracingPOJO.class).getMessages();
                            if (OrderTracings.size() != 0) {
                                OrderTraceDialog.getInstance().show(Tablehome.this, OrderTracings,
                                        getResources().getString(R.string.orders_list),
                                        definitions,
                                        pos -> {
                                });
                            } else {
                                AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.no_order_completed_msg), Tablehome.this);
                            }
                        } catch (Exception e) {
                            AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + e.toString(), Tablehome.this);
                        }
                    } else {
                        AppController.showAlert(getString(R.string.appMessage), "" + res.getString("message"), Tablehome.this);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                AppController.hideProgress();
            }
            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred", Tablehome.this);
            }
        });
    }

    /**
     * Returns the product's counter; a null product is compared as -2 and a counter without
     * product as -1, so two nulls do not match.
     */
    public int findMeterId(Double productId) {
        Double pId = productId == null ? -2D : productId;
        for (int nn = 0; nn < meterCounters.size(); nn++) {
            if (pId.equals(meterCounters.get(nn).getProductId() == null ? -1D : meterCounters.get(nn).getProductId())) {
                return meterCounters.get(nn).getCount();
            }
        }
        // Sentinel for a product without a meter counter
        return 95465492;
    }

    /**
     * Removes the line and gives back its counter, then removes following lines with combo id 1 or
     * 2 at the same position until another line comes: for [A, m1, m2, B] with m1 and m2 at combo
     * 2, removing A removes A, m1 and m2. Sub-items and add-ons are then removed by identity, and
     * totals refresh.
     */
    void removeItem(int position) {
        List<OrderItem> tminItems = new ArrayList<>(orderItems);
        Double pId = orderItems.get(position).getProductIdValue();
        adapter.removeItem(position);
        adjustMeterCounter(Double.parseDouble("" + pId), false);
        for (int i = position + 1; i < tminItems.size(); i++) {
            if (tminItems.get(i).getComboId() == 1 || tminItems.get(i).getComboId() == 2) {
                adjustMeterCounter(Double.parseDouble("" + (tminItems.get(i).getProductIdValue())), false);
                adapter.removeItem(position);
            } else break;
        }
        if (!tminItems.get(position).getSubItems().isEmpty()) {
            for (OrderItem subItem : tminItems.get(position).getSubItems()) {
                int posi = orderItems.indexOf(subItem);
                if (posi != -1) {
                    adapter.removeItem(posi);
                }
            }
        }
        if (!tminItems.get(position).getAddOns().isEmpty()) {
            for (OrderItem addOnItem : tminItems.get(position).getAddOns()) {
                int posi = orderItems.indexOf(addOnItem);
                if (posi != -1) {
                    adapter.removeItem(posi);
                }
            }
        }
        refreshList();
    }

    // Loads the open order of the table: from the server when online, else from the locally saved sales.
    // Without an invoice number, adds the pending sales item to the cart instead.
    public void loadOrder() {
        if (invoiceNumber2 != null && !invoiceNumber2.equals("") ) {
            if(AppController.getInstance().isInternetAvailable(this)) {

                // Online: sends the invoice, the table number (none when setBlue is 1), the
                // function counter (code 5) and the order type's key.
                POJO_GC_EMPLOYEE employee = AppController.findEmployee(this.definitions, signInService);

                int queryFunction = AppController.resolveWorkstationCounter(this.definitions, signInService, orderType, 5, 0);

                String queryKey = "";

                // Order types 1 to 5 pick key1 to key5, from the employee when found, else from
                // the login.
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
                try {
                    params.put("omega_customerid", "" + signInService.getAddress());
                    params.put("invoicenumber", invoiceNumber2);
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
                                if (fromServer.size() != 0) {
                                    orderItems = new ArrayList<>();
                                    for (int i = 0; i < fromServer.size(); i++) {
                                        OrderItem item = new OrderItem();
                                        // setBlue 1 leaves lines at combo id 0 instead of locking
                                        // them.
                                        item.setComboId(dineMode == 1 ? 0 : 1);
                                        item.setUserIdValue(0);
                                        item.setVariantId(0);
                                        item.setFlagValue(0);
                                        item.setSeatNumber(AppConstants.retryCount);
                                        if (fromServer.get(i).getCourseNumberValue() <= currentCourse) {
                                            item.setBatchNumber(2);
                                        } else {
                                            item.setBatchNumber(0);
                                        }
                                        item.setTableName("");
                                        item.setQuantity(fromServer.get(i).getQuantity() == null ? 1 : fromServer.get(i).getQuantity());
                                        item.setTipAmount(fromServer.get(i).getTipAmount() == null ? 0.0 : fromServer.get(i).getTipAmount());

                                        item.setProductId(fromServer.get(i).getProductIdValue() == null ? 0.0 : fromServer.get(i).getProductIdValue());
                                        item.setItemId(fromServer.get(i).getItemId() == 0 ? AppController.generateItemId() : fromServer.get(i).getItemId());
                                        item.setCourseNumber(fromServer.get(i).getCourseNumberValue() == 0 ? 1 : fromServer.get(i).getCourseNumberValue());
                                        item.setMenuId(fromServer.get(i).getMenuId() == null ? 0 : fromServer.get(i).getMenuId());
                                        item.setMenuDescription(fromServer.get(i).getMenuDescription() == null ? "" : fromServer.get(i).getMenuDescription() + "");
                                        item.setDescription(fromServer.get(i).getDescription() == null ? "" : fromServer.get(i).getDescription() + "");
                                        item.setKitchenDescription(fromServer.get(i).getKitchenDescription() == null ? "" : fromServer.get(i).getKitchenDescription() + "");
                                        item.setUnitPrice(fromServer.get(i).getUnitPriceValue() == null ? 0.0 : fromServer.get(i).getUnitPriceValue());
                                        item.setItemRemark(fromServer.get(i).getItemRemark() == null ? "" : fromServer.get(i).getItemRemark() + "");
                                        item.setSlFunction(fromServer.get(i).getSlFunction() == null ? 0.0 : fromServer.get(i).getSlFunction());
                                        item.setModifierGroup(fromServer.get(i).getMenuIdOrDefault() == null ? 0 : fromServer.get(i).getMenuIdOrDefault());
                                        item.setSlGroup(fromServer.get(i).getInvoiceNumber() == null ? 0.0 : fromServer.get(i).getInvoiceNumber());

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
                                        String invoiceNumber = object.getJSONArray("items").getJSONObject(0).getLong("INVOICENUMBER") + "";
                                        int nop = object.getJSONArray("items").getJSONObject(0).getInt("NUBEROFPRINT");
                                        // Print state as in loadTableItems: count 0 or invoice
                                        // below 100000 means not printed.
                                        hasPrintedInvoice = !(nop == 0 || Long.parseLong(invoiceNumber) < 100000);
                                        if (!allowPrint && hasPrintedInvoice) {
                                            disableActionButtons();
                                            footerAdapter.attachToRecyclerView(null);
                                        }
                                    } catch(Exception e){}
                                    List<AmountRecord> amounts = pojo.getAmounts();
                                    if( amounts.size() != 0)
                                        try {
                                            for (int i = 0; i < amounts.size(); i++) {
                                                advanceAmount += amounts.get(i).getAmount();
                                            }
                                        } catch (Exception e){}
                                    refreshHeader();
                                    adapter.setItems(orderItems);
                                    if(pojo.getDiscounts() != null && dineMode != 1) {
                                        discounts2 = pojo.getDiscounts();
                                        buildPaymentLists();
                                    }
                                }
                            } else if (object.getString("message").equalsIgnoreCase("Table already opened by another employee.")) {
                                // Another employee holding the order closes the screen.
                                Toast.makeText(Tablehome.this, getResources().getString(R.string.delivery_order_already_opened_msg), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                AppController.showAlert(getResources().getString(R.string.olive_text), object.getString("message"), Tablehome.this);
                            }
                            // With setBlue 1 the invoice is dropped after loading, so later
                            // payloads use invoiceNumber.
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
                        orderItems = new ArrayList<>();
                        AppController.showAlert(getString(R.string.omega_soft), "error occurred", Tablehome.this);
                    }
                });
            } else{
                List<OrderHeader> orders = AppController.getInstance().loadTempSales();
                if(orders != null && orders.size() != 0) {
                    for (int i = 0; i < orders.size(); i++) {
                        try {
                            JSONObject object = new JSONObject(orders.get(i).getNote());
                            // Offline: stored sales match on table_nbr, with or without ' -
                            // workstation'; every match loads, so the last wins.
                            if(object.getString("table_nbr").equalsIgnoreCase(tableNumber) || object.getString("table_nbr").equalsIgnoreCase(tableNumber + " - " + activeUser8.getWorkstationNumber())){
                                discounts2 = orders.get(i).getDiscounts();
                                orderItems = new ArrayList<>();
                                orderItems.addAll(orders.get(i).getItems());
                                for(OrderItem item : orderItems)
                                    item.setComboId(dineMode == 1 ? 0 : 1);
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
            if(pendingFireCount > 0 && AppSession.getInstance().getItemCount() != -1) {
                POJO_SD_SALESITEMS item = null;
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
    public void clearMeterCounters() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());

        new AsyncRestClient(this, AppConstants.clearCounterPath, params, "", new AsyncRestClient.AsyncResponseListener() {

            @Override
            public void onSuccess5(JSONObject jsonObject, Header[] headers) {
                // On success the counters become empty everywhere and every sales item's slot
                // number goes to 0; the definitions are published to AppSession and Home and
                // saved.
                meterCounters = new ArrayList<>();
                meterAdapter.setMeterCounters(meterCounters);
                definitions.setMeterCounter(meterCounters);

                for(POJO_SD_SALESITEMS item : definitions.getSalesItems())
                    item.setSlotNo(0);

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
