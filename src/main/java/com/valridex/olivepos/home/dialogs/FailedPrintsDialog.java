/*
 * Shows a full-screen dialog that lists kitchen order details from a NotPrintedItemsPojo and lets
 * the user queue them for reprint, mark them all as printed, or close it. show stores the caller's
 * data on the shared instance, flattens each message's details into one list for
 * FailedPrintAdapter, then builds the dialog and calls init, which binds the views and calls
 * refresh. On reprint, collectPrintLists runs once per message: it turns each detail into an
 * OrderItem and sorts the items into five maps, one per printout column, keyed by log printer and
 * workstation through addToPrintMap and getLogPrinterName. buildPrintData then renders each key's
 * items as ticket lines, and these are appended to the saved print list. On cancel-all, after
 * confirmation, markAllPrinted writes print status -1 for each detail into the saved printed-items
 * record, flags it pending and updating, and empties the list.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.home.adapters.FailedPrintAdapter;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.FailedPrintPojo;
import com.valridex.olivepos.wrappers.NotPrintedItemsPojo;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.UpdateItemPrintedPojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Used through getInstance and show; show overwrites context, data and the dialog reference on the
 * one shared object, so a second show replaces everything the first one set.
 */
public class FailedPrintsDialog extends ApiActivity {
    ///region my variables....

    private static FailedPrintsDialog instance = null;
    /**
     * Created anew by each show; init, markAllPrinted and the exit button all act on the latest
     * one.
     */
    private Dialog dialog;
    RecyclerView groupRecycler;
    private Context context;
    DefinitionsModal definitions;
    /**
     * Supplies the store name printed in each ticket header.
     */
    private SignInService signInService;
    /**
     * Source of all groups; collectPrintLists and buildPrintData index its messages by the same
     * groupPosition, so both must read the list that show stored.
     */
    private NotPrintedItemsPojo notPrinted;

    AppCompatButton reprintButton, cancelAllButton, exitButton;

    private final int unset = -1;
    List<FailedPrintPojo> failedPrints = new ArrayList<>();
    /**
     * Cleared by the first refresh call and never set back on this shared instance, so the
     * pending/updating reset in refresh can happen at most once.
     */
    private Boolean initialLoad = true;
    /**
     * Details of every message with non-null details, in message order; the adapter shows this
     * list and cancel-all does nothing while it is empty.
     */
    private List<NotPrintedItemsPojo.Detail> details = new ArrayList<>();

    //endregion

    //region constructors...

    public FailedPrintsDialog() {
    }

    /**
     * One shared instance is created lazily. State set by show stays on it between showings.
     */
    public static FailedPrintsDialog getInstance() {
        if (instance == null) {
            instance = new FailedPrintsDialog();
        }
        return instance;
    }

    //endregion

    //region methods...

    private String getLogPrinterName(int linkId) {
        // Treats linkId as a 1-based position in the log printer list, not as an id: linkId 2
        // reads element 1, while 0, negatives or values past the size give null. A found entry
        // also yields null when its description is null or blank or its id is -1, and
        // addToPrintMap takes null as a failed route.
        String logPrinterName = null;

        List<POJO_SD_LOGPRINTER> logPrinter = definitions.getLogPrinter();
        if (linkId > 0 && (linkId - 1) < logPrinter.size()) {
            POJO_SD_LOGPRINTER lp = logPrinter.get(linkId - 1);
            String tmpLogLink = lp.getLogDescription();
            if (tmpLogLink != null && !tmpLogLink.trim().isEmpty() && lp.getId() != -1) {
                logPrinterName = tmpLogLink;
            }
        }

        return logPrinterName;
    }

