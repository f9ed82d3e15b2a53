package com.valridex.olivepos.orders.tables;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.ModifierDialog;
import com.valridex.olivepos.orders.items.ItemSnapshot;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.payment.PaymentDetails;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppConstants;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Table order screen. It builds kitchen tickets, adds items by barcode or scan, and handles
 * logout. It also receives API responses, item swipes and scanner results.
 */
public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    /**
     * These static flags are shared by every instance of this screen and outlive any single
     * instance.
     */
    static boolean allowTransfer;
    static boolean allowRefund;
    static boolean hasPendingItems;
    static boolean isReloadRequired;
    /**
     * This static list is shared by every instance, so items added through one instance are
     * visible to the others.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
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
    TakeAwayItemAdapter adapter;
    ItemGridAdapter meterAdapter;
    Button discountButton;
    boolean isItemsLocked;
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
    l swipeHelper;
    TextView dueText;
    TextView balanceText;
    TextView dateView;
    TextView seatView;
    TextView discountText;
    TextView taxText;
    TextView subtotalView;
    TextView addNoteText;
    ActiveUserDATA activeUser;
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
    TextView emptyView;
    List<ItemSnapshot> itemSnapshots;
    ImageView printButton;
    List<OrderSummary> orderSummaries;
    ImageView deleteButton;
    DefinitionsModal definitions;
    ImageView backButton;
    ImageView backButton2;
    ImageView swipeIcon;
    View firstDivider;
    View emptyLayout;
    View cartLayout;
    List<OrderPayload> counterItems;
    int selectedPosition;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    int dineMode;
    List<POJO_GC_CONFIG> configs;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<String> notes;
    List<POJO_SD_TAX> taxes;
    List<POJO_SD_GROUPS> groups;
    private final int maxItems;
    Boolean sessionValue;
    int courseIndex;
    int pageIndex;
    int customerId;
    int customerIndex;
    int courseCount;
    int courseNumber;
    int itemCount;
    int currentCourse;
    Double amount;
    Double discountTotal;
    Double balanceTotal;
    Double tax1Amount;
    Double tax2Amount;
    Double tax3Amount;
    boolean isDirtyFlag;
    boolean isDatePickerEnabled;
    boolean hasAppliedPrice;
    String customerName;
    String meritsApplied;
    String meritsTotalPoints;
    String meritsCustomerId;
    String invoiceNumber;
    String type;
    String tableNumber;
    String invoiceNumber2;
    String printerName1;
    String categoryName;
    String itemCategory;
    String customerName2;
    String customerName3;
    String offlineInvoiceNumber;
    Double balanceAmount;
    List<SD_SHOWLABLES> itemLabels;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_BARCODES> barcodes;
    List<POJO_SD_INCLUDEDITEMS> includedItems;
    OrderItemDetails orderTotals;
    POJO_SD_WORKSTATIONS workstation;
    List<Discount> discounts2;
    List<PaymentDetails> payments;
    List<PaymentDetails> splitPayments;
    boolean allowMerge;
    boolean allowCustomerSearch;
    boolean isTablesEnabled;
    boolean isPaid;
    int paymentMode;
    boolean allowSplitBill;
    boolean isCartChanged;
    boolean isLongPressed;
    int selectedCount;
    HashMap<String, List<OrderItem>> itemsByKitchen;
    HashMap<String, List<OrderItem>> itemsByBar;
    HashMap<String, List<OrderItem>> itemsByGrill;
    HashMap<String, List<OrderItem>> itemsByBakery;
    HashMap<String, List<OrderItem>> itemsByOther;
    private ZXingScannerView scannerView;
    private int pendingRequests;

    /**
     * All fields are set here. Strings start empty, so the concatenations and contains and isEmpty
     * checks in ticket building never meet null.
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
        pendingRequests = 0;
    }

    /**
     * Builds the print lines for an item ticket in this order: header, optional customer,
     * reference and pick-up or delivery time, optional fire line, then either the cancelled items
     * or the normal items grouped by course.
     */
    private List<PrintData> buildReceiptData(List<OrderItem> itemsToPrint, int pagerId) {

        // This sorts the caller's list in place, so the caller also sees the new order afterwards.
        Collections.sort(itemsToPrint, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                return Integer.valueOf(o1.getSeparateCustomers()).compareTo(o2.getSeparateCustomers());
            }
        });

        // Collections.sort is stable, so this course sort keeps the seat order from the first sort
        // within each course. The result is grouped by course, then by seat; swapping the two
        // sorts would group by seat instead.
        Collections.sort(itemsToPrint, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                return Integer.valueOf(o1.getCourseNumberValue()).compareTo(o2.getCourseNumberValue());
            }
        });

        List<PrintData> listData = new ArrayList<PrintData>();

        // pData7 and pData8 are single objects that are added many times as spacer and rule lines.
        // Changing either one changes every place it appears.
        PrintData pData7 = new PrintData();
        pData7.setText("  ");
        pData7.setStyle("text-align: center");

        PrintData pData8 = new PrintData();
        pData8.setText("______________________________________________________");
        pData8.setStyle("text-align: center");


        PrintData pData2 = new PrintData();

        // The heading is the order type name resolved from the menus for this workstation and dine
        // mode.
        pData2.setText("" + AppController.getInstance().getOrderTypeName(definitions.getMenus(),
                AppController.resolveWorkstationCounter(definitions, signInService, dineMode, 2, 0)));
        pData2.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        listData.add(pData2);

        PrintData pData3 = new PrintData();
        String workstationNumber = "";
        for (int i = 0; i < workstations.size(); i++){
            if (workstations.get(i).getWorkstationId() == activeUser.getWorkstationNumber()){
                workstationNumber = String.valueOf(workstations.get(i).getWorkstationId());
                break;
            }
        }
        pData3.setText(signInService.getName() + " W-" +activeUser.getWorkstationNumber());
        pData3.setStyle("text-align: center");
        listData.add(pData3);

        PrintData pData4 = new PrintData();
        pData4.setText("" + AppController.getInstance().getCurrentDate());
        pData4.setStyle("text-align: center;font-size: 16px;font-weight: bold");
        listData.add(pData4);

        PrintData pData5 = new PrintData();
        if (AppController.getInstance().isInternetAvailable(this)) {
            pData5.setText("#ITM: " + itemsToPrint.size() + "   Inv#: " + invoiceNumber);
        } else {
            // Offline invoice numbers print with the workstation number appended. Online ones
            // print alone.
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

        if (isDatePickerEnabled){
            if (AppController.getInstance().isInternetAvailable(this)) {
                pData7m.setText("ORDER # " + tableNumber);
            } else {
                // Offline, an order number without "-" gets the workstation number appended. One
                // that already contains "-" prints as it is, so it never gets a second suffix.
                if (!tableNumber.contains("-")) {
                    pData7m.setText("ORDER # " + tableNumber + " - " + activeUser.getWorkstationNumber());
                } else {
                    pData7m.setText("ORDER # " + tableNumber);
                }
            }
        } else {
            pData7m.setText("Table # " + AppConstants.tableNumber);
        }
        pData7m.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        listData.add(pData7m);


        PrintData pData11 = new PrintData();
        // A guest count of 0 prints as 1.
        pData11.setText("\nTotal Guest# " + (AppConstants.guestCount == 0 ? 1 : AppConstants.guestCount));
        pData11.setStyle("text-align: center");
        listData.add(pData11);


        String titem = "";
        // The table number from orderTotals is matched against customer ids. Values 0 and -1 skip
        // the lookup. The first match supplies the given and family names, and an empty result
        // adds no line.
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

        if (orderTotals.getReference() != null && !orderTotals.getReference().isEmpty()) {
            listData.add(pData7);
            PrintData pData19 = new PrintData();
            pData19.setText("\\\\\u200E " + orderTotals.getReference());
            pData19.setStyle("text-align: left");
            listData.add(pData19);
            listData.add(pData8);
        }

        if (isDatePickerEnabled) {
            // The order note is read as epoch milliseconds. Only a time later than now is printed.
            if (Long.parseLong(AppSession.getInstance().getOrderNote()) > AppController.currentTimeMillis()) {
                PrintData pData20 = new PrintData();
                PrintData pData21 = new PrintData();
                String str1 = "dd-MMM-yy HH:mm:ss";
                SimpleDateFormat sdf1 = new SimpleDateFormat(str1, Locale.US);
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTimeInMillis(Long.parseLong(AppSession.getInstance().getOrderNote()));
                } catch (NumberFormatException e) {
                    calendar.setTimeInMillis(222000000L);
                }

                // An item count of -1 marks pick-up. Any other value prints as delivery time.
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

        // Pager 1 leaves out the fire line. Other pagers print currentCourse + 1, so the stored
        // course is counted from zero.
        if (pagerId != 1) {
            PrintData pData10 = new PrintData();
            pData10.setText(getResources().getString(R.string.fire_text) + " : " + (currentCourse + 1));
            pData10.setStyle("text-align: center;font-size: 23px;");
            listData.add(pData10);
            listData.add(pData8);
        }

        if (isDatePickerEnabled) {
            // The same -1 item count adds a pick-up line before the items.
            if (AppSession.getInstance().getItemCount() == -1) {
                PrintData pData16 = new PrintData();
                pData16.setText("\\\\PICK UP");
                pData16.setStyle("text-align: left");
                listData.add(pData16);
            }
        }


        // Items with a copy count above zero are treated as cancelled. All others go to the normal
        // list.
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

                for (int j = 0; j < voidDetails.size(); j++) {
                    // When several void entries share the id, the last one wins. With no match,
                    // the line is still added, but with no text set.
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

                // A zero tip amount counts as 1.0, so the product equals the quantity. Any other
                // value scales it.
                double tipAmount = item.getTipAmount().equals(0.0) ? 1.0 : item.getTipAmount();
                double muliploeTwose = tipAmount * item.getQuantity();
                String multipleTwo = "" + muliploeTwose;
                // The product's decimal text is split at the point, and at most two fraction
                // digits are kept. A product of 2.0 gives fraction "0", so "2" prints. A product
                // of 1.5 gives fraction "5", which is nonzero, so the text of getQuantity() prints
                // instead.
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
                // Cancelled items print a minus sign in front of the count.
                if (item.getCopyCountValue() > 0) {
                    addon = "-" + addon;
                }
                String toPrint = "";
                // The count is right-aligned in three characters: "2" becomes "  2" and "-2"
                // becomes " -2". Longer counts are neither padded nor cut.
                if (addon.length() < 3) {
                    for (int y = 0; y < 3 - addon.length(); y++) {
                        toPrint += " ";
                    }
                }
                toPrint += addon;
                toPrint += "";

                String itemPrint = "" + item.getKitchenDescription();

                if (item.getComboId() == 1) {
                    pData19.setText(" " + toPrint + " " + ">>" + " " + itemPrint);
                } else if (!isDatePickerEnabled) {
                    // "***" is a placeholder that is replaced by enough spaces to push the seat
                    // number right. A 30-character string gets 13 spaces in place of the three
                    // stars, giving 40 characters. At 43 characters or more, the stars are removed
                    // and no spaces are added.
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

            int course = 1;
            for (int i = 0; i < normalList.size(); i++) {

                PrintData pData19 = new PrintData();

                if (filteredItems.size() == 0 && firedItemsList.size() == 0 && pendingItems.size() == 0) {
                    pendingOrderItems.size();
                }

                // course starts at 1, so a first item in course 1 gets no header. Because the list
                // is sorted by course, one header is printed at each change of course.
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
                if (normalList.get(i).getComboId() == 1 || (normalList.get(i).getSlFunction() == 3)) {
                    pData19.setText("" + toPrint + " " + ">>" + " " + itemPrint + (isDatePickerEnabled ? "" : (" " + normalList.get(i).getSeparateCustomers())));
                    pData19.setType(isDatePickerEnabled ? "" : "withSeatNum");
                } else {
                    if (isDatePickerEnabled) {
                        pData19.setText(toPrint + " " + itemPrint);
                    } else {
                        // This uses the same padding rule as the cancellation lines: 43 minus the
                        // length with the stars, so a 30-character string ends at 40 characters.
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
     * Looks up a scanned code first among each item's own three barcodes and unicode, where the
     * first match wins. Only if none matches does it search the separate barcode table.
     */
    private void addItemByCode(String barcode) {
        POJO_SD_SALESITEMS toAdd = null;
        for (int i = 0; i < salesItems.size(); i++) {
            POJO_SD_SALESITEMS item = salesItems.get(i);
            // Null codes are read as empty strings so that equals is never called on null.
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
                    // There is no break here, so when several items match, the last one wins. The
                    // outer loop stops at the first matching barcode even if no item matched it.
                    for (int j = 0; j < salesItems.size(); j++) {
                        POJO_SD_SALESITEMS item = salesItems.get(j);
                        int branchId = code.getSalesItemId();
                        // getIdBranchId returns a boxed number, which is compared with the int id
                        // through its double value.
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
            // An unknown code leaves the cart unchanged and only shows an alert.
            AppController.showAlert(getResources().getString(R.string.olive_text).toUpperCase(), getResources().getString(R.string.not_available_msg), this);
        }
    }

    /**
     * When online, this posts a logout with the terminal as x-session. When offline, it clears the
     * login locally and goes straight to sign-in.
     */
    private void logout() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams post = new RequestParams();
            post.put("x-session", signInService.getTerminal() + "");
            sendRequest(this, AppConstants.logoutPath, post, "");
        } else {
            // The id is set to 0 and saved before the screen changes, so the stored login no
            // longer holds the old id.
            signInService.setId(0);
            AppController.getInstance().saveLoginData(signInService);
            Intent i = new Intent(Tablehome.this, SigninOmega.class);
            // CLEAR_TOP finishes any activities above an existing SigninOmega. NO_ANIMATION
            // together with overridePendingTransition(0, 0) suppresses the transition.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(0, 0);
        }
    }
}