    /**
     * Builds the lines of one reprint ticket for the items routed to one printer key, taking
     * header data from the message at groupPosition. It sorts the caller's list in place, so the
     * PrintListPOJO built from the same list sees the new order. Header lines come first, then the
     * cancelled items, then the sent items with course headers.
     */
    private List<PrintData> buildPrintData(List<OrderItem> orderItem, int printDestination, int groupPosition) {

        List<POJO_SD_WORKSTATIONS> workstationList = definitions.getWorkstation();
        List<POJO_SD_VOIDDETAILS> voidDetails = definitions.getVoidReasons();
        ActiveUserDATA activeUser = AppController.getInstance().loadActiveUser();
        NotPrintedItemsPojo.Message message = notPrinted.getMessages().get(groupPosition);
        // Invoice numbers of 100000 or more count as pickup: the table label becomes ORDER #, the
        // delivery-time and PICK UP lines become possible, and item lines drop the padded
        // seat-number layout.
        int isPickup = message.getInvoiceNumber() >= 100000L ? 1 : 0;

        // Relies on Collections.sort being stable: after sorting by seat, the course sort keeps
        // seat order inside each course, so items (course 2 seat 1, course 1 seat 2, course 1 seat
        // 1) end as course 1 seat 1, course 1 seat 2, course 2 seat 1.
        Collections.sort(orderItem, (o1, o2) -> {
            Integer v1 = o1.getSeparateCustomers();
            Integer v2 = o2.getSeparateCustomers();

            return v1.compareTo(v2);
        });

        Collections.sort(orderItem, (o1, o2) -> {
            Integer v1 = o1.getCourseNumberValue();
            Integer v2 = o2.getCourseNumberValue();
            return v1.compareTo(v2);
        });

        List<PrintData> printData = new ArrayList<>();

        // line and line2 are single objects added to printData several times, so changing either
        // one alters every place it appears.
        PrintData line = new PrintData();
        line.setText("  ");
        line.setStyle("text-align: center");
        PrintData line2 = new PrintData();
        line2.setText("______________________________________________________");
        line2.setStyle("text-align: center");
        PrintData menu_name = new PrintData();
        menu_name.setText("" + AppController.getInstance().getOrderTypeName(definitions.getMenus(), message.getMenuId().intValue()));
        menu_name.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(menu_name);

        PrintData store_name = new PrintData();
        String workStationName = "";
        // Finds the active user's workstation in the definitions and prints its id; with no match
        // the name stays empty and the header ends with W- and nothing after it.
        for (int n = 0; n < workstationList.size(); n++) {
            if (workstationList.get(n).getWorkstationId() == activeUser.getWorkstationNumber()) {
                workStationName = String.valueOf(workstationList.get(n).getWorkstationId());
                break;
            }
        }
        store_name.setText("\n" + signInService.getName() + " W- " + workStationName);
        store_name.setStyle("text-align: center");
        printData.add(store_name);

        PrintData date = new PrintData();
        date.setText("" + AppController.getInstance().getCurrentDate());
        date.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(date);

        PrintData itemCount = new PrintData();
        // Counts every item on this ticket, cancelled and sent alike.
        itemCount.setText("#ITM: " + orderItem.size());
        itemCount.setStyle("text-align: center");
        printData.add(itemCount);

        PrintData invoiceNumber = new PrintData();
        invoiceNumber.setText("Inv#: " + message.getInvoiceNumber());
        invoiceNumber.setStyle("text-align: center");
        printData.add(invoiceNumber);
        printData.add(line);

        PrintData time = new PrintData();
        time.setText(AppController.getInstance().getCurrentTime());
        time.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(time);
        printData.add(line);

        PrintData tableInfo = new PrintData();
        // A syncCount of 0 is printed as 1 guest.
        tableInfo.setText("TotalGuest# " + (AppConstants.syncCount == 0 ? 1 : AppConstants.syncCount));
        tableInfo.setStyle("text-align: center");
        printData.add(tableInfo);

        PrintData tableNumber = new PrintData();
        tableNumber.setText((isPickup == 0 ? "Table # " : "ORDER # ") + message.getTableNumber());
        tableNumber.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(tableNumber);

        if (message.getCustomerName() != null && !message.getCustomerName().isEmpty()) {
            PrintData customer = new PrintData();
            customer.setText("" + message.getCustomerName());
            customer.setStyle("text-align: center");
            printData.add(customer);
        }

        printData.add(line2);

        if (message.getInvoiceKitchenRemark() != null && !message.getInvoiceKitchenRemark().isEmpty()) {
            printData.add(line);
            PrintData kitchenRemark = new PrintData();
            kitchenRemark.setText("\\\\\u200E " + message.getInvoiceKitchenRemark());
            kitchenRemark.setStyle("text-align: left");
            printData.add(kitchenRemark);
            printData.add(line2);
        }
        // The time block is printed only for pickup invoices whose delivery time is still later
        // than AppController.currentTimeMillis(); its label depends on AppSession's item count
        // being -1.
        if (isPickup != 0 && Long.parseLong("" + message.getDeliveryTimeMs()) > AppController.currentTimeMillis()) {
            PrintData delivery_time = new PrintData();
            PrintData delivery_time_value = new PrintData();
            // Locale.US fixes the MMM month to an English three-letter abbreviation whatever the
            // device locale.
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.US);
            Calendar c = Calendar.getInstance();
            try {
                c.setTimeInMillis(Long.parseLong("" + message.getDeliveryTimeMs()));
            } catch (NumberFormatException err) {
                c.setTimeInMillis(222000000);
            }
            String whichFormat = (AppSession.getInstance().getItemCount() == -1 ? "Pick up TIME:" : "Delivery TIME:");
            delivery_time.setText("" + whichFormat);
            delivery_time_value.setText("" + formatter1.format(c.getTime()));
            delivery_time.setStyle("text-align: center;font-size: 23px;font-weight: bold");
            delivery_time_value.setStyle("text-align: center;font-size: 23px;");
            printData.add(delivery_time);
            printData.add(delivery_time_value);
            printData.add(line2);
        }

        printData.add(line);
        // The PICK UP marker needs both a pickup invoice and a getPickedUpByHim value of -1.
        if (isPickup != 0 && message.getPickedUpByHim() == -1) {
            PrintData line4 = new PrintData();
            line4.setText("\\\\PICK UP");
            line4.setStyle("text-align: left");
            printData.add(line4);
        }

        PrintData line3 = new PrintData();
        line3.setText("Reprint");
        line3.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(line3);

        // Splitting the items into cancelled items and sent items...
        List<OrderItem> voidItem = new ArrayList<>();
        List<OrderItem> sendItems = new ArrayList<>();
        // Each list keeps the order from the sorts above, so both sections print by course and
        // then by seat.
        for (int temp = 0; temp < orderItem.size(); temp++) {
            if (orderItem.get(temp).getCopyCountValue() > 0) {  // if getCopyCount value > 0 then it is a cancel item ...
                voidItem.add(orderItem.get(temp));
            } else sendItems.add(orderItem.get(temp));
        }

        // Adding Cancellation Items details here and Sending Items details here ...
        if (voidItem.size() > 0) {
            PrintData voidTitle = new PrintData();
            voidTitle.setText("***CANCELLATION***");
            voidTitle.setStyle("text-align: center");
            printData.add(voidTitle);
            printData.add(line2);
            for (int i = 0; i < voidItem.size(); i++) {
                PrintData voidReason = new PrintData();
                // Scans all void reasons without stopping, so the last reason whose id equals the
                // item's copy count wins; with no match the line is still added, with no text set.
                for (int v = 0; v < voidDetails.size(); v++) {
                    if (voidItem.get(i).getCopyCountValue() == voidDetails.get(v).getVoidId()) {
                        voidReason.setText(voidDetails.get(v).getVoidDescription());
                    }
                }
                voidReason.setStyle("text-align: center,font-size: 15px");
                printData.add(voidReason);

                PrintData printDataItem = new PrintData();

                OrderItem item = voidItem.get(i);
                String remarkByItem = item.getItemRemark();
                String rem = "";
                // An empty remark adds no remark line; otherwise the remark is printed under the
                // item, prefixed with >>.
                if (remarkByItem.isEmpty()) {
                    rem = "";
                } else {
                    rem = ">> " + remarkByItem;
                }
                // The multiplier is 1 when the tip amount is 0.0; collectPrintLists sets 0.0 on
                // every item it builds, so for those the product is the plain quantity.
                Double quantity = item.getQuantity() * (item.getTipAmount().equals(0.0) ? 1.0 : item.getTipAmount());
                String getQnty = "" + quantity;
                // Checks at most two decimals to decide whether a fraction is shown: 2.0 splits
                // into 2 and 0 and prints 2; 2.5 gives 5 and prints 2.5 from getQuantity; 2.004
                // gives 00 and prints 2.
                String[] qty = getQnty.split("\\.");
                String decimalValue = qty[1];
                if (decimalValue.length() > 2)
                    decimalValue = decimalValue.substring(0, 2);
                if (Integer.parseInt(decimalValue) > 0) {
                    getQnty = "" + item.getQuantity();
                } else {
                    getQnty = "" + qty[0];
                }

                // Every item in this list has a positive copy count, so each quantity here gets a
                // minus sign.
                if (item.getCopyCountValue() > 0)
                    getQnty = "-" + getQnty;
                String quan = "";
                // Left-pads to three characters so quantities line up: 2 becomes two spaces and 2,
                // -2 becomes one space and -2, and longer values are left as they are.
                if (getQnty.length() < 3) {
                    for (int p = 0; p < (3 - getQnty.length()); p++) {
                        quan = quan + " ";
                    }
                }
                quan = quan + getQnty;

                String descrCustomer = "" + item.getKitchenDescription();
                PrintData remarkPrintData = new PrintData();
                // Combo items print as >> lines with no seat number.
                if (item.getComboId() == 1) {
                    printDataItem.setText(" " + quan + " >> " + descrCustomer);
                } else if (isPickup == 0) {
                    // The *** marker is replaced by enough spaces that a draft under 43 characters
                    // ends 40 long with the seat number at the right: a 14-character draft gets 29
                    // spaces, 14 - 3 + 29 = 40. From 43 on the marker is simply removed. replace
                    // swaps every *** in the line, including any inside the description.
                    String q = (" " + quan) + (" " + descrCustomer) + ("*** " + item.getSeparateCustomers());
                    String qq = "";
                    if (q.length() < 43) {
                        for (int s = 0; s < (43 - q.length()); s++) {
                            qq = qq + " ";
                        }
                    }
                    q = q.replace("***", "" + qq);
                    printDataItem.setText("" + q);
                    printDataItem.setType("withSeatNum");
                } else {
                    printDataItem.setText("" + quan + " " + descrCustomer);
                }
                printDataItem.setStyle("font-size: -1px");
                printData.add(printDataItem);
                if (!rem.isEmpty()) {
                    remarkPrintData.setText(rem);
                    remarkPrintData.setStyle("text-align: left,font-size: 14px");
                    remarkPrintData.setType("remark");
                    printData.add(remarkPrintData);
                }
            }
        }
        if (sendItems.size() > 0) {
            // A course header is added whenever the course number changes...
            int courseNumber = 1;
            for (int i = 0; i < sendItems.size(); i++) {
                PrintData printDataItem = new PrintData();
                OrderItem item = sendItems.get(i);

                // Table numbers 10000 to 19999 get no course headers. For others, a header is
                // printed whenever the course differs from the previous item's, starting from 1,
                // so leading course 1 items get none: courses 1,1,2,3 print headers before the
                // first 2 and before the 3, and a course 0 item, which sorts first, gets COURSE#:
                // 0.
                if (!(message.getTableNumber() >= 10000 && message.getTableNumber() <= 19999)) {
                    if (item.getCourseNumberValue() != courseNumber) {
                        PrintData course = new PrintData();
                        course.setText("COURSE#: " + item.getCourseNumberValue());
                        course.setStyle("text-align: center;font-size: 23px;");
                        printData.add(course);
                        printData.add(line2);
                    }
                    courseNumber = item.getCourseNumberValue();
                }

                String remarkByItem = item.getItemRemark();
                String rem = "";
                if (remarkByItem.isEmpty()) {
                    rem = "";
                } else {
                    rem = ">> " + remarkByItem;
                }

                Double quantity = item.getQuantity() * (item.getTipAmount().equals(0.0) ? 1.0 : item.getTipAmount());
                String getQnty = "" + quantity;        // ex: quan = 2.5
                String[] qty = getQnty.split("\\.");
                String decimalValue = qty[1];
                if (decimalValue.length() > 2)
                    decimalValue = decimalValue.substring(0, 2);
                if (Integer.parseInt(decimalValue) > 0) {
                    getQnty = "" + item.getQuantity();
                } else {
                    getQnty = "" + qty[0];
                }

                // if we have a cancellation item , you add - ex: quan= -1 ...
                if (item.getCopyCountValue() != 0)
                    getQnty = "-" + getQnty;
                String quan = "";
                if (getQnty.length() < 3) {
                    for (int p = 0; p < (3 - getQnty.length()); p++) {
                        quan = quan + " ";
                    }
                }
                quan = quan + getQnty;

                String descrCustomer = "" + item.getKitchenDescription();
                PrintData remarkPrintData = new PrintData();
                // Combo items and modifiers (slFunction 3.0) print as >> lines; for dine-in the
                // seat number follows after one space with no padding, and the type is set to
                // withSeatNum.
                if (item.getComboId() == 1 || item.getSlFunction() == 3.0) {
                    printDataItem.setText("" + quan + " >> " + descrCustomer + (isPickup == 0 ? (" " + item.getSeparateCustomers()) : ""));
                    printDataItem.setType((isPickup == 0 ? "withSeatNum" : ""));
                } else if (isPickup == 0) {
                    // Unlike the cancellation lines there is no leading space, but the padding
                    // still brings drafts under 43 characters to 40, so the seat number lands in
                    // the same column as there.
                    String q = ("" + quan) + (" " + descrCustomer) + ("*** " + item.getSeparateCustomers());
                    String qq = "";
                    if (q.length() < 43) {
                        for (int s = 0; s < (43 - q.length()); s++) {
                            qq = qq + " ";
                        }
                    }
                    q = q.replace("***", "" + qq);
                    printDataItem.setText("" + q);
                    printDataItem.setType("withSeatNum");
                } else {
                    printDataItem.setText("" + quan + " " + descrCustomer);
                }
                printDataItem.setStyle("font-size: -1px");
                printData.add(printDataItem);
                if (!rem.isEmpty()) {
                    remarkPrintData.setText(rem);
                    remarkPrintData.setStyle("text-align: left,font-size: 14px");
                    remarkPrintData.setType("remark");
                    printData.add(remarkPrintData);
                }
            }
        }
        return printData;
    }

    /**
     * Turns the details of the message at groupPosition into reprint jobs and appends them to the
     * saved print list. It returns without saving anything when the details are null or when an
     * item's first printout cannot be routed; otherwise each key of each of the five maps becomes
     * one PrintListPOJO.
     */
    private void collectPrintLists(int groupPosition) {
        List<NotPrintedItemsPojo.Detail> group = notPrinted.getMessages().get(groupPosition).getDetails();
        if (group == null) {
            return;
        }

        boolean canPrint = true;
        List<POJO_SD_WORKSTATIONS> workstationList = definitions.getWorkstation();
        ActiveUserDATA activeUser = AppController.getInstance().loadActiveUser();
        // One map per printout column; each key is log printer name plus workstation name, and its
        // value is the items for that printer, filled by addToPrintMap.
        HashMap<String, List<OrderItem>> orderItemMap1 = new HashMap<>();
        HashMap<String, List<OrderItem>> orderItemMap2 = new HashMap<>();
        HashMap<String, List<OrderItem>> orderItemMap3 = new HashMap<>();
        HashMap<String, List<OrderItem>> orderItemMap4 = new HashMap<>();
        HashMap<String, List<OrderItem>> orderItemMap5 = new HashMap<>();
        for (int n = 0; n < group.size(); n++) {
            NotPrintedItemsPojo.Detail it = group.get(n);
            OrderItem item = new OrderItem();
            // The offline id takes precedence over the detail id when present.
            item.setItemId(it.getOfflineId() != null ? it.getOfflineId() : it.getDetailId());
            item.setUserId(it.getUserId().intValue());
            // The five detail printout values go into item printout slots 1, 2, 4, 5 and 6; the
            // routing below reads them back in that pairing.
            item.setPrintout1(Double.parseDouble(it.getPrintout1() + ""));
            item.setPrintout2(Double.parseDouble(it.getPrintout2() + ""));
            item.setPrintout4(Double.parseDouble(it.getPrintout3() + ""));
            item.setPrintout5(Double.parseDouble(it.getPrintout4() + ""));
            item.setPrintout6(Double.parseDouble(it.getPrintout5() + ""));
            item.setQuantity(Double.parseDouble(it.getQuantity()));
            item.setKitchenDescription(it.getDescription());
            item.setSlFunction(Double.parseDouble(it.getSlFunction() + ""));
            item.setItemRemark(it.getRemarkByItem());
            // A tip amount of 0.0 makes buildPrintData use a quantity multiplier of 1.
            item.setTipAmount(0.0);
            item.setUserIdValue(0);
            item.setCourseNumber(it.getCourseNumber() != null ? it.getCourseNumber().intValue() : 0);
            item.setSendStatus(it.getVoidId());
            item.setSeparateCustomers(it.getSeparateCustomers());
            POJO_SD_WORKSTATIONS pojoWorkstation = null;
            // Items without their own workstation use the active user's; pojoWorkstation stays
            // null when the definitions have no matching entry and is passed on as it is to
            // getWorkstationName.
            long wsId = it.getWorkstation() != null ? it.getWorkstation() : activeUser.getWorkstationNumber();
            for (int i = 0; i < workstationList.size(); i++) {
                if (workstationList.get(i).getWorkstationId() == wsId) {
                    pojoWorkstation = workstationList.get(i);
                    break;
                }
            }

            // Only items with a positive first printout, or modifiers, are routed; any other item
            // is left out of every map even when its other printouts are set.
            if ((item.getPrintout1() != null && item.getPrintout1() > 0) || item.getSlFunction() == 3) {
                if (item.getSlFunction() == 3) {
                    // a modifier prints with the closest preceding regular item
                    canPrint = false;
                    // Scans backwards from the modifier, skipping other modifiers and details
                    // without printout1, and routes the modifier to the first remaining detail's
                    // printer. If there is no such detail, or its routing fails, canPrint stays
                    // false and the method returns without saving. Each later column repeats this
                    // scan on its own, so they may pick a different preceding detail.
                    for (int k = n; k >= 0; k--) {
                        if (group.get(k).getSlFunction() == 3 || group.get(k).getPrintout1() == null) {
                            continue;
                        }
                        String workName1 = AppController.getInstance().getWorkstationName(group.get(k).getPrintout1().intValue(), pojoWorkstation);
                        canPrint = addToPrintMap(orderItemMap1, item, group.get(k).getPrintout1().intValue(), workName1);
                        break;
                    }
                } else {
                    String workName1 = AppController.getInstance().getWorkstationName(item.getPrintout1().intValue(), pojoWorkstation);
                    // canPrint is never set back to true for regular items; this holds because any
                    // false value ends the method at the else branch below, so it is still true
                    // when a regular item arrives here.
                    if (!addToPrintMap(orderItemMap1, item, item.getPrintout1().intValue(), workName1)) {
                        canPrint = false;
                    }
                }

                if (canPrint) {
                    // Printouts 2 to 6 are routed only after the first succeeded, and their add
                    // results are ignored, so a failed route just leaves the item off that
                    // printer.
                    if ((item.getPrintout2() != null && item.getPrintout2() > 0) || item.getSlFunction() == 3) {
                        if (item.getSlFunction() == 3) {
                            // For a modifier the preceding detail's value only has to be non-null;
                            // a zero passes the scan, but getLogPrinterName then returns null and
                            // the add returns false.
                            for (int k = n; k >= 0; k--) {
                                if (group.get(k).getSlFunction() == 3 || group.get(k).getPrintout2() == null) {
                                    continue;
                                }
                                String workName2 = AppController.getInstance().getWorkstationName(group.get(k).getPrintout2().intValue(), pojoWorkstation);
                                addToPrintMap(orderItemMap2, item, group.get(k).getPrintout2().intValue(), workName2);
                                break;
                            }
                        } else {
                            String workName2 = AppController.getInstance().getWorkstationName(item.getPrintout2().intValue(), pojoWorkstation);
                            addToPrintMap(orderItemMap2, item, item.getPrintout2().intValue(), workName2);
                        }
                    }

                    // Item slot 4 pairs with detail printout3 and map 3; the next two blocks pair
                    // slot 5 with printout4 and map 4, and slot 6 with printout5 and map 5.
                    if ((item.getPrintout4() != null && item.getPrintout4() > 0) || item.getSlFunction() == 3) {
                        if (item.getSlFunction() == 3) {
                            for (int k = n; k >= 0; k--) {
                                if (group.get(k).getSlFunction() == 3 || group.get(k).getPrintout3() == null) {
                                    continue;
                                }
                                String workName4 = AppController.getInstance().getWorkstationName(group.get(k).getPrintout3().intValue(), pojoWorkstation);
                                addToPrintMap(orderItemMap3, item, group.get(k).getPrintout3().intValue(), workName4);
                                break;
                            }
                        } else {
                            String workName4 = AppController.getInstance().getWorkstationName(item.getPrintout4().intValue(), pojoWorkstation);
                            addToPrintMap(orderItemMap3, item, item.getPrintout4().intValue(), workName4);
                        }
                    }


                    if ((item.getPrintout5() != null && item.getPrintout5() > 0) || item.getSlFunction() == 3) {
                        if (item.getSlFunction() == 3) {
                            for (int k = n; k >= 0; k--) {
                                if (group.get(k).getSlFunction() == 3 || group.get(k).getPrintout4() == null) {
                                    continue;
                                }
                                String workName5 = AppController.getInstance().getWorkstationName(group.get(k).getPrintout4().intValue(), pojoWorkstation);
                                addToPrintMap(orderItemMap4, item, group.get(k).getPrintout4().intValue(), workName5);
                                break;
                            }
                        } else {
                            String workName5 = AppController.getInstance().getWorkstationName(item.getPrintout5().intValue(), pojoWorkstation);
                            addToPrintMap(orderItemMap4, item, item.getPrintout5().intValue(), workName5);
                        }

                    }

                    if ((item.getPrintout6() != null && item.getPrintout6() > 0) || item.getSlFunction() == 3) {
                        if (item.getSlFunction() == 3) {
                            for (int k = n; k >= 0; k--) {
                                if (group.get(k).getSlFunction() == 3 || group.get(k).getPrintout5() == null) {
                                    continue;
                                }
                                String workName6 = AppController.getInstance().getWorkstationName(group.get(k).getPrintout5().intValue(), pojoWorkstation);
                                addToPrintMap(orderItemMap5, item, group.get(k).getPrintout5().intValue(), workName6);
                                break;
                            }
                        } else {
                            String workName6 = AppController.getInstance().getWorkstationName(item.getPrintout6().intValue(), pojoWorkstation);
                            addToPrintMap(orderItemMap5, item, item.getPrintout6().intValue(), workName6);
                        }
                    }
                } else return;
            }
        }

        // The five maps are read in column order; within one map the HashMap iteration order
        // decides the order of the jobs.
        int count = 5;
        List<PrintListPOJO> printList = AppController.getInstance().loadPrintList();
        for (int k = 0; k < count; k++) {
            HashMap<String, List<OrderItem>> orderItemMap = (
                    k == 0 ? orderItemMap1 : (
                            k == 1 ? orderItemMap2 : (
                                    k == 2 ? orderItemMap3 : (
                                            k == 3 ? orderItemMap4 : orderItemMap5))));

            for (Map.Entry<String, List<OrderItem>> entry : orderItemMap.entrySet()) {
                String keyValue = entry.getKey();
                // The key's last whitespace-separated token is the workstation name added by
                // addToPrintMap, and taking the last one allows spaces in the log printer
                // description: Kitchen Hot 3 gives 3.
                String[] separated = keyValue.split("\\s+");
                // The same list object goes to buildPrintData, which sorts it, and then into the
                // PrintListPOJO.
                List<PrintData> printTmp = buildPrintData(entry.getValue(), 1, groupPosition);
                printList.add(new PrintListPOJO(separated[separated.length - 1],
                        printTmp,
                        notPrinted.getMessages().get(groupPosition).getInvoiceNumber().intValue(),
                        entry.getValue()));
            }
        }

        // Saved once, after all maps; an early return above leaves the stored print list as it
        // was.
        AppController.getInstance().savePrintList(printList);
    }

    /**
     * Adds item to the list stored under log printer name, a space and key, then returns true;
     * otherwise it returns false and leaves the map unchanged. key must parse as an int, so a
     * non-numeric workstation name fails with a printed stack trace, and a linkId with no usable
     * log printer also fails. Items that share printer and workstation end up in one list and so
     * on one ticket.
     */
    private boolean addToPrintMap(HashMap<String, List<OrderItem>> orderItemMap, OrderItem item, int linkId, String key) {
        try {
            Integer.parseInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        String logPrinterName = getLogPrinterName(linkId);
        if (logPrinterName == null) {
            return false;
        }
        key = logPrinterName + " " + key;

        List<OrderItem> items = new ArrayList<>();
        // A key that is present but mapped to null gets a fresh list, which the put below stores.
        if (orderItemMap.containsKey(key)) {
            items = orderItemMap.get(key);
            if (items == null) {
                items = new ArrayList<>();
            }
        }
        items.add(item);
        orderItemMap.put(key, items);

        return true;
    }

    /**
     * Must run after setContentView, because every lookup reads the current dialog; it ends with
     * refresh, which attaches the first adapter.
     */
    private void init() {
        // onClick matches views by identity against these fields, so they are read again from each
        // new dialog.
        reprintButton = dialog.findViewById(R.id.reprint_btn);
        setTouchable(reprintButton);

        cancelAllButton = dialog.findViewById(R.id.cancel_all_btn);
        setTouchable(cancelAllButton);

        exitButton = dialog.findViewById(R.id.exit_print);
        setTouchable(exitButton);

        groupRecycler = dialog.findViewById(R.id.group_recycler);
        groupRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        groupRecycler.setLayoutManager(layoutManager);

        refresh();
    }

    /**
     * Runs as the confirm callback of the cancel-all button. It records each detail of each
     * message with non-null details as print status -1 in the saved printed-items record, matched
     * by invoice number and offline id. It then flags the record pending and updating, saves it
     * and empties the list on screen.
     */
    private void markAllPrinted() {
        // Dismissed first; the refresh at the end only swaps the adapter of the closed dialog's
        // list.
        dialog.dismiss();

        List<NotPrintedItemsPojo.Message> messages = new ArrayList<>();
        UpdateItemPrintedPojo updateItem = AppController.getInstance().loadPrintedItems();
        for (NotPrintedItemsPojo.Message item : notPrinted.getMessages()) {
            // Messages with null details are skipped here, as in show and collectPrintLists.
            if (item.getDetails() == null) {
                continue;
            }

            messages.add(item);
        }

        for (int i = 0; i < messages.size(); i++) {
            UpdateItemPrintedPojo.OrderDetail orderDetail = null;
            // Takes the first saved entry with this invoice number; when there is none, a new
            // entry with all of the message's offline ids at -1 is built below.
            for (UpdateItemPrintedPojo.OrderDetail item : updateItem.getOrderDetails()) {
                if (item.getInvoiceNumber() == messages.get(i).getInvoiceNumber().longValue()) {
                    orderDetail = item;
                    break;
                }
            }

            if (orderDetail != null) {
                List<UpdateItemPrintedPojo.OrderDetail.ItemDetail> itemDetails = orderDetail.getItemDetails();
                if (messages.get(i).getDetails() != null) {
                    UpdateItemPrintedPojo.OrderDetail.ItemDetail itemDetail;
                    for (NotPrintedItemsPojo.Detail item : messages.get(i).getDetails()) {
                        itemDetail = null;
                        // Every saved item with a matching offline id is set to -1, not just the
                        // first, and a new ItemDetail is appended only when none matched, so
                        // running this again adds no duplicates.
                        for (UpdateItemPrintedPojo.OrderDetail.ItemDetail tmp : itemDetails) {
                            if (tmp.getItemId().equals(item.getOfflineId())) {
                                tmp.setPrintStatus(-1);
                                itemDetail = tmp;
                            }
                        }
                        if (itemDetail == null) {
                            itemDetail = new UpdateItemPrintedPojo.OrderDetail.ItemDetail(item.getOfflineId(), -1);
                            orderDetail.getItemDetails().add(itemDetail);
                        }
                    }
                }
            } else {
                List<UpdateItemPrintedPojo.OrderDetail.ItemDetail> itemDetails = new ArrayList<>();
                if (messages.get(i).getDetails() != null) {
                    for (NotPrintedItemsPojo.Detail item : messages.get(i).getDetails()) {
                        itemDetails.add(new UpdateItemPrintedPojo.OrderDetail.ItemDetail(item.getOfflineId(), -1));
                    }
                }
                updateItem.getOrderDetails().add(new UpdateItemPrintedPojo.OrderDetail(messages.get(i).getInvoiceNumber().intValue(), itemDetails));
            }
        }

        updateItem.setPending(true);
        updateItem.setUpdating(true);
        AppController.getInstance().savePrintedItems(updateItem);

        // Cancel-all reaches this method only while details is non-empty, so the refresh in init
        // has already cleared initialLoad, and this refresh does not undo the pending and updating
        // flags just saved.
        details = new ArrayList<>();
        refresh();
    }

    /**
     * Stores the caller's data on the shared instance, rebuilds details, then creates and shows a
     * new full-screen dialog. init is called after setContentView because it looks views up in the
     * dialog.
     */
    public void show(Context context, NotPrintedItemsPojo notPrinted, SignInService signInService, DefinitionsModal definitions) {
        this.context = context;
        this.definitions = definitions;
        this.signInService = signInService;
        this.notPrinted = notPrinted;

        details = new ArrayList<>();
        // Each detail is tagged with its message's table number and menu id before it is
        // flattened, so the adapter has them without the message; messages with null details are
        // skipped.
        for (NotPrintedItemsPojo.Message item : notPrinted.getMessages()) {
            if (item.getDetails() == null) continue;

            for (NotPrintedItemsPojo.Detail subItem : item.getDetails()) {
                subItem.setReference(item.getTableNumber());
                subItem.setLinkedId(item.getMenuId());
            }
            details.addAll(item.getDetails());
        }

        dialog = new Dialog(context, R.style.FullScreenDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background is set only when the dialog has a window.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.failed_prints_dialog);
        // Touches outside do not close it; the exit button and markAllPrinted call dismiss.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        init();
    }

    //endregion

    //region events....

    @Override
    public void onClick(View view) {
        // Compares the clicked view with the three button fields by identity. Reprint queues jobs
        // for each message in order and then disables the button, so it works once per dialog; a
        // message whose routing fails adds nothing, but later messages are still processed.
        if (view == reprintButton) {
            for (int groupPosition = 0; groupPosition < notPrinted.getMessages().size(); groupPosition++) {
                collectPrintLists(groupPosition);
            }

            reprintButton.setEnabled(false);
        }

        if (view == cancelAllButton) {
            // Does nothing while the list is empty; otherwise markAllPrinted runs only from the
            // confirm dialog's callback. context is cast to Activity here, so show must be given
            // an Activity for this button to work.
            if (details != null && details.size() > 0) {
                FailedPrintsDialog self = this;
                ConfirmDialog.getInstance().show((Activity) context, "Are you sure?", self::markAllPrinted);
            }
        }

        if (view == exitButton) {
            dialog.dismiss();
        }
    }

    //endregion

    //region adapter
    public void refresh() {
        // Rebuilds the adapter from details on every call. On the first call for this shared
        // instance, an empty list also clears the saved pending and updating flags, while a
        // non-empty one just clears initialLoad; later calls never touch the saved record.
        FailedPrintAdapter adapter = new FailedPrintAdapter(context, details, definitions);
        groupRecycler.setAdapter(adapter);
        if (details.size() <= 0) {
            if (initialLoad) {
                initialLoad = false;
                UpdateItemPrintedPojo updateTemp = AppController.getInstance().loadPrintedItems();
                updateTemp.setPending(false);
                updateTemp.setUpdating(false);
                AppController.getInstance().savePrintedItems(updateTemp);
            }
        } else
            initialLoad = false;
    }

    //endregion

}
