/*
 * Runs the take-away sales screen. Taps on the label grid, barcode scans and search dialogs turn
 * sales items into OrderItem rows in the static orderItems list, which the cart adapter shows and
 * updateTotals sums into orderTotals. The Cash key runs recalculateTotals to work out the five
 * taxes and the service charge; submitOrder then posts the order as JSON when online, or saveOrder
 * stores it with printable receipt data when offline. The Pay key instead hands the cart to
 * PayCloseManagement, and onActivityResult finishes the sale. After a sale, buildKitchenGroups
 * sorts copies of the rows by kitchen printer and printAndClearOrder queues one ticket per printer
 * in the stored print list. onCreate must call bindViews before initData, since initData loads the
 * definitions, applies role and branch settings and builds both adapters on the bound views.
 */
package com.valridex.olivepos.orders.takeAway;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.customs.ReturnHomeDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.floorMap.FloorMap;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.invoices.print.view.InvoicePrintDialog;
import com.valridex.olivepos.invoices.printer2.ReceiptPrinter;
import com.valridex.olivepos.invoices.printing2.StarPrintJob;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.orders.dialogs.AskEnterPriceDialog;
import com.valridex.olivepos.orders.dialogs.CommandDialog;
import com.valridex.olivepos.orders.dialogs.CustomerSearchDialog;
import com.valridex.olivepos.orders.dialogs.FormulaDialog;
import com.valridex.olivepos.orders.dialogs.GradientDialog;
import com.valridex.olivepos.orders.dialogs.GroupDialog;
import com.valridex.olivepos.orders.dialogs.ItemSearchDialog;
import com.valridex.olivepos.orders.dialogs.ModifierDialog;
import com.valridex.olivepos.orders.dialogs.OrderTraceDialog;
import com.valridex.olivepos.orders.dialogs.RemarkDialog;
import com.valridex.olivepos.orders.dialogs.SetCounterSearchDialog;
import com.valridex.olivepos.orders.dialogs.UnavailableItemsDialog;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.items.Range;
import com.valridex.olivepos.orders.tables.PreviewOpenedTable;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.orders.tables.dialogs.BookTableDialog;
import com.valridex.olivepos.orders.tables.dialogs.DiscountDialog;
import com.valridex.olivepos.orders.tables.dialogs.PasswordDialog;
import com.valridex.olivepos.orders.tables.dialogs.VoidReasonsDialog;
import com.valridex.olivepos.orders.takeAway.dialogs.BarcodeDialog;
import com.valridex.olivepos.orders.takeAway.dialogs.RecallOrderDialog;
import com.valridex.olivepos.orders.takeAway.dialogs.RefundDialog;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActivationService;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Del_LastOrdersPojo;
import com.valridex.olivepos.wrappers.Gradients_service;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.OrderTracingPOJO;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMAVAILABLE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMSSPMOD;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the response listener for its own sendRequest calls, which only post logout requests, so
 * onSuccess2 and onError handle those replies. Swipe results arrive in onSwiped and camera scans
 * in handleResult.
 */
public class Takeawayhome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    /**
     * Header and key views bound in bindViews. Several names differ from what the views show:
     * discountView shows the main currency's description and countText the second currency's, both
     * set in updateTotals.
     */
    TextView titleText, userNameText, cashText, actionCustomerText, discountView, actionMainCurrencyText
            , actionSecondaryCurrencyText, modeLabel, tableButton, actionHoldText, actionRecallText, commandText
            , actionMainText, actionScanText, dueText, totalView, countText;
    RecyclerView orderView, itemsView;
    ModifierDialog modifierDialog;
    ImageView backImage, addButton, closeScannerIcon, cameraToggle;
    View emptyView;
    View changeModeView, scannerContainer;


    ActiveUserDATA activeUser9;

    /**
     * The cart rows. The field is static so that the static resetUnitPrices and the table screen
     * opened from tableButton can reach it. bindViews replaces it with a new list each time the
     * screen is created, and setupCartAdapter builds the cart adapter on that list.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    /**
     * Static so that the static refreshAdapter and resetUnitPrices can notify them. Both stay null
     * until initData has built them, so those static methods need initData to have run first.
     */
    static TakeAwayItemAdapter orderAdapter;
    static ItemGridAdapter itemsAdapter;

    /**
     * Set when a refund opens the payment screen. onActivityResult then calls refreshMeterCounters
     * and clears the flag. refreshMeterCounters runs its offline deduction only while the flag is
     * true.
     */
    boolean isLoading = false;
    /**
     * fetchLastOrder sets autoPrint so that printInvoice asks for a preview and shows the print
     * dialog once. isRecallMode comes from role config 510 and puts a password check in front of
     * the back key.
     */
    boolean autoPrint = false, isRecallMode = false;
    /**
     * Role config 258. While it is false the back key never leaves the screen; onClick shows how
     * each cart state is handled.
     */
    boolean confirmed = false;
    Button discountButton;


    /**
     * barcodeValue holds the order total in the main currency. saveOrder formats it, and the
     * offline receipt prints it as the main total and on the cash line.
     */
    String taxableValue, barcodeValue;


    /**
     * Lists read from the definitions in initData and searched by id throughout. gcConfigs entries
     * are matched by line number and employeeConfigs entries by id; in both, a number or status of
     * -1 turns a setting on.
     */
    List<POJO_GC_BRANCH> branches;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    List<POJO_GC_CONFIG> gcConfigs;
    List<POJO_SD_WORKSTATIONS> workstations;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<POJO_SD_GROUPS> groups;
    List<POJO_SD_TAX> taxes;
    List<String> labelList;
    List<Physical_PRINTERS> printers;
    /**
     * Role config 362. When true, the session logout request goes out once kitchen tickets are
     * queued, both in printAndClearOrder and after a paid order in onActivityResult.
     */
    boolean autoPrint2 = false;
    /**
     * Set by the command-menu item search (command 46), so that addItemToOrder shows the "added"
     * toast once and then clears the flag.
     */
    boolean isAddingItem = false;

    /**
     * The stored invoice counter record. initData raises its count by one and saves it each time
     * the screen's data is loaded.
     */
    InvoiceNoModal invoiceNoModal;

    /**
     * The command list shown by CommandDialog. The status of the chosen entry selects the action
     * in showActionMenu.
     */
    List<OrderSummary> itemGroups;
    /**
     * Queue of modifier groups for the item being added. buildGroupItems and addCourseGroup fill
     * it, and promptModifiers walks it by index, showing one dialog per group.
     */
    List<OrderPayload> itemGroups2;
    /**
     * The swipe callback and the ItemTouchHelper that carries it, which is the object named
     * layoutManager. attachSwipeHelper creates both once and afterwards only changes the allowed
     * directions.
     */
    ItemTouchHelper.SimpleCallback swipeCallback;
    ItemTouchHelper layoutManager;
    /**
     * isDirty is role config 30. When true, rows in groups flagged for service count toward the
     * service charge in recalculateTotals.
     */
    boolean isDirty = false, isDirty2 = false;
    /**
     * -11 means the price mode comes from the workstation, through resolveWorkstationCounter with
     * type 1. Modes 1 to 4 pick price levels 1 to 4 when rows are priced.
     */
    int orderMode = -11;
    boolean isAutoCreditEnabled;
    /**
     * Copy of the session's tax-exempt flag. recalculateTotals refreshes it, and receipt tax lines
     * use it when formatting.
     */
    boolean isCustomerSet;
    /**
     * Set by the Pay key. In this state buildOrderJson sends status 0 and real invoice number 0
     * instead of -1, receipts carry cancellation blocks, the back key opens the void reasons, and
     * submitOrder voids the invoice through requestInvoiceNumber.
     */
    boolean editMode;
    boolean isScanning;
    /**
     * The invoice count after initData raised it by one; see invoiceNoModal.
     */
    int defaultTypeId = 10001;
    /**
     * -1 means no customer. The field is kept in step with orderTotals' table number, which is
     * where the rest of the code reads the customer id.
     */
    int customerId = -1;
    String customerInfo = "", tableInfo = "", recallReason = "";

    boolean isHoldMode;
    /**
     * floorId comes from the intent extra "F" (default 1) and is passed to every
     * resolveWorkstationCounter call. voidId is the void reason picked in applyVoid; it is sent
     * with voids and stored with offline orders.
     */
    int floorId = 1, voidId;
    String customerName = "", invoiceNumber = "";
    /**
     * The workstation names most recently resolved for each printout slot in buildKitchenGroups.
     * addToGroup accepts a name only when it parses as an integer printer number.
     */
    String address = "", kitchenTwoName = "", kitchenThreeName = "", kitchenFourName = "", kitchenFiveName = "";


    /**
     * Request code for the camera permission. onRequestPermissionsResult compares against the
     * literal 101, so both values have to change together.
     */
    final private int cameraRequestCode = 101;
    Double voidAmount = 0D;
    /**
     * Results of recalculateTotals. grandTotal holds the service charge: the order JSON sends it
     * as "service" and the receipt prints it on the Service line.
     */
    Double tax1Amount = 0D, tax2Amount = 0D, tax3Amount = 0D, tax4Amount = 0D, tax5Amount = 0D, grandTotal = 0D;
    List<SD_SHOWLABLES> labels = new ArrayList<>();
    List<POJO_SD_SALESITEMS> salesItems = new ArrayList<>();
    List<POJO_SD_BARCODES> barcodes = new ArrayList<>();
    List<POJO_SD_INCLUDEDITEMS> includedItems = new ArrayList<>();

    /**
     * Held orders kept on the device while offline, loaded and saved through loadHold and
     * saveHold, with one inner list per order.
     */
    List<List<OrderItem>> groupedOrders = new ArrayList<>();
    /**
     * Held orders fetched from the server by loadHoldOrders. recallHoldOrder removes entries by
     * position, so this must stay a mutable list.
     */
    List<HoldOrdersPojo> heldOrders = new ArrayList<>();
    List<OrderItem> heldItems, kitchen2Items, pendingItems, kitchen4Items, discountedItems;
    /**
     * Order-level values stored under reused names. surcharge is the subtotal. comment, multiplier
     * and sequence are the main currency's description, rate and digits; unitName, unitFactor and
     * groupId are the second currency's. tableNumber is the customer id, title the invoice remark,
     * reference the kitchen remark, courseId the customer count and weight the tip.
     */
    OrderItemDetails orderTotals = new OrderItemDetails();
    POJO_SD_WORKSTATIONS workstation = null;
    /**
     * Product ids of rows swiped away. fireItems sends them after the payment screen returns while
     * online, and clears the list only on a successful reply.
     */
    List<Double> amountList = new ArrayList<>();
    /**
     * The take-away number printed as "ORDER #". It comes from the server's table number, or from
     * saveOrder when offline, and is cleared after each sale.
     */
    String note = "";
    /**
     * The offline invoice counter value from saveOrder, printed on offline receipts and kitchen
     * tickets.
     */
    String remark = "";
    /**
     * Order total in the second currency, formatted by saveOrder for the offline receipt.
     */
    String grandTotalText = "";
    /**
     * Holds the chosen void reason's description, which addCancellationLines prints as the second
     * line of each cancellation block.
     */
    String lastScannedCode = "";
    /**
     * Address of the stored printer detail, or empty when none is stored.
     */
    String currentTag = "";
    /**
     * Sum of the five tax amounts. recalculateTotals sets it, and saveOrder adds it into the
     * offline order's subtotal.
     */
    Double amountPaid = 0D;
    /**
     * canRemoveItems lets the minus key delete a row at quantity 1. isLoading2 is role config 261
     * and limits the grid and the search dialogs to the workstation's menu.
     */
    boolean canRemoveItems, isLoading2, itemAdded;

    PrinterDetail printerDetail;
    List<PrintData> printData;

    /**
     * Role config 259. It gates row deletion by the minus key and the left swipe in
     * attachSwipeHelper.
     */
    boolean allowVoid = true;
    private ZXingScannerView scannerView;
    /**
     * 0 or 1. The camera toggle flips it, and startCamera receives it.
     */
    private int cameraFacing = 0;
    /**
     * Role config 388. In attachSwipeHelper it gates the right swipe, which opens the item remark.
     */
    boolean isCameraOn = true;
    /**
     * Role config 392, passed to the cart adapter when it is built. A change only takes effect
     * once setupCartAdapter runs again.
     */
    boolean isDiscountApplied = false;

    SignInService signInService;
    /**
     * Role config 417, passed to the cart adapter when it is built.
     */
    boolean isRefreshing = false;
    /**
     * Modifier quantity picked in the current modifier dialog. promptModifiers resets it for each
     * dialog and compares it with that dialog's target.
     */
    int addedCount = 0;
    /**
     * One map per kitchen printout slot, filled by buildKitchenGroups and read by
     * printAndClearOrder. Each key is a printer name and number joined by a space; each value
     * holds the row copies for that printer.
     */
    HashMap<String, List<OrderItem>> itemsByCategory1 = new HashMap<>(), itemsByCategory2 = new HashMap<>(),
            itemsByCategory3 = new HashMap<>(), itemsByCategory4 = new HashMap<>(), itemsByCategory5 = new HashMap<>();
    /**
     * All loaded master data. initData takes it from the session, then from Home, then from
     * storage.
     */
    DefinitionsModal definitions;
    String orderType = "";


    /**
     * Builds the transaction body: order header fields, one object per cart row and a single cash
     * payment of receivedAmount. paymentTypeId goes into "offlineinvoice"; submitOrder passes 0
     * and saveOrder -1. Any exception is logged and the object built so far is returned, so a
     * failure can leave later fields out.
     */
    private JSONObject buildOrderJson(Double receivedAmount, int paymentTypeId) {

        boolean autoAssignSalesmanOnOrder = false;
        int resolvedSalesmanId = 0;
        // only the first config entry matching id 15 and the signed-in company/branch decides
        for (int i = 0; i < gcConfigs.size(); i++) {
            if (gcConfigs.get(i).getLine() == 15 && gcConfigs.get(i).getBrandId() == signInService.getCompanyId() && gcConfigs.get(i).getBranchId() == signInService.getBranchId()) {
                // As elsewhere in the configs, a number of -1 turns the setting on. Any other
                // value leaves the salesman id out of the body.
                if (gcConfigs.get(i).getNumber() == -1) {
                    autoAssignSalesmanOnOrder = true;
                }
                break;
            }
        }

        // The salesman id stays 0 when no employee matches the signed-in user.
        POJO_GC_EMPLOYEE resolvedEmployee = AppController.findEmployee(definitions, signInService);
        if (resolvedEmployee != null) {
            resolvedSalesmanId = resolvedEmployee.getEmployeeId();
        }
        JSONObject jsonObject = new JSONObject();


        try {
            JSONArray jsonArray = new JSONArray();

            jsonObject.put("x-session",  signInService.getTerminal());
            jsonObject.put("omega_customerid",  signInService.getAddress());
            jsonObject.put("type", "TAKEAWAY");

            jsonObject.put("workstationid", AppController.getInstance().loadActiveUser().getWorkstationNumber());
            // -11 defers to the workstation's counter, so the server always receives a real mode
            // number; for example 2 after the mode dialog confirmed mode 2.
            int resolvedModeId = orderMode;
            if (resolvedModeId == -11) {
                resolvedModeId = AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0);
            }
            jsonObject.put("modeid", resolvedModeId);
            // Normal sales send -1 for both status and real invoice number; the Pay key's edit
            // mode sends 0 for both.
            int statusCode = -1;
            if (editMode){
                statusCode = 0;
            }
            jsonObject.put("status", statusCode);
            jsonObject.put("offlineinvoice", paymentTypeId);
            int invoiceNoValue = -1;
            if (editMode) {
                invoiceNoValue = 0;
            }
            jsonObject.put("realinvoicenumb", invoiceNoValue);
            jsonObject.put("menuid", AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0));
            // The customer count set by command 478 or -21. 0 or a negative value becomes 1, so a
            // count of 3 is sent as 3 and an unset count as 1.
            jsonObject.put("customer_nbr", orderTotals.getCourseId() <= 0  ? 1 : orderTotals.getCourseId());

            jsonObject.put("invoice_nbr", 0);
            jsonObject.put("iseuropean",  AppSession.getInstance().isTaxExempt() ? 1 : 0);
            // The customer id, or 0 when no customer is set.
            if (orderTotals.getTableNumber() != -1){
                jsonObject.put("customerid", orderTotals.getTableNumber() );
            }else{
                jsonObject.put("customerid", 0 );
            }
            jsonObject.put("remchar", orderTotals.getTitle());
            jsonObject.put("tax1", "" + tax1Amount);
            jsonObject.put("tax2", "" + tax2Amount);
            jsonObject.put("tax3", "" + tax3Amount);
            jsonObject.put("tax4", "" + tax4Amount);
            jsonObject.put("tax5", "" + tax5Amount);
            jsonObject.put("discount", "" + 0.0);
            // "amount" carries the subtotal computed by updateTotals and "service" the service
            // charge. Money values, like the taxes above, are all sent as strings.
            jsonObject.put("amount", "" + orderTotals.getSurcharge());
            jsonObject.put("service", "" + grandTotal);

            for (int i = 0; i < orderItems.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();

                Double unitPrice = orderItems.get(i).getUnitPriceValue() == null ? 0D : orderItems.get(i).getUnitPriceValue();

                // The tip amount doubles as a unit multiplier, and 0 stands for 1. A row of
                // quantity 2 is sent as "2.0" with tip 0 and as "3.0" with tip 1.5.
                Double itemTipAmount = orderItems.get(i).getTipAmount().equals(0D) ? 1D : orderItems.get(i).getTipAmount();
                String unitPriceStr = unitPrice.toString() + "";
                // the unit price is always sent as a positive value
                if (unitPrice < 0) {
                    unitPriceStr = (-1 * unitPrice) + "";
                }

                jsonObject2.put("UNITPRICE", unitPriceStr);
                jsonObject2.put("DESCRIPTION", orderItems.get(i).getDescription() + "");
                jsonObject2.put("ID", orderItems.get(i).getItemId() + "");
                jsonObject2.put("PRODUCTID",  orderItems.get(i).getProductIdValue() + "");
                jsonObject2.put("MENUID", orderItems.get(i).getMenuId() + "");
                jsonObject2.put("REMARKBYITEM", orderItems.get(i).getItemRemark() + "");
                // The order-level kitchen remark is repeated on every row.
                jsonObject2.put("KITCHENREMARK", orderTotals.getReference() + "");

                jsonObject2.put("ITEMDISC", "0");

                String qtyStr;
                // voided items are sent with a negative quantity unless in edit mode
                if (orderItems.get(i).getCopyCountValue() != 0 && !editMode) {
                    jsonObject2.put("VOIDID", orderItems.get(i).getCopyCountValue() + "");
                    // For example, a row with copy count -1, quantity 2 and tip 0 is sent with
                    // VOIDID "-1" and QTY "-2.0".
                    qtyStr = (-1 * orderItems.get(i).getQuantity() * itemTipAmount) + "";
                } else {
                    qtyStr = (orderItems.get(i).getQuantity() * itemTipAmount) + "";
                }
                jsonObject2.put("QTY", qtyStr);

                jsonObject2.put("SEPERATEINVOICE", "0");
                jsonObject2.put("SEPERATECUSTOMERS", orderItems.get(i).getSeparateCustomers() + "");
                // If reading the course number throws, COURSENB is left out for that row and the
                // rest of the row is still sent.
                try {
                    jsonObject2.put("COURSENB", orderItems.get(i).getCourseNumberValue() + "");
                }catch (Exception e){

                }

                // The five printout values come from AppController.getItemValue for slots 1 to 5
                // of the same row.
                jsonObject2.put("PRINTOUT1", AppController.getItemValue(orderItems, i, 1) + "");
                jsonObject2.put("PRINTOUT2", AppController.getItemValue(orderItems, i, 2) + "");
                jsonObject2.put("PRINTOUT3", AppController.getItemValue(orderItems, i, 3) + "");
                jsonObject2.put("PRINTOUT4", AppController.getItemValue(orderItems, i, 4) + "");
                jsonObject2.put("PRINTOUT5", AppController.getItemValue(orderItems, i, 5) + "");

                jsonArray.put(jsonObject2);
            }

            jsonObject.put("items", jsonArray);

            // Only one payment line is sent: cash, payment id "1.0", with the received amount as
            // both the paid and the received value.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("PAYMENTTID", "1.0");
            jsonObject1.put("AMOUNTPAID", "" + receivedAmount);
            jsonObject1.put("AMOUNTRECEIVED", "" + receivedAmount);
            jsonObject1.put("TRANSACTIONTYPE", "Cash");
            JSONArray arrayPay = new JSONArray();
            arrayPay.put(jsonObject1);
            jsonObject.put("amountpaid", arrayPay);

            if (autoAssignSalesmanOnOrder) {
                jsonObject.put("salesmenid", resolvedSalesmanId);
            }




        } catch (Exception e) {

            Log.e("Exception>>", e + "");

        }
        return jsonObject;
    }


    /**
     * Online only: asks the server to end the session, and onSuccess2 logs out on an OK reply.
     * Offline the logout key does nothing here, unlike requestSessionData, which logs out locally.
     */
    private void requestSession() {
        boolean isInternetAvailable = AppController.getInstance().isInternetAvailable(this);
        if (isInternetAvailable) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            sendRequest(this, AppConstants.logoutPath, params, "");
        }
    }

    private void bindViews() {
        // A new list for every screen instance, so rows left in the static list by an earlier
        // instance are dropped before initData builds the cart adapter on it.
        orderItems = new ArrayList<>();


        titleText = (TextView) findViewById(R.id.title_text);

        userNameText = (TextView) findViewById(R.id.user_name);
        setTouchable(userNameText);

        addButton = (ImageView) findViewById(R.id.action_search);
        setTouchable(addButton);

        backImage = (ImageView) findViewById(R.id.menu_icon);
        setTouchable(backImage);

        cashText = (TextView) findViewById(R.id.cashView);
        setTouchable(cashText);

        actionCustomerText = (TextView) findViewById(R.id.action_cust);
        setTouchable(actionCustomerText);

        emptyView = findViewById(R.id.home_logout);
        setTouchable(emptyView);


        changeModeView = findViewById(R.id.changeMode);
        setTouchable(changeModeView);

        discountView = (TextView) findViewById(R.id.main_cur);


        actionMainCurrencyText = (TextView) findViewById(R.id.action_main_cur);

        countText = (TextView) findViewById(R.id.sec_cur);

        actionSecondaryCurrencyText = (TextView) findViewById(R.id.action_sec_cur);


        modeLabel = (TextView) findViewById(R.id.action_title);


        tableButton = (TextView) findViewById(R.id.tableView);
        setTouchable(tableButton);


        actionHoldText = (TextView) findViewById(R.id.action_hold);
        setTouchable(actionHoldText);


        actionRecallText = (TextView) findViewById(R.id.action_Recall);
        setTouchable(actionRecallText);


        commandText = (TextView) findViewById(R.id.cmd);
        setTouchable(commandText);

        actionMainText = (TextView) findViewById(R.id.action_main);
        setTouchable(actionMainText);


        dueText = (TextView) findViewById(R.id.invoicePrint);
        setTouchable(dueText);

        totalView = (TextView) findViewById(R.id.closeView);
        setTouchable(totalView);


        discountButton = (Button) findViewById(R.id.item_discount_btn);
        setTouchable(discountButton);

        // The cart list scrolls vertically with dividers; the item grid scrolls horizontally.
        orderView = (RecyclerView) findViewById(R.id.takeaway_orders);
        itemsView = (RecyclerView) findViewById(R.id.takeaway_screens);
        orderView.setHasFixedSize(true);
        itemsView.setHasFixedSize(true);

        orderView.setItemAnimator(new DefaultItemAnimator());
        orderView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        orderView.setLayoutManager(linearLayoutManager);

        // With a horizontal GridLayoutManager the span count of 8 is the number of rows, so labels
        // fill column by column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 8, RecyclerView.HORIZONTAL, false);
        itemsView.setLayoutManager(gridLayoutManager);

        // The scanner views send their clicks to onClick, which closes the scanner or switches
        // between the two cameras.
        scannerContainer = findViewById(R.id.scanner_container);
        scannerView = findViewById(R.id.mScannerView);
        scannerView.setOnClickListener(this);
        closeScannerIcon = findViewById(R.id.close_scanner);
        closeScannerIcon.setOnClickListener(this);
        cameraToggle = findViewById(R.id.switch_cam);
        cameraToggle.setOnClickListener(this);
        actionScanText = (TextView) findViewById(R.id.action_Scan);
        setTouchable(actionScanText);
    }


  private void buildKitchenGroups() {
      boolean splitOrderByKitchen = false;

      if (gcConfigs != null) {
          for (int i = 0; i < gcConfigs.size(); i++) {
              if (gcConfigs.get(i).getLine() == 6
                      && gcConfigs.get(i).getBrandId() == signInService.getCompanyId()
                      && gcConfigs.get(i).getBranchId() == signInService.getBranchId()) {
                  if (gcConfigs.get(i).getNumber() == -1) {
                      splitOrderByKitchen = true;
                  }
                  break;
              }
          }
      }

      // Names and maps are reset first, so groups from an earlier sale never reach this sale's
      // tickets.
      if (splitOrderByKitchen) {
          address = "";
          kitchenTwoName = "";
          kitchenThreeName = "";
          kitchenFourName = "";
          kitchenFiveName = "";
          POJO_SD_WORKSTATIONS workstationEntry = null;
          // The active user's workstation record, or null when none matches; getWorkstationName
          // receives it either way.
          for (int i = 0; i < workstations.size(); i++) {
              if (workstations.get(i).getWorkstationId() == activeUser9.getWorkstationNumber()) {
                  workstationEntry = workstations.get(i);
                  break;
              }
          }

          itemsByCategory1 = new HashMap<>();
          itemsByCategory2 = new HashMap<>();
          itemsByCategory3 = new HashMap<>();
          itemsByCategory4 = new HashMap<>();
          itemsByCategory5 = new HashMap<>();

          for (int i = 0; i < orderItems.size(); i++) {
              heldItems = new ArrayList<>();
              kitchen2Items = new ArrayList<>();
              pendingItems = new ArrayList<>();
              kitchen4Items = new ArrayList<>();
              discountedItems = new ArrayList<>();

              // Rows are copied, so buildReceiptData can sort a group and reset send status in
              // edit mode without touching the cart.
              OrderItem orderItem = new OrderItem(orderItems.get(i));

              // items of type 3 are printed on the printers of the nearest preceding regular item
              boolean isAdded = (orderItem.getPrintout1() != null && orderItem.getPrintout1() > 0)
                      || (orderItem.getSlFunction() == 3D);
              if (isAdded) {
                  if (orderItem.getSlFunction() == 3D) {
                      // The walk starts at the item itself, which is skipped as type 3, and goes
                      // back to the nearest earlier regular row with a slot-1 printer. If it
                      // passes index 0 without one, the item is left off every ticket. For
                      // example, rows [soup, extra, extra] put both extras on the soup's printer.
                      int j = i;
                      while (true) {
                          if (j < 0) {
                              isAdded = false;
                              break;
                          } else {
                              if (orderItems.get(j).getSlFunction() != 3D && orderItems.get(j).getPrintout1() != null) {
                                  address = AppController.getInstance().getWorkstationName(
                                          orderItems.get(j).getPrintout1().intValue(), workstationEntry);
                                  isAdded = addToGroup(itemsByCategory1, orderItem, orderItems.get(j).getPrintout1(), address);
                                  break;
                              }
                          }
                          j--;
                      }

                  } else {
                      address = AppController.getInstance().getWorkstationName(
                              orderItem.getPrintout1().intValue(), workstationEntry);
                      isAdded = addToGroup(itemsByCategory1, orderItem, orderItem.getPrintout1(), address);
                  }
              }

              // Slots 2, 4, 5 and 6 are only tried for rows that made it onto a slot-1 ticket, and
              // their addToGroup results are not checked.
              if (isAdded) {
                  // Slot 2 fills the second map; slots 4, 5 and 6 fill the third, fourth and fifth
                  // maps. No printout-3 value is read, so there is no ticket for that slot.
                  if ((orderItem.getPrintout2() != null && orderItem.getPrintout2() > 0)
                          || orderItem.getSlFunction() == 3D) {
                      if (orderItem.getSlFunction() == 3D) {
                          // Same backward walk as for slot 1: regular rows without a slot-2
                          // printer are passed over, and nothing is added if none is found.
                          for (int j = i; j >= 0; j--) {
                              if (orderItems.get(j).getSlFunction() != 3D) {
                                  if (orderItems.get(j).getPrintout2() != null) {
                                      kitchenTwoName = AppController.getInstance().getWorkstationName(
                                              orderItems.get(j).getPrintout2().intValue(), workstationEntry);
                                      addToGroup(itemsByCategory2, orderItem, orderItems.get(j).getPrintout2(), kitchenTwoName);
                                      break;
                                  }
                              }
                          }

                      } else {
                          kitchenTwoName = AppController.getInstance().getWorkstationName(orderItem.getPrintout2().intValue(), workstationEntry);
                          addToGroup(itemsByCategory2, orderItem, orderItem.getPrintout2(), kitchenTwoName);
                      }
                  }

                  if ((orderItem.getPrintout4() != null && orderItem.getPrintout4() > 0)
                          || orderItem.getSlFunction() == 3D) {
                      if (orderItem.getSlFunction() == 3D) {
                          for (int j = i; j >= 0; j--) {
                              if (orderItems.get(j).getSlFunction() != 3D) {
                                  if (orderItems.get(j).getPrintout4() != null) {
                                      kitchenThreeName = AppController.getInstance().getWorkstationName(
                                              orderItems.get(j).getPrintout4().intValue(), workstationEntry);
                                      addToGroup(itemsByCategory3, orderItem, orderItems.get(j).getPrintout4(), kitchenThreeName);
                                      break;
                                  }
                              }
                          }

                      } else {
                          kitchenThreeName = AppController.getInstance().getWorkstationName(orderItem.getPrintout4().intValue(), workstationEntry);
                          addToGroup(itemsByCategory3, orderItem, orderItem.getPrintout4(), kitchenThreeName);
                      }
                  }

                  if ((orderItem.getPrintout5() != null && orderItem.getPrintout5() > 0)
                          || orderItem.getSlFunction() == 3D) {
                      if (orderItem.getSlFunction() == 3D) {
                          for (int j = i; j >= 0; j--) {
                              if (orderItems.get(j).getSlFunction() != 3D) {
                                  if (orderItems.get(j).getPrintout5() != null) {
                                      kitchenFourName = AppController.getInstance().getWorkstationName(
                                              orderItems.get(j).getPrintout5().intValue(), workstationEntry);
                                      addToGroup(itemsByCategory4, orderItem, orderItems.get(j).getPrintout5(), kitchenFourName);
                                      break;
                                  }
                              }
                          }
                      } else {
                          kitchenFourName = AppController.getInstance().getWorkstationName(orderItem.getPrintout5().intValue(), workstationEntry);
                          addToGroup(itemsByCategory4, orderItem, orderItem.getPrintout5(), kitchenFourName);
                      }
                  }

                  if ((orderItem.getPrintout6() != null && orderItem.getPrintout6() > 0)
                          || orderItem.getSlFunction() == 3D) {
                      if (orderItem.getSlFunction() == 3D) {
                          for (int j = i; j >= 0; j--) {
                              if (orderItems.get(j).getSlFunction() != 3D) {
                                  if (orderItems.get(j).getPrintout6() != null) {
                                      kitchenFiveName = AppController.getInstance().getWorkstationName(
                                              orderItems.get(j).getPrintout6().intValue(), workstationEntry);
                                      addToGroup(itemsByCategory5, orderItem, orderItems.get(j).getPrintout6(), kitchenFiveName);
                                      break;
                                  }
                              }
                          }
                      } else {
                          kitchenFiveName = AppController.getInstance().getWorkstationName(orderItem.getPrintout6().intValue(), workstationEntry);
                          addToGroup(itemsByCategory5, orderItem, orderItem.getPrintout6(), kitchenFiveName);
                      }
                  }
              }
          }
          // Called only inside the split branch, so tickets are queued and the cart cleared only
          // when the setting is on.
          printAndClearOrder();
      }
}

    /**
     * Asks the server for the printable invoice, then either shows it in the print dialog or
     * queues it for the receipt printers. Nothing is sent offline. menuId is not read.
     * invoiceNumber has to parse as an int before the request is made.
     */
    private void printInvoice(final String invoiceNumber,
                              final int menuId,
                              final List<String> printLines,
                              boolean isVoidDrink) {

        if (AppController.getInstance().isInternetAvailable(Takeawayhome.this)) {

            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("invoicenumber", "" + invoiceNumber);
            // A void print is labelled "VOID"; any other print uses the name of the workstation's
            // menu.
            params.put("menu", isVoidDrink ? "VOID" : AppController.getInstance()
                    .getOrderTypeName(definitions.getMenus(),
                            AppController.resolveWorkstationCounter(definitions,
                                    signInService, floorId, 2, 0)));
            params.put("workstationid", "" +
                    AppController.getInstance().loadActiveUser().getWorkstationNumber());

            if (orderTotals.getTableNumber() != -1)
                params.put("customerid",
                        orderTotals.getTableNumber());
            else
                params.put("customerid", 0);
            // Invoice numbers above 2000000 ask for no summary: "2000001" sends summary 0, while
            // "1500" sends no summary field at all.
            if (Integer.parseInt(invoiceNumber) > 2000000) {
                params.put("summary", 0);
            }


            // preview 1 is only sent for the last-order reprint, since only fetchLastOrder sets
            // autoPrint.
            if (autoPrint)
                params.put("preview", 1);
            new AsyncRestClient(Takeawayhome.this,
                    AppConstants.jsonPrinterPath, params, ""
                    , new AsyncRestClient.AsyncResponseListener () {

                @Override
                public void onSuccess5(JSONObject response, Header[] header) {

                    AppController.hideProgress();
                    try {
                        Gson gson = new GsonBuilder().create();
                        InvoicePrint invoicePrint = gson.fromJson(response.toString(),
                                InvoicePrint.class);

                        if (invoicePrint.getMeta().getStatus()
                                .equals("OK")) {
                            printData = invoicePrint.getResponse();
                            for (int i = 0; i < printData.size(); i++) {

                                if (printData.get(i).getType()
                                        .equalsIgnoreCase(
                                                "itemdescription")) {
                                    // Both Unicode direction marks in item descriptions are
                                    // replaced with spaces.
                                    printData.get(i)
                                            .setText(
                                                    printData
                                                            .get(i)
                                                            .getText()
                                                            .replace(
                                                                    "\u200E",
                                                                    " ")
                                                            .replace(
                                                                    "\u200F",
                                                                    " "));
                                }

                            }
                            // autoPrint is cleared here, so only the first successful response
                            // after it is set goes straight to showInvoicePrintDialog. Later ones are
                            // handed to addPrintLists.
                            if (autoPrint) {
                                autoPrint = false;
                                showInvoicePrintDialog(printData, printLines, -1, 1);
                            } else {
                                addPrintLists(printData);
                            }
                        } else {
                            Toast.makeText(
                                    Takeawayhome.this,
                                    getResources()
                                            .getString(
                                                    R.string.res_status_not_ok_error_msg),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onError(String message) {
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred"
                            , Takeawayhome.this);
                }
            });

        }
    }

    /**
     * The first grouped row becomes the parent holding the whole group as its sub-items, so
     * removeItemWithChildren can take them out together. The source item passed in is not in the
     * cart, so addIncludedItems only adds its included items and attaches no add-ons.
     */
    private void applyGroupedItems(OrderItem item, List<OrderItem> groupedItems) {
        ((OrderItem) groupedItems.get(0)).setSubItems(groupedItems);
        orderAdapter.addItems(groupedItems);
        addIncludedItems(item);
    }

    /**
     * Turns a sales item into a cart row and adds it according to the item's SL function, opening
     * a dialog when a price, quantity, formula or modifiers are needed. addItemOnUi passes
     * arguments in a different order: its price becomes defaultTipAmount, its fromScan flag
     * shouldUseZeroAmount and its last argument explicitMenuId, where -1 means use the current
     * mode.
     */
    private void addItemToOrder(POJO_SD_SALESITEMS originalItem,
                                Double requestedQuantity,
                                Double defaultTipAmount, boolean shouldUseZeroAmount, int explicitMenuId) {
        OrderItem orderItem = new OrderItem();
        orderItem.setMenuDescription(originalItem.getMenuDescription());
        orderItem.setDescription(originalItem.getDescription());
        orderItem.setKitchenDescription(originalItem.getKitchenDesc());
        orderItem.setProductId(originalItem.getIdBranchId());
        // The current time in milliseconds is the row id, so rows for the same product are still
        // told apart.
        orderItem.setItemId(AppController.currentTimeMillis());
        orderItem.setMenuId(AppController.resolveWorkstationCounter(definitions,
                signInService, floorId, 2, 0));
        orderItem.setQuantity(requestedQuantity);
        orderItem.setTableName("");
        orderItem.setTipAmount(defaultTipAmount);
        orderItem.setModifierGroup(originalItem.getAllowDecimal());
        orderItem.setFlagValue(0);
        orderItem.setItemRemark("");
        // The row's priority is one less than the product's meter count. With no counter,
        // getMeterCounterId returns 95465492, so the priority becomes 95465491.
        int currentMeterCount =
                Takeawayhome.this.getMeterCounterId(originalItem.getIdBranchId());
        orderItem.setPriority(currentMeterCount - 1);
        orderItem.setVariantId(0);
        orderItem.setUserIdValue(0);
        orderItem.setComboId(0);
        // A missing comment, or the literal text "null", falls back to the no-comment text.
        orderItem.setNotes(originalItem.getItemComment() != null &&
                !originalItem.getItemComment().equals("null") ?
                originalItem.getItemComment()
                : getResources().getString(R.string.no_comment_text));
        orderItem.setSlGroup(originalItem.getSlGroup());
        orderItem.setSlFunction(originalItem.getSlFunction());
        orderItem.setPriceLevel1(originalItem.getPriceLevel1());
        orderItem.setPriceLevel2(originalItem.getPriceLevel2());
        orderItem.setPriceLevel3(originalItem.getPriceLevel3());
        orderItem.setPriceLevel4(originalItem.getPriceLevel4());
        orderItem.setPrintout1(originalItem.getPrintout1());
        orderItem.setPrintout2(originalItem.getPrintout2());
        orderItem.setPrintout4(originalItem.getPrintout4());
        orderItem.setPrintout5(originalItem.getPrintout5());
        orderItem.setPrintout6(originalItem.getPrintout6());


        Double unitPrice;

        // Included items marked free are priced 0. Otherwise explicitMenuId picks the price level.
        // -1 takes the current mode, and -11 from there the workstation's counter. 2 to 4 take
        // levels 2 to 4, while 1 and any other value take level 1. For example, mode 3 prices a
        // row at its level-3 price and mode 7 at level 1.
        if (shouldUseZeroAmount) {
            unitPrice = 0.0;
        } else {

            if (explicitMenuId == -1) {
                explicitMenuId = orderMode;
                if (explicitMenuId == -11)
                    explicitMenuId = AppController
                            .resolveWorkstationCounter(definitions,
                                    signInService, floorId, 1, 0);
            }
            if (explicitMenuId == 1) {
                unitPrice = orderItem
                        .getPriceLevel1();

            } else {


                if (explicitMenuId == 2) {
                    unitPrice = orderItem
                            .getPriceLevel2();

                } else if (explicitMenuId == 3) {

                    unitPrice = orderItem
                            .getPriceLevel3();

                } else if (explicitMenuId == 4) {

                    unitPrice = orderItem
                            .getPriceLevel4();

                } else {
                    unitPrice = orderItem
                            .getPriceLevel1();


                }
            }
        }

        orderItem.setUnitPrice(unitPrice);

        // -1 adds a normal item; 1 asks for a price, 2 for a quantity, 4 for the tip amount and 5
        // for both quantity and price. 3 adds the row only when the cart already has rows. Any
        // other value adds nothing and only logs.
        switch (orderItem.getSlFunction().intValue()) {
            case -1:
                // A formula of -1 hands the rows to FormulaDialog. They arrive in
                // applyGroupedItems, and this row itself is never added.
                if (originalItem.getFormula().intValue() == -1) {
                    FormulaDialog.getInstance().showFormulaDialog(this,
                            salesItems.indexOf(originalItem), floorId, orderMode,
                            new FormulaDialog.OnFormulaSavedListener() {
                                @Override
                                public void onFormulaSaved(List<OrderItem> items) {
                                    applyGroupedItems(orderItem, items);
                                }
                            });
                } else {
                    if (originalItem.getModifier1() > 0
                            || originalItem.getModifier2() > 0
                            || originalItem.getModifier3() > 0) {

                        int group1Id = originalItem.getModifier1();
                        int group2Id = originalItem.getModifier2();
                        int group3Id = originalItem.getModifier3();
                        // rowIndex -1 marks a row with modifiers. The cart's typed quantity entry
                        // refuses rows whose rowIndex is not 0.
                        orderItem.setRowIndex(-1);
                        orderAdapter.addItem(orderItem);
                        // The modifier queue starts again for this item; both group builders
                        // append to it in group order.
                        itemGroups2 = new ArrayList<>();

                        List<Double> group1Prices = new ArrayList<>();
                        List<Double> group2Prices = new ArrayList<>();
                        List<Double> group3Prices = new ArrayList<>();

                        // Special modifier links for this item are collected by their mode, 1 to
                        // 3. The lists hold sales item ids even though they are named as prices.
                        for (POJO_SD_SALESITEMSSPMOD specialMod : definitions.getSalesItemsSpmod()) {

                            if (specialMod.getMainSalesItemId().equals(originalItem.getIdBranchId().intValue())) {
                                switch (specialMod.getMode()) {
                                    case 1:
                                        group1Prices.add(Double.valueOf(specialMod.getSalesItemId().intValue()));
                                        break;
                                    case 2:
                                        group2Prices.add(Double.valueOf(specialMod.getSalesItemId().intValue()));
                                        break;
                                    case 3:
                                        group3Prices.add(Double.valueOf(specialMod.getSalesItemId().intValue()));
                                        break;
                                }
                            }
                        }

                        // A group id of -2 means the item names its modifiers directly through the
                        // special links; any other value is looked up as a group id. The three
                        // groups stay in order, and that order is the order of the dialogs.
                        if (group1Id == -2) {
                            addCourseGroup(originalItem.getMisc1(),
                                    originalItem.getMod1Mandatory(), group1Prices);
                        } else {
                            buildGroupItems(originalItem, group1Id, -1, -1);
                        }

                        if (group2Id == -2) {
                            addCourseGroup(originalItem.getMisc2(),
                                    originalItem.getMod2Mandatory(), group2Prices);
                        } else {
                            buildGroupItems(originalItem, -1, group2Id, -1);
                        }

                        if (group3Id == -2) {
                            addCourseGroup(originalItem.getMisc3(),
                                    originalItem.getMod3Mandatory(), group3Prices);
                        } else {
                            buildGroupItems(originalItem, -1, -1, group3Id);
                        }

                        // The first group's dialog starts here with the row's unit price as cost,
                        // and promptModifiers opens the others one after another. Explicit lists
                        // are shown as they are; group lists are filtered from salesItems by the
                        // group id kept in the payload's total.
                        if (itemGroups2.size() != 0) {
                            OrderPayload payload = itemGroups2.get(0);
                            List<POJO_SD_SALESITEMS> modifierItems = payload.getPrinted() ?
                                    payload.getItems() :
                                    AppController.getInstance()
                                            .filterSalesItems(salesItems, payload.getTotal());
                            promptModifiers(orderItem.getUnitPriceValue(), 0,
                                    payload.getTableId(), payload.getGuestCount(),
                                    modifierItems, 0);
                        }
                    } else {
                        orderAdapter.addItem(orderItem);
                    }
                    // Runs as soon as the row is in the cart; modifiers picked later in the dialog
                    // come after it in the list.
                    addIncludedItems(orderItem);
                }
                break;

            case 1:
                // The row is added only from the dialog's single-value callback, with the entered
                // value as unit price; the two-value callback does nothing.
                AskEnterPriceDialog.getInstance()
                        .show(this, 29, 0, new AskEnterPriceDialog.PriceListener() {
                            @Override
                            public void onAmountEntered(Double q) {
                                orderItem.setUnitPrice(q);
                                orderAdapter.addItem(orderItem);
                                addIncludedItems(orderItem);
                            }

                            @Override
                            public void onAmountAndPriceEntered(Double quantity, Double price) {

                            }
                        });
                break;

            // Same pattern, with the entered value as the quantity.
            case 2:
                AskEnterPriceDialog.getInstance()
                        .show(this, 19, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
                            @Override
                            public void onAmountEntered(Double q) {
                                orderItem.setQuantity(q);
                                orderAdapter.addItem(orderItem);
                                addIncludedItems(orderItem);
                            }

                            @Override
                            public void onAmountAndPriceEntered(Double quantity, Double price) {

                            }
                        });
                break;

            case 3:
                // A type-3 row is only accepted after another row; it is marked with user id value
                // 2.
                if (orderItems.size() != 0) {
                    orderItem.setUserIdValue(2);
                    orderAdapter.addItem(orderItem);
                    addIncludedItems(orderItem);
                }
                break;

            // Same pattern, with the entered value as the tip amount.
            case 4:
                AskEnterPriceDialog.getInstance()
                        .show(this, 39, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
                            @Override
                            public void onAmountEntered(Double q) {
                                orderItem.setTipAmount(q);
                                orderAdapter.addItem(orderItem);
                                addIncludedItems(orderItem);
                            }

                            @Override
                            public void onAmountAndPriceEntered(Double quantity, Double price) {

                            }
                        });
                break;

            // Only the two-value callback adds the row, setting both quantity and price.
            case 5:
                AskEnterPriceDialog.getInstance()
                        .show(this, 59, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
                            @Override
                            public void onAmountEntered(Double q) {

                            }

                            @Override
                            public void onAmountAndPriceEntered(Double quantity, Double price) {
                                orderItem.setQuantity(quantity);
                                orderItem.setUnitPrice(price);
                                orderAdapter.addItem(orderItem);
                                addIncludedItems(orderItem);
                            }
                        });
                break;

            default:
                Log.e("Error:", "item haven't SL_FUNCTION");
        }

        // Runs straight after the switch, before any dialog is answered, so the product's counter
        // drops by one even while a dialog still has to add the row.
        updateMeterCount(Double.parseDouble("" + orderItem.getProductIdValue()),
                true);
        // The flag is only set by the command-menu search.
        if (isAddingItem) {
            isAddingItem = false;
            Toast.makeText(this, "Item Added Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the picked customer and confirms with a toast.
     */
    private void updateCustomer(POJO_SD_CUSTOMERINFO cust) {
        applyCustomerInfo(cust);
        Toast.makeText(this, "Customer Updated Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * When a customer is already set, replacing it needs confirmation; otherwise the customer is
     * applied at once. A null selection is ignored.
     */
    private void confirmCustomerUpdate(POJO_SD_CUSTOMERINFO cust) {
        if (cust != null) {
            try {
                if (customerId != -1) {
                    ConfirmDialog.getInstance()
                            .show(this, getResources().getString(R.string.update_cust_confirmation_msg)
                                    , new ConfirmDialog.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            updateCustomer(cust);
                                        }
                                    });
                    return;
                }
                applyCustomerInfo(cust);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Online recall of a held order by its position in heldOrders. The server is sent the hold id;
     * on an OK status the held rows go back into the cart and the entry is removed locally.
     */
    private void recallHoldOrder(int orderPosition) {

        final HoldOrdersPojo selectedOrder = heldOrders.get(orderPosition);
        RequestParams params = new RequestParams();
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("workstationid", "" +
                AppController.getInstance().loadActiveUser().getWorkstationNumber());
        params.put("holdid", "" + selectedOrder.getHoldId());

        new AsyncRestClient(Takeawayhome.this, AppConstants.recallOrderPath, params, "", new AsyncRestClient.AsyncResponseListener () {
            @Override
            public void onSuccess5(JSONObject response, Header[] header) {
                AppController.hideProgress();

                try {
                    new GsonBuilder().create();

                    JSONObject object = response.getJSONObject("response");
                    if (object.getString("status").equals("OK")) {
                        orderAdapter.addItems(selectedOrder.getItems());
                        heldOrders.remove(orderPosition);

                        // The recall key is hidden once no held orders remain.
                        if (heldOrders.isEmpty())
                            actionRecallText.setVisibility(View.INVISIBLE);
                        // isHoldMode comes from role config 526 at status 0. While it is set,
                        // recalled rows cannot be deleted with the minus key, and
                        // attachSwipeHelper receives isVoid true.
                        canRemoveItems = !isHoldMode;
                        layoutManager.attachToRecyclerView(null);
                        attachSwipeHelper(isHoldMode);
                    } else {
                        Log.d("TakeAway", "" + object.getJSONArray("message"));
                    }

                } catch (JSONException e) {
                    AppController.hideProgress();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                Log.e("Takeaway", message);

                AppController.showAlert(getResources().getString(R.string.appMessage), "Failed to Recall orders, Please try again"
                        , Takeawayhome.this);
            }

        });


    }

    /**
     * Offline recall. The held orders are read again from storage, the chosen one goes into the
     * cart and is removed from storage, and the swipe directions are set as in recallHoldOrder.
     */
    private void removeSavedOrder(int orderPosition) {
        groupedOrders = AppController.getInstance().loadHold();
        orderAdapter.addItems(groupedOrders.get(orderPosition));
        groupedOrders.remove(orderPosition);
        if (groupedOrders.size() == 0)
            actionRecallText.setVisibility(View.INVISIBLE);
        AppController.getInstance().saveHold(groupedOrders);
        canRemoveItems = !isHoldMode;
        layoutManager.attachToRecyclerView(null);
        attachSwipeHelper(isHoldMode);
    }

    /**
     * Lowers the row's unit price by a percentage and redraws. The price is changed in place, so a
     * second discount applies to the already reduced price. For example, 20.00 at 15% becomes 20 -
     * 0.2 × 15 = 17.00, and another 15% gives 14.45.
     */
    private void applyDiscount(int position, int percentage) {
        OrderItem item = orderItems.get(position);
        Double reduced = item.getUnitPriceValue() -
                ((item.getUnitPriceValue() / 100.0) * percentage);

        item.setUnitPrice(reduced);
        orderAdapter.notifyItemChanged(position);
        updateTotals();
    }

    /**
     * Turns every cart row into a void line for the chosen reason, then runs recalculateTotals,
     * which also submits the order. Each row gets quantity 1, tax amount 1.0 and a negated price
     * (12.50 becomes -12.50, 0 stays 0). sendToPrinter sets copy count -1, which buildReceiptData
     * prints with a minus sign.
     */
    private void applyVoid(List<POJO_SD_VOIDDETAILS> voidDetails,
                           int selection, boolean sendToPrinter) {

        voidId =
                voidDetails.get(selection).getVoidId();
        // addCancellationLines prints this description on every cancellation block.
        lastScannedCode = voidDetails.get(selection).getVoidDescription();

        for (OrderItem item : orderItems) {
            item.setQuantity(1.0);
            item.setComboId(0);
            Double originalPrice = item.getUnitPriceValue() == null ? 0.0 : item.getUnitPriceValue();

            item.setUnitPrice(originalPrice != 0 ?
                    -originalPrice : originalPrice);

            item.setSendStatus(voidDetails.get(selection).getVoidId());

            item.setTaxAmount(item.getQuantity());
            item.setCopyCount(sendToPrinter ? -1 : 0);
            item.setPrintBatch(1);
        }

        recalculateTotals();
    }

    /**
     * The handler is set again on every start, since handleResult restarts scanning through here
     * after each code.
     */
    private void startScanner(int cameraId) {
        scannerView.setResultHandler(this);

        scannerView.startCamera(cameraId);
    }

    /**
     * Like requestSession, except that without a connection the session is ended locally.
     */
    private void requestSessionData() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            sendRequest(this, AppConstants.logoutPath, params, "");
        } else {
            AppController.getInstance().logout(this, signInService);
        }
    }

    /**
     * Before Android 6 permissions are granted at install, so nothing counts as missing there.
     */
    private boolean isPermissionMissing(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles a tap on a grid label by its status. -1 adds every sales item with that product id;
     * -2 opens the items of that group; -3 adds only the first match. Any other value switches the
     * grid to another page of labels.
     */
    private void onLabelClicked(int labelIndex) {
        if (labels.get(labelIndex).getStatus() == -1) {

            for (int item = 0; item < salesItems.size(); item++) {
                if (labels.get(labelIndex).getProductId().equals(
                        salesItems.get(item).getIdBranchId())) {
                    // A price of 0.0 means tip amount 0, so the row counts its quantity once.
                    addItemOnUi(salesItems.get(item),
                            false, 1.0, 000.0, -1);
                }
            }
        } else if (labels.get(labelIndex).getStatus() == -2) {

            final List<POJO_SD_SALESITEMS> items = new ArrayList<>();
            for (int item = 0; item < salesItems.size(); item++) {
                if (labels.get(labelIndex).getProductId().equals(
                        salesItems.get(item).getSlGroup())) {
                    items.add(salesItems.get(item));
                }
            }

            if (items.size() != 0)
                GroupDialog.getInstance().showGroupDialog(this, items, getResources()
                                .getString(R.string.group_items_text) + labels.get(labelIndex).getLabelName(),
                        new GroupDialog.GroupSelectListener() {
                            @Override
                            public void onGroupItemSelected(int index, Double price) {
                                // The value GroupDialog returns is passed as the third argument,
                                // which addItemToOrder uses as the row's quantity.
                                addItemOnUi(items.get(index), false, price, 0.0, -1);
                            }
                        });

        } else if (labels.get(labelIndex).getStatus() == -3) {

            for (int item = 0; item < salesItems.size(); item++) {
                if (labels.get(labelIndex).getProductId().equals(
                        salesItems.get(item).getIdBranchId())) {
                    addItemOnUi(salesItems.get(item), false, 1.0, 000.0, -1);
                    break;
                }
            }
        } else {

            List<SD_SHOWLABLES> items = new ArrayList<>();

            // For example, a label with status 3 gives group 2 and shows labels numbered above 80
            // up to 120; status 1 shows labels above 0 up to 40.
            int group = labels.get(labelIndex).getStatus().intValue() - 1;

            // each page holds 40 label positions
            for (int item = 0; item < labels.size(); item++) {

                if (labels.get(item).getLabelNumber() > (40 * group) &&
                        labels.get(item).getLabelNumber() <= (40 * (group + 1))) {
                    items.add(labels.get(item));
                }
            }

            // Only the grid adapter's item list changes. The main key rebuilds the adapter from
            // the full label list through setupItemsAdapter.
            itemsAdapter.setItems(items);
        }
    }

    /**
     * Queues the cash-drawer command for the workstation's receipt printers. This happens only
     * when payment type 1 opens the drawer (-1) and the signed-in employee has open code 1;
     * otherwise nothing is queued.
     */
    private void printNoSaleRecord() {
        POJO_SD_PAYMENTTYPE type = findDefaultPaymentType();
        POJO_GC_EMPLOYEE employee = AppController.findEmployee(definitions, signInService);
        if (type != null &&
                type.getOpenCashDrawer() == -1 &&
                employee != null && employee.getOpenCode() == 1) {

            List<PrintData> cashMachineData = new ArrayList<>();
            PrintData openCashMachine = new PrintData();
            openCashMachine.setText("pNOSALE 0 25 250");
            openCashMachine.setStyle("p 0 25 250");
            cashMachineData.add(openCashMachine);

            // Workstation fields 3 and 4 hold the two receipt printer ids. An empty field is
            // skipped, and the second is skipped when it equals the first.
            String printer1 = AppController.getInstance()
                    .getWorkstationField(3, definitions.getWorkstation());
            String printer2 = AppController.getInstance()
                    .getWorkstationField(4, definitions.getWorkstation());
            List<PrintListPOJO> lists = AppController.getInstance().loadPrintList();
            if (!printer1.isEmpty()) {
                lists.add(new PrintListPOJO(printer1, cashMachineData));
            }

            if (!printer2.isEmpty() &&
                    !printer1.equals(printer2)) {
                lists.add(new PrintListPOJO(printer2, cashMachineData));
            }

            AppController.getInstance().savePrintList(lists);
        }
    }

 /**
  * Opens the command menu for this role and runs the action tied to the chosen entry's status.
  * Each status is tested in its own if, so one choice runs only the block for its status. Actions
  * that need the server show the no-connection dialog while offline.
  */
 private void showActionMenu() {
        CommandDialog.newInstance().show(this,
                2, employeeConfigs, gcConfigs, itemGroups,
                new CommandDialog.OnCommandSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {


                        // 478 and -21 both set the customer count; 478 also copies it into
                        // AppConstants.syncCount.
                        if (itemGroups.get(position).getStatus() == 478) {

                            AmountInputDialog dlg = AmountInputDialog.getInstance();
                            dlg.show(Takeawayhome.this, getResources().getString(
                                            R.string.enter_no_cust_msg),
                                    "Number",
                                    new AmountInputDialog.AmountListener() {
                                        @Override
                                        public void onAmountEntered(Double amount) {
                                            // The amount is truncated, so 3.7 becomes 3.
                                            Integer opNumber = (int) ((double) amount);
                                            orderTotals.setCourseId(opNumber);
                                            AppConstants.syncCount = opNumber;
                                        }
                                    });
                        }
                        if (itemGroups.get(position).getStatus() == -21) {

                            AmountInputDialog dlg = AmountInputDialog.getInstance();
                            dlg.show(Takeawayhome.this, getResources().getString(
                                            R.string.enter_no_cust_msg),
                                    "Number",
                                    new AmountInputDialog.AmountListener() {
                                        @Override
                                        public void onAmountEntered(Double amount) {
                                            Integer opNumber = (int) ((double) amount);
                                            orderTotals.setCourseId(opNumber);

                                        }
                                    });
                        }

                        // 341 picks a customer with confirmation when one is already set; 398
                        // clears the customer.
                        if (itemGroups.get(position).getStatus() == 341) {
                            if(definitions.getCustomerInfo()!=null) {
                                pickCustomerAndConfirm();
                            }
                        }

                        if (itemGroups.get(position).getStatus() == 398) {
                            clearCustomerSelection();

                        }

                        // 44 sets meter counters. Each selected range sends its start as the
                        // product id and its end as the new count, and an empty selection only
                        // shows a notice.
                        if (itemGroups.get(position).getStatus() == 44) {
                            SetCounterSearchDialog.getInstance().show(Takeawayhome.this, new SetCounterSearchDialog.SelectedItemsListener() {
                                @Override
                                public void onItemsSelected(List<Range> selectedItems) {
                                    RequestParams map = new RequestParams();
                                    map.put("x-session", "" + signInService.getTerminal());
                                    map.put("omega_customerid", "" + signInService.getAddress());
                                    for(int i=0;i<selectedItems.size();i++){
                                        map.put("items[" + i + "][ID]", selectedItems.get(i).getStart());
                                        map.put("items[" + i + "][QTY]", selectedItems.get(i).getEnd());
                                    }
                                    if (selectedItems.size() != 0) {
                                        updateMeterCounters(map,selectedItems,false);
                                    } else {
                                        Toast.makeText(Takeawayhome.this,getResources().getString(R.string.set_counter_msg),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        if(itemGroups.get(position).getStatus()==45){
                            // Meter counters are cleared only with a network connection. Otherwise
                            // the same no-internet OK dialog as the other online commands is
                            // shown.
                            if(AppController.getInstance().isInternetAvailable(Takeawayhome.this)){
                                clearMeterCounters();

                            }else {
                                OkDialog dialog = OkDialog.getInstance();
                                dialog.show(Takeawayhome.this, getString(R.string.noInternet),
                                        new OkDialog.OnOkListener() {
                                            @Override
                                            public void onOkClicked() {
                                            }
                                        });
                            }
                        }
// Add Invoice Remark
                        if (itemGroups.get(position).getStatus() == 386) {
                            // 386 edits the invoice remark; with no rows an alert is shown
                            // instead. When the remark is empty, the placeholder text is passed as
                            // the dialog's starting text.
                            if(orderItems.size()!=0) {
                                String remark = orderTotals.getTitle();
                                if(remark.isEmpty()) {
                                    remark = getResources().getString(R.string.write_here);
                                }
                                RemarkDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.invoice_remark), remark,
                                        new RemarkDialog.OnRemarkListener() {
                                            @Override
                                            public void onSubmit(String newRemark, Dialog dialog) {
                                                dialog.dismiss();
                                                orderTotals.setTitle(newRemark);
                                            }

                                            @Override
                                            public void onCancel() {
                                                refreshOrderView();
                                            }
                                        });

                            } else {
                                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg),Takeawayhome.this);
                            }
                        }

                        // Add Kitchen Remark
                        if (itemGroups.get(position).getStatus() == 387) {
                            // 387 edits the kitchen remark the same way. buildOrderJson sends it
                            // with every row, and the kitchen tickets print it.
                            if(orderItems.size()!=0) {
                                String remark = orderTotals.getReference();
                                if(remark.isEmpty()) {
                                    remark = getResources().getString(R.string.write_here);
                                }
                                RemarkDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.cmd_kitchen_remark), remark,
                                        new RemarkDialog.OnRemarkListener() {
                                            @Override
                                            public void onSubmit(String newRemark, Dialog dialog) {
                                                dialog.dismiss();
                                                orderTotals.setReference(newRemark);
                                            }

                                            @Override
                                            public void onCancel() {
                                                refreshOrderView();
                                            }
                                        });

                            } else {
                                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg),Takeawayhome.this);
                            }

                        }

                        // 43 shows the selected row's ingredients from the server; without a
                        // selection an alert is shown.
                        if (itemGroups.get(position).getStatus() == 43) {
                            int selectedIndex = AppController.findSelectedIndex(orderItems);
                            if (selectedIndex == -1) {
                                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg),Takeawayhome.this);
                            } else {
                                if (AppController.getInstance().isInternetAvailable(Takeawayhome.this)) {
                                    requestIngredients(selectedIndex);

                                } else {
                                    OkDialog dialog = OkDialog.getInstance();
                                    dialog.show(Takeawayhome.this, getString(R.string.noInternet),
                                            new OkDialog.OnOkListener() {
                                                @Override
                                                public void onOkClicked() {
                                                }
                                            });
                                }
                            }
                        }

                        // Add Item Remark
                        if (itemGroups.get(position).getStatus() == 388) {
                            // 388 edits the selected row's remark, the same as a right swipe on
                            // that row.
                            int selectedIndex = AppController.findSelectedIndex(orderItems);
                            if (selectedIndex == -1) {
                                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg),Takeawayhome.this);
                            } else {
                                String remark = orderItems.get(selectedIndex).getItemRemark();
                                if(remark.isEmpty()) {
                                    remark = getResources().getString(R.string.write_here);
                                }
                                RemarkDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.item_remark),
                                        remark, new RemarkDialog.OnRemarkListener() {
                                            @Override
                                            public void onSubmit(String newRemark, Dialog dialog) {
                                                dialog.dismiss();
                                                orderItems.get(selectedIndex).setItemRemark(""+newRemark);
                                                refreshOrderView();
                                            }

                                            @Override
                                            public void onCancel() {
                                                refreshOrderView();
                                            }
                                        });
                            }

                        }

                        // 506 records a complaint. Without a customer the customer picker comes
                        // first, and it opens the complaint box after a pick.
                        if(itemGroups.get(position).getStatus() == 506 ){
                            if(orderTotals.getTableNumber() == -1){
                                pickCustomer();
                            }else {
                                showComplaintDialog();
                            }

                        }

                        // Void
                        if (itemGroups.get(position).getStatus() == 19) {
                            // 19 opens the cash drawer through voidOrder.
                            if(AppController.getInstance().isInternetAvailable(Takeawayhome.this)){
                                voidOrder();
                            }else {
                                OkDialog dialog = OkDialog.getInstance();
                                dialog.show(Takeawayhome.this, getString(R.string.noInternet),
                                        new OkDialog.OnOkListener() {
                                            @Override
                                            public void onOkClicked() {
                                            }
                                        });
                            }

                        }


                        // 20 starts a refund of the whole cart; with an empty cart nothing
                        // happens.
                        if (itemGroups.get(position).getStatus() == 20) {
                            if(orderItems.size()!=0) {
                                orderAdapter.setSelectable(true);
                                startRefund();
                            }
                        }

                        // 17 opens the mode dialog.
                        if (itemGroups.get(position).getStatus() == 17) {
                            showModeDialog();
                        }

                        itemGroups.get(position).getStatus();

                        // 41 lists the server's order traces.
                        if (itemGroups.get(position).getStatus() == 41) {
                            if(AppController.getInstance().isInternetAvailable(Takeawayhome.this)){
                                showOrdersList();
                            }else {
                                OkDialog dialog = OkDialog.getInstance();
                                dialog.show(Takeawayhome.this, getString(R.string.noInternet),
                                        new OkDialog.OnOkListener() {
                                            @Override
                                            public void onOkClicked() {
                                            }
                                        });
                            }

                        }

                        // 46 searches items; with isLoading2 the search is limited to the
                        // workstation menu.
                        if (itemGroups.get(position).getStatus() == 46) {
                            int menuIndex = isLoading2 ? AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0) : -1;
                            ItemSearchDialog.getInstance().show(Takeawayhome.this, definitions, menuIndex, new ItemSearchDialog.QuantityListener() {
                                @Override
                                public void onQuantityChanged(int position, int qty) {
                                    isAddingItem = true;
                                    // The dialog position indexes salesItems directly, and the
                                    // chosen quantity goes in as the last argument, which
                                    // addItemToOrder reads as the menu id.
                                    addItemOnUi(salesItems.get(position), false, 1.0, 0.0, qty);
                                }
                            });
                        }

                        // 514 shows the selected row's comment, or a notice when it has none or
                        // holds the literal "null".
                        if (itemGroups.get(position).getStatus() == 514) {
                            int selectedIndex = AppController.findSelectedIndex(orderItems);
                            if (selectedIndex == -1) {
                                AppController.showAlert(getString(R.string.appAlert),getResources().getString(R.string.choose_added_item_msg),Takeawayhome.this);
                            } else {
                                String itemNotes = ""+orderItems.get(selectedIndex).getNotes();
                                if(itemNotes.equals("") || itemNotes.equals("null")) {
                                    AppController.showAlert(getResources().getString(R.string.comments_on_menu_title), getResources().getString(R.string.item_has_no_comment_msg),Takeawayhome.this);
                                }else {
                                    AppController.showAlert(getResources().getString(R.string.comments_on_menu_title), ""+itemNotes,Takeawayhome.this);
                                }
                            }

                        }

                        // -23 lists copies of the availability entries for the workstation's menu,
                        // or shows a not-found toast when there are none.
                        if(itemGroups.get(position).getStatus() == -23){

                            List<POJO_SD_SALESITEMAVAILABLE> temp = definitions.getSalesItemsAvailable();
                            List<POJO_SD_SALESITEMAVAILABLE> temp2 = new ArrayList<>();
                            int menuId = AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0);
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).getMenuId().intValue() == menuId) {
                                    temp2.add(new POJO_SD_SALESITEMAVAILABLE(temp.get(i)));
                                }
                            }

                            if(temp2.size()!=0) {
                                UnavailableItemsDialog.newInstance().show(Takeawayhome.this, temp2, definitions, new UnavailableItemsDialog.ItemsDialogListener() {
                                });
                            } else {
                                Toast.makeText(Takeawayhome.this,getResources().getString(R.string.not_found_msg),Toast.LENGTH_SHORT).show();
                            }
                        }
                        // -55 opens the camera scanner, asking for the camera permission first
                        // when it is missing.
                        if(itemGroups.get(position).getStatus() == -55){
                            if (isPermissionMissing(Manifest.permission.CAMERA) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                            } else {
                                scannerContainer.setVisibility(View.VISIBLE);
                                startScanner(0);
                            }

                        }


                    }
                });

    }

    /**
     * Shows one modifier dialog and adds each picked modifier as a row after its item. When the
     * target count is reached, or the dialog closes under the conditions in onClose, the next
     * group in itemGroups2 is shown by calling this method again with index + 1.
     */
    private void promptModifiers(
            Double itemCost,                                    // 0.0 keeps the modifiers free of charge
            int index,                                          // current group index
            int modifierCount,                                  // picks after which the dialog closes
            int waiterId,
            List<POJO_SD_SALESITEMS> modifiers,                 // list of modifier items to show
            int modifierGroup                                   // 1 closes the dialog after a single pick
    ) {
        // The list is a new ArrayList but holds the same sales item objects, so setting the rank
        // here also changes them in salesItems.
        List<POJO_SD_SALESITEMS> items = new ArrayList<>(modifiers);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setRank(1);
        }
        // A single-pick dialog always closes after one pick and never moves on to the next group.
        if (modifierGroup == 1) modifierCount = 1;
        addedCount = 0;
        // Copied into a new variable because the callbacks can only capture effectively final
        // values, and the parameter is reassigned above.
        int targetCount = modifierCount;

        ModifierDialog dlg = ModifierDialog.create();
        // Kept in the field so the pick callback can call applyModifiers on it.
        modifierDialog =dlg;
        dlg.show(this, modifierCount, waiterId, items, getResources().getString(R.string.modifiers_text), floorId, orderMode, new ModifierDialog.ModifierDialogListener() {
            @Override
            public void onItemSelected(int modIndex,Dialog dialog) {

                try {
                    OrderItem newItem = new OrderItem();
                    newItem.setMenuDescription(items.get(modIndex).getMenuDescription());
                    newItem.setDescription(items.get(modIndex).getDescription());
                    newItem.setKitchenDescription(items.get(modIndex).getKitchenDesc());
                    newItem.setProductId(items.get(modIndex).getIdBranchId());
                    newItem.setItemId(AppController.currentTimeMillis());
                    // The seat number carries the workstation's menu counter.
                    newItem.setSeatNumber(AppController.resolveWorkstationCounter(definitions,signInService,
                            floorId, 2, 0));
                    // The quantity is the item's rank, which is 1 unless the dialog changed it.
                    newItem.setQuantity(items.get(modIndex).getRank() != 0 ? Double.parseDouble(items.get(modIndex).getRank() + "") : 1);
                    newItem.setTipAmount(0.0);
                    newItem.setNotes(items.get(modIndex).getItemComment() != null && !items.get(modIndex).getItemComment().equals("null") ? items.get(modIndex).getItemComment() : getResources().getString(R.string.no_comment_text));
                    newItem.setTableName("");
                    newItem.setModifierGroup(items.get(modIndex).getAllowDecimal());
                    newItem.setFlagValue(0);

                    newItem.setItemRemark("");
                    // User id value 1 and variant 1 mark the row as a modifier added here.
                    newItem.setUserIdValue(1);
                    newItem.setComboId(0);
                    newItem.setVariantId(1);
                    newItem.setSlGroup(items.get(modIndex).getSlGroup());
                    newItem.setSlFunction(items.get(modIndex).getSlFunction());

                    newItem.setPriceLevel1(items.get(modIndex).getPriceLevel1());
                    newItem.setPriceLevel2(items.get(modIndex).getPriceLevel2());
                    newItem.setPriceLevel3(items.get(modIndex).getPriceLevel3());
                    newItem.setPriceLevel4(items.get(modIndex).getPriceLevel4());
                    newItem.setPrintout1(items.get(modIndex).getPrintout1());
                    newItem.setPrintout2(items.get(modIndex).getPrintout2());
                    newItem.setPrintout4(items.get(modIndex).getPrintout4());
                    newItem.setPrintout5(items.get(modIndex).getPrintout5());
                    newItem.setPrintout6(items.get(modIndex).getPrintout6());
                    // A zero cost keeps the modifier free. Otherwise it is priced by mode like a
                    // normal row, so with cost 5.0 and mode 2 the row gets its own level-2 price,
                    // not 5.0.
                    Double effectiveUnitPrice = itemCost;
                    if (!itemCost.equals(0.0)) {
                        int mode = orderMode;
                        // -11: the price level comes from the workstation settings
                        if (mode == -11) {
                            mode = AppController.resolveWorkstationCounter(definitions,signInService,
                                    floorId, 1, 0);
                        }
                        switch (mode) {
                            case 1:
                            default:
                                effectiveUnitPrice = newItem.getPriceLevel1();
                                break;
                            case 2:
                                effectiveUnitPrice = newItem.getPriceLevel2();
                                break;
                            case 3:
                                effectiveUnitPrice = newItem.getPriceLevel3();
                                break;
                            case 4:
                                effectiveUnitPrice = newItem.getPriceLevel4();
                                break;
                        }
                    }
                    newItem.setUnitPrice(effectiveUnitPrice);
                    orderAdapter.addItem(newItem);
                    addIncludedItems(newItem);
                    modifierDialog.applyModifiers(orderAdapter,newItem,items.get(modIndex));
                    // Adds the rank, or 1 for rank 0. With a target of 2 and ranks of 1, the
                    // second pick closes the dialog and opens the next group.
                    addedCount += items.get(modIndex).getRank() != 0 ? items.get(modIndex).getRank() : 1;
                    if(modifierGroup == 1){
                        dialog.dismiss();
                    }else if (targetCount != 0 && addedCount == targetCount) {
                        dialog.dismiss();
                        if (index + 1 < itemGroups2.size()) {
                            OrderPayload nextGroup = itemGroups2.get(index + 1);
                            List<POJO_SD_SALESITEMS> existing = nextGroup.getPrinted() ? nextGroup.getItems() : AppController.getInstance()
                                    .filterSalesItems(salesItems, nextGroup.getTotal());
                            promptModifiers(itemCost, index + 1, nextGroup.getTableId(), nextGroup.getGuestCount(), existing,0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(Dialog dialog) {
                dialog.dismiss();
                // Closing moves on to the next group only when the target was met, there is no
                // target, or waiterId is -1. A single-pick dialog never moves on.
                if (modifierGroup != 1 && (addedCount == targetCount || targetCount == 0 || waiterId == -1)) {
                    if (index + 1 < itemGroups2.size()) {
                        OrderPayload nextGroup = itemGroups2.get(index + 1);
                        List<POJO_SD_SALESITEMS> existing = nextGroup.getPrinted() ? nextGroup.getItems() :
                                AppController.getInstance().filterSalesItems(salesItems, nextGroup.getTotal());
                        promptModifiers(itemCost, index + 1, nextGroup.getTableId(), nextGroup.getGuestCount(), existing, 0);
                    }
                }
            }
        });
    }
    /**
     * Adds the receipt lines to the stored print list once for each of the workstation's two
     * receipt printers (fields 3 and 4). Both entries are added whenever both fields are set, even
     * for the same printer, but then only the first is flagged as sent. The flag needs payment
     * type 1 to open the drawer and the employee to have open code 1.
     */
    private void addPrintLists(List<PrintData> printData) {
        List<PrintListPOJO> printList = AppController.getInstance().loadPrintList();
        String kitchenOne = AppController.getInstance().getWorkstationField(3, definitions.getWorkstation());
        String kitchenTwo = AppController.getInstance().getWorkstationField(4, definitions.getWorkstation());
        POJO_SD_PAYMENTTYPE paymentType = findDefaultPaymentType();

        POJO_GC_EMPLOYEE employee = AppController.findEmployee(definitions,signInService);


        boolean isSent = paymentType != null && paymentType.getOpenCashDrawer() == -1 && employee != null &&
                employee.getOpenCode() == 1;
        PrintListPOJO data1 = new PrintListPOJO(kitchenOne, printData);
        data1.setSent(isSent);
        PrintListPOJO data2 = new PrintListPOJO(kitchenTwo, printData);
        data2.setSent(isSent && !kitchenOne.equals(kitchenTwo));
        if (!kitchenOne.isEmpty()) {
            printList.add(data1);
        }
        if (!kitchenTwo.isEmpty()) {
            printList.add(data2);
        }
        AppController.getInstance().savePrintList(printList);
    }
    /**
     * Refunds the whole cart after a reason is chosen. Quantities are negated (2 becomes -2), each
     * row's sort order takes the void id, and the reason text becomes the kitchen remark. Cart,
     * totals and definitions reach the payment screen through AppSession, and its result returns
     * to onActivityResult under request code 111.
     */
    private void startRefund() {
        List<POJO_SD_VOIDDETAILS> reasons = definitions.getVoidReasons();


        RefundDialog.getInstance().show(this, reasons, new RefundDialog.RefundListener() {
            @Override
            public void onReasonConfirmed(int i) {

                for (int i1 = 0; i1 < orderItems.size(); i1++) {
                    orderItems.get(i1).setQuantity(-orderItems.get(i1).getQuantity());
                    orderItems.get(i1).setSortOrder(reasons.get(i).getVoidId());
                }
                orderTotals.setReference(reasons.get(i).getVoidDescription());
                refreshOrderView();
                setupItemsAdapter();
                orderTotals.setPriority(AppController.getInstance().loadInvoiceNo().getInvoiceNumber());
                AppSession.getInstance().setCart(orderTotals);
                AppSession.getInstance().setItems(orderItems);
                AppSession.getInstance().setDefinitions(definitions);
                Intent intent = new Intent(Takeawayhome.this, PayCloseManagement.class);

                intent.putExtra("refund", 0);
                intent.putExtra("Action", 2);
                intent.putExtra("scr_F", floorId);
                startActivityForResult(intent, 111);
                // Makes onActivityResult refresh the meter counters when the payment screen
                // returns OK.
                isLoading = true;
                Takeawayhome.this.overridePendingTransition(0, 0);


            }

            @Override
            public void onCancel() {
                // No action required
            }
        });
    }

    /**
     * Runs addItemToOrder on the UI thread and maps the arguments: fromScan becomes
     * shouldUseZeroAmount, itemCount the quantity, price the tip amount and groupModifier the menu
     * id.
     */
    private  void addItemOnUi(POJO_SD_SALESITEMS item,boolean fromScan,Double itemCount, Double price, int groupModifier){
        activity.runOnUiThread(()->{
            addItemToOrder(item,itemCount,price,fromScan,groupModifier);
        });

    }
    // ---------- Setup adapters ----------
    private void setupCartAdapter() {

        // The cart adapter works on the same orderItems list and calls updateTotals through its
        // data-changed listener.
        orderAdapter = new TakeAwayItemAdapter(
                this,
                isDiscountApplied,
                isRefreshing,
                2,
                orderItems,
                orderTotals,
                new TakeAwayItemAdapter.OnTakeAwayItemActionListener() {
                    @Override
                    public void onQuantityEntered(Double qty, int pos) {
                        // Typed quantities only apply to rows without a modifier group value and
                        // with rowIndex 0. Rows marked for modifiers get a notice instead, and
                        // rows with a modifier group value are left as they are.
                        if (orderItems.get(pos).getModifierGroup() == null || orderItems.get(pos).getModifierGroup() == 0) {
                            if (orderItems.get(pos).getRowIndex() != 0) {
                                Toast.makeText(Takeawayhome.this, getResources().getString(R.string.item_have_modifiers_msg), Toast.LENGTH_SHORT).show();
                            } else {
                                orderItems.get(pos).setQuantity(qty);
                                refreshOrderView();
                            }

                        }
                    }

                    @Override
                    public void onMinusClicked(RecyclerView.ViewHolder vh, int pos) {
                        // Rows with combo id 1, 3 or 4 are locked; the Pay key sets 1 on every
                        // row. Above 1 the quantity drops by one. At exactly 1 the row and its
                        // children are removed if canRemoveItems and allowVoid both allow it. A
                        // fraction below 1 is left alone, so 2.5 goes to 1.5, then 0.5, and stops.
                        if (orderItems.get(pos).getComboId() != 1 && orderItems.get(pos).getComboId() != 3 && orderItems.get(pos).getComboId() != 4 &&  (orderItems.get(pos).getModifierGroup() == null || orderItems.get(pos).getModifierGroup() == 0)) {
                            if (orderItems.get(pos).getQuantity() > 1.0) {
                                orderItems.get(pos).setQuantity(orderItems.get(pos).getQuantity() - 1.0);
                                refreshOrderView();
                            }else if(!(orderItems.get(pos).getQuantity() >  1.0)){
                                if ((orderItems.get(pos).getQuantity() ==  1.0)){
                                    if (canRemoveItems && allowVoid) {
                                        removeItemWithChildren(pos);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onPlusClicked(RecyclerView.ViewHolder vh, int pos) {
                        // Items with a formula or modifiers are added again as a new row through
                        // their dialogs, rather than counted up.
                        if (orderItems.get(pos).getComboId() != 1 && orderItems.get(pos).getComboId() != 3 && orderItems.get(pos).getComboId() != 4) {
                            POJO_SD_SALESITEMS posSalesitems = null;
                            for (int i = 0; i<salesItems.size(); i++){
                                if (orderItems.get(pos).getProductIdValue().equals(salesItems.get(i).getIdBranchId())){

                                    posSalesitems = salesItems.get(i);
                                    break;
                                }
                            }
                            if(posSalesitems!=null){
                                boolean formula = posSalesitems.getFormula() == -1,
                                        modifiers = posSalesitems.getModifier1() > 0 ||
                                                posSalesitems.getModifier2() > 0 ||
                                                posSalesitems.getModifier3() > 0;
                                if (formula || modifiers) {
                                    addItemOnUi(posSalesitems,false, 1.0, 0.0, -1);
                                    return;
                                }
                            }

                            // Rows with a modifier group value get a separate copy with quantity
                            // 1, print batch 0 and a new id; other rows simply count up by one.
                            if (orderItems.get(pos).getModifierGroup() != null && orderItems.get(pos).getModifierGroup() != 0){
                                OrderItem repeatItem = new OrderItem(orderItems.get(pos));
                                repeatItem.setQuantity(1.0);
                                repeatItem.setPrintBatch(0);
                                repeatItem.setComboId(0);
                                repeatItem.setItemId(AppController.currentTimeMillis());
                                orderAdapter.addItem(repeatItem);
                            }else {
                                orderItems.get(pos).setQuantity(orderItems.get(pos).getQuantity() + 1.0);
                                refreshOrderView();
                            }
                        }
                    }


                    @Override
                    public void onSeatClicked(int pos, int seat) {

                    }

                    @Override
                    public void onCourseClicked(int pos, int course) {

                    }
                },
                new TakeAwayItemAdapter.OnDataChangedListener() {
                    @Override
                    public void onDataChanged() {
                        updateTotals();
                    }
                });

        orderView.setAdapter(orderAdapter);
    }

    /**
     * Rebuilds the label grid. The menu filter is the workstation's menu counter only when
     * isLoading2 is on, and -1 otherwise.
     */
    private void setupItemsAdapter() {
        int waiterNumber=-1;
        if (isLoading2) {
            waiterNumber = AppController.resolveWorkstationCounter(definitions,signInService,
                    floorId, 2, 0);
        }
        itemsAdapter = new ItemGridAdapter(this, floorId, definitions, labels,meterCounters,waiterNumber, new ItemGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                onLabelClicked(position);
            }
        });
        itemsView.setAdapter(itemsAdapter);
    }

    /**
     * Sends the product ids of swiped-out rows as itemids[0], itemids[1] and so on. The list is
     * cleared only after a successful reply, so a failed send keeps the ids for the next try.
     */
    private void fireItems() {
        RequestParams params = new RequestParams();
        params.put("omega_customerid", signInService.getAddress() + "");
        for (int i = 0; i < amountList.size(); i++) {
            params.put("itemids[" + (i) + "]", amountList.get(i) + "");
        }
        new AsyncRestClient(this, AppConstants.saveDeletedItemsPath, params, "",
                new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        amountList.clear();
                        AppController.hideProgress();
                    }

                    @Override
                    public void onError(String error) {
                        AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.item_not_fired_error), Takeawayhome.this);
                    }
                });
    }

    /**
     * Looks a code up in the four code fields of every sales item, then in the barcode table, and
     * adds the found item at quantity 1. The first direct match wins. In the table the first
     * matching code is used, and the last sales item with its id wins. No match shows a
     * not-available alert.
     */
    private void addItemByCode(String codes) {
        POJO_SD_SALESITEMS item = null;

        for (int i = 0; i < salesItems.size(); i++) {
            POJO_SD_SALESITEMS item2 = salesItems.get(i);
            String b1 = item2.getBarcode() != null ? item2.getBarcode() : "";
            String b2 = item2.getBarcode2() != null ? item2.getBarcode2() : "";
            String b3 = item2.getBarcode3() != null ? item2.getBarcode3() : "";
            String u4 = item2.getUnicode() != null ? item2.getUnicode() : "";

            if (b1.equals(codes) || b2.equals(codes) || b3.equals(codes) || u4.equals(codes)) {
                item = salesItems.get(i);
                break;
            }
        }
        Log.d("TAG", "setPaymentOptions: "+new Gson().toJson(salesItems));
        if (item == null) {
            for (int i = 0; i < barcodes.size(); i++) {
                POJO_SD_BARCODES pojoSdBarcodes = barcodes.get(i);
                String value = pojoSdBarcodes.getBarcode() != null ? pojoSdBarcodes.getBarcode() : "";
                if (value.equals(codes)) {
                    for (int i1 = 0; i1 < salesItems.size(); i1++) {
                        POJO_SD_SALESITEMS pojoSdSalesitems = salesItems.get(i1);
                        int saleItemId = pojoSdBarcodes.getSalesItemId();
                        if (pojoSdSalesitems.getIdBranchId().doubleValue() == saleItemId) {
                            item = salesItems.get(i1);
                        }
                    }
                    break;
                }
            }
        }
        if (item != null) {
            addItemOnUi(item,false, 1.0, 0.0, -1);
        } else {
            AppController.showAlert(getResources().getString(R.string.olive_text).toUpperCase(), getResources().getString(R.string.not_available_msg), this);
        }
    }




    /**
     * Sends counter changes to the server. On any success reply it writes the counts from ranges
     * into the local counters, replacing an existing product's count and adding a missing one.
     * delete picks the endpoint; the request body is the params the caller built.
     */
    private void updateMeterCounters(RequestParams params,List<Range> ranges,boolean delete ) {
        if (AppController.getInstance().isInternetAvailable(this))
        {AppController.showProgress(this, "");
            RequestParams parameter;
            parameter = new RequestParams();

            // Decide endpoint at call time
            String path = delete ? AppConstants.getItemsCounterPath : AppConstants.setCounterPath;

            new AsyncRestClient(this, path, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    for (int i = 0; i < ranges.size(); i++) {
                        int productId = ranges.get(i).getStart();
                        int counter = ranges.get(i).getEnd();
                        boolean found = false;
                        for (int j = 0; j < meterCounters.size(); j++) {
                            int pid = meterCounters.get(j).getProductId().intValue();
                            if (pid == productId) {
                                meterCounters.get(j).setCount(counter);
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            POJO_SD_METERCOUNTER counter1 = new POJO_SD_METERCOUNTER();
                            counter1.setCount(counter);
                            counter1.setProductId(Double.parseDouble(productId + ""));
                            meterCounters.add(counter1);
                        }
                    }
                    // The updated list is saved with the definitions in the background, and the
                    // grid is redrawn to show the new counts.
                    definitions.setMeterCounter(meterCounters);
                    AppController.getInstance().saveDefinitionAsync(definitions);
                    itemsAdapter.notifyDataSetChanged();
                    AppController.hideProgress();
                }


                @Override
                public void onError(String error) {
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred", Takeawayhome.this);
                }
            });
        } else {
            OkDialog dialog = OkDialog.getInstance();
            dialog.show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {
                }
            });
        }
    }

    /**
     * Sets every cart row's price to 0. Being static, it relies on the cart adapter already
     * existing.
     */
    public static void resetUnitPrices(){
        for(int index = 0;index<orderItems.size();index++) {
            orderItems.get(index).setUnitPrice(0.0);
        }
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the customer from both the field and orderTotals, which is where the order JSON and
     * receipts read it.
     */
    private void clearCustomerSelection() {
        customerId = -1;
        orderTotals.setTableNumber(-1);
        actionCustomerText.setText("");
    }

    private boolean addToGroup(HashMap<String, List<OrderItem>> groupedProducts, OrderItem orderItem, Double index1, String displayString){
        // displayString has to be a printer number
        try{
            Integer.parseInt(displayString);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        // For example, log printer 3 named "Grill" with a workstation name of "7" gives the key
        // "Grill 7", and printAndClearOrder later takes the last word, "7", as the ticket's
        // printer. A printer with no usable name returns false, and the row is not queued on that
        // slot.
        String keyName = getPrinterName(index1.intValue());

        if(keyName!=null){
            List<OrderItem> grouplist = new ArrayList<>();
            keyName= keyName+" "+displayString;
            if (groupedProducts.containsKey(keyName)) {
                grouplist = groupedProducts.get(keyName);
                if(grouplist==null)
                    grouplist = new ArrayList<>();
            }
            grouplist.add(orderItem);
            groupedProducts.put(keyName,grouplist);
            return true;
        }else{
            return false;
        }
    }

    /**
     * pick a new customer for the current order and refresh the header
     */
    private void pickCustomer() {
        // Without definitions or customers the picker is not shown.
        if (definitions == null || customers == null) return;
        CustomerSearchDialog.getInstance().show(
                this, signInService, definitions, customers, 1, false, floorId,
                new CustomerSearchDialog.CustomerSelectListener() {
                    @Override
                    public void select(POJO_SD_CUSTOMERINFO c) {
                        if (c == null) return;
                        try {
                            customerId = c.getCustomerId();
                            orderTotals.setTableNumber(customerId);
                            // The customer's automatic discount is stored as orderTotals' printer
                            // id and saved to the session cart.
                            orderTotals.setPrinterId(c.getAutomaticDiscount());
                            AppSession.getInstance().setCart(orderTotals);
                            actionCustomerText.setText(c.getName() + " " + c.getFamilyName());
                            showComplaintDialog();
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Sets which swipes the cart accepts: a left swipe deletes and a right swipe edits the remark.
     * With allowVoid and isCameraOn both set, both directions work, or only right when isVoid.
     * With only allowVoid, left works alone, or no swipe at all when isVoid. With only isCameraOn,
     * right works alone; with neither, the helper is left as it was.
     */
    private void attachSwipeHelper(boolean isVoid) {
        if(allowVoid || isCameraOn) {
            int swipeDirs = ItemTouchHelper.RIGHT;

            if(!isVoid){
                swipeDirs = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            if(!allowVoid || !isCameraOn){
                swipeDirs = allowVoid ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT;
                if(isVoid && allowVoid){
                    swipeDirs = -1;
                }
            }
            // -1 stands for no swipe at all, so the existing helper is detached.
            if(swipeDirs==-1 && layoutManager!=null){
                layoutManager.attachToRecyclerView(null);
                return;
            }
            // The callback is created once. Later calls change its directions and detach before
            // attaching again, so only one helper is ever on the list.
            if (swipeCallback == null) {
                swipeCallback = new OrderItemSwipeCallback(0, swipeDirs, this);
                layoutManager = new ItemTouchHelper(swipeCallback);
            } else {
                swipeCallback.setDefaultSwipeDirs(swipeDirs);
                layoutManager.attachToRecyclerView(null);
            }
            layoutManager.attachToRecyclerView(orderView);
        }
    }

    /**
     * build the cancellation section (one block per order item) for the
     * cancellation receipt printers
     */
    private void addCancellationLines(List<PrintData> printers, List<OrderItem> orders) {
        // One separator object is added twice per item.
        PrintData print = new PrintData();
        print.setText("______________________________________________________");
        print.setStyle("text-align: center");

        for (int i = 0; i < orders.size(); i++) {
            // Header line
            PrintData cancellationText = new PrintData();
            cancellationText.setText("\n***CANCELLATION***");
            cancellationText.setStyle("text-align: center");
            printers.add(cancellationText);

            printers.add(print);

            // Original order no
            cancellationText = new PrintData();
            cancellationText.setText(lastScannedCode);
            cancellationText.setStyle("text-align: center");
            printers.add(cancellationText);

            printers.add(print);

            // Item lines
            cancellationText = new PrintData();
            // The printed quantity is quantity × tip amount, or the quantity alone when the tip is
            // 0.
            double qty = orders.get(i).getQuantity().doubleValue();
            double tipAmount = orders.get(i).getTipAmount().equals(0.0) ? 1.0 : orders.get(i).getTipAmount().doubleValue();
            double value = qty * tipAmount;

            String qtyStr = "" + value;
            String[] parts = qtyStr.split("\\.");
            String qVal;

            // If fractional part length > 2, keep only first 2 digits
            String expPart = parts[1].length() > 2
                    ? parts[1].substring(0, 2)
                    : parts[1];

            // Only the first two decimals decide: 2.0 prints as "2", 1.5 keeps its fraction, and a
            // product of 1.004 prints as "1".
            int exponent = Integer.parseInt(expPart);

            // If there is a fraction, print the quantity as is
            if (exponent > 0) {
                // The fraction case prints the row's own quantity, not the product, so quantity
                // 0.5 with tip 3 prints "0.5".
                qVal = "" + orders.get(i).getQuantity();
            } else {
                // Keep only the integer part
                qVal = "" + parts[0];
            }

            // Pad with leading spaces to ensure at least 3 characters
            String padding = "";
            if (qVal.length() < 3) {
                for (int k = 0; k < (3 - qVal.length()); k++) {
                    padding = padding + " ";
                }
            }
            qVal = padding + qVal;

            String orderName = orders.get(i).getKitchenDescription();

            if (orders.get(i).getComboId().intValue() != 1 &&
                    orders.get(i).getSlFunction().doubleValue() != 3.0) {

                final String spaceText = "***";

                // For example, quantity "  2" and name "Soup" give a 13-character line including
                // the marker. The marker is replaced with 30 spaces, giving 40 characters.
                String name = qVal + " " + "\u200F" + orderName + "\u200E" + spaceText;

                // Fill the line up to 43 characters in place of the marker
                String fill = "";
                if (name.length() < 43) {
                    for (int k = 0; k < 43 - name.length(); k++) {
                        fill = fill + " ";
                    }
                }

                name = name.replace(spaceText, fill);
                name = "\n" + name;

                cancellationText.setText(name);
            } else {
                // Modifier rows (combo id 1) and type-3 rows print indented under their item with
                // ">>".
                cancellationText.setText("\n" + qVal + " >> " + orderName);
            }

            cancellationText.setStyle("font-size: 21px");
            printers.add(cancellationText);
        }
    }

    /**
     * Queues a modifier group given as an explicit id list; printed true tells promptModifiers to
     * show the list as is. tableId becomes the number of picks and guests the value
     * promptModifiers calls waiterId. A list with no known items is dropped.
     */
    private void addCourseGroup(int tableId, int guests, List<Double> itemIds) {
        OrderPayload payload = new OrderPayload();
        payload.setPrinted(true);
        payload.setTableId(tableId);
        payload.setGuestCount(guests);
        List<POJO_SD_SALESITEMS> items = AppController.getInstance().filterSalesItemsByIds(salesItems, itemIds);
        payload.setItems(items);
        if (!items.isEmpty()) {
            itemGroups2.add(payload);
        }
    }

    /**
     * pick a customer and pass the selection to confirmCustomerUpdate
     */
    private void pickCustomerAndConfirm() {
        if (definitions == null || customers == null) return;
        CustomerSearchDialog.getInstance().show(
                this, signInService, definitions, customers, 1, false, floorId,
                new CustomerSearchDialog.CustomerSelectListener() {
                    @Override
                    public void select(POJO_SD_CUSTOMERINFO c) {
                        confirmCustomerUpdate(c);
                    }
                });
    }

    /**
     * Redraws the header: the customer name, the user name and the price mode. It also sets up
     * held orders: offline they come from storage, and the recall key is hidden when there are
     * none; online loadHoldOrders fetches them and sets the key.
     */
    private void refreshHeader() {
        if(orderTotals.getTableNumber()==-1){
            actionCustomerText.setText("");
        }else if(customers!=null){
            for(int i=0;i<customers.size();i++){
                if(customers.get(i).getCustomerId()==orderTotals.getTableNumber()) {
                    actionCustomerText.setText(customers.get(i).getName() + " " + customers.get(i).getFamilyName());
                    break;
                }
            }
        }
        userNameText.setText(String.valueOf(signInService.getName()));
        // -11 shows the workstation's mode number instead.
        modeLabel.setText( "Mode:"+(orderMode == -11 ? AppController.resolveWorkstationCounter(definitions, signInService,floorId, 1, 0) : orderMode));

        if(!AppController.getInstance().isInternetAvailable(this)){
            groupedOrders = AppController.getInstance().loadHold();
            if(groupedOrders ==null || groupedOrders.size() == 0) {
                groupedOrders = new ArrayList<>();
                actionRecallText.setVisibility(View.INVISIBLE);
            }
        }else {
            loadHoldOrders();
        }
    }

    /**
     * Applies the role's permissions. Only entries for this workstation's role (counter type 4)
     * and the signed-in branch count, and a status of -1 means allowed. Keys are disabled and
     * dimmed when not allowed. Config 526 is on at status 0, and 556 is reversed, enabling the
     * table key only when status is not -1. Later entries with the same id overwrite earlier ones.
     */
    private void applyEmployeeConfigs() {
        for (int i = 0; i < employeeConfigs.size(); i++) {
            if (employeeConfigs.get(i).getEmpRole() != AppController.resolveWorkstationCounter(definitions, signInService,floorId, 4, 0) || signInService.getBranchId() != employeeConfigs.get(i).getBranchId())
                continue;

            switch (employeeConfigs.get(i).getId()) {
                case 14:
                    totalView.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                    if (employeeConfigs.get(i).getStatus() != -1)
                        totalView.setAlpha(0.3f);
                    break;

                case 30:
                    isDirty = employeeConfigs.get(i).getStatus() == -1;
                    break;

                case 46:
                    addButton.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                    if (employeeConfigs.get(i).getStatus() != -1)
                        addButton.setAlpha(0.3f);
                    break;

                case 258:
                    confirmed = employeeConfigs.get(i).getStatus() == -1;
                    break;

                case 259:
                    allowVoid = employeeConfigs.get(i).getStatus() == -1;
                    canRemoveItems = employeeConfigs.get(i).getStatus() == -1;
                    break;

                case 261:
                    isLoading2 = employeeConfigs.get(i).getStatus() == -1;
                    break;

                case 265:
                    dueText.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                    if (employeeConfigs.get(i).getStatus() != -1)
                        dueText.setAlpha(0.3f);
                    break;

                case 266:
                    cashText.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                    if (employeeConfigs.get(i).getStatus() != -1)
                        cashText.setAlpha(0.3f);
                    break;

                case 270:
                    discountButton.setVisibility(employeeConfigs.get(i).getStatus() == -1 ? View.VISIBLE : View.GONE);
                    break;

                case 340:
                    actionHoldText.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                    actionRecallText.setEnabled(employeeConfigs.get(i).getStatus() == -1);
                    if (employeeConfigs.get(i).getStatus() != -1) {
                        actionHoldText.setAlpha(0.3f);
                        actionRecallText.setAlpha(0.3f);
                    }
                    break;

                case 362:
                    autoPrint2 = employeeConfigs.get(i).getStatus() == -1;
                    break;

                case 388:
                    isCameraOn = employeeConfigs.get(i).getStatus() == -1;
                    break;

                case 392:
                    isDiscountApplied = employeeConfigs.get(i).getStatus() == -1;
                    break;

                case 510:
                    isRecallMode = employeeConfigs.get(i).getStatus() == -1;
                    break;

                case 526:
                    isHoldMode = employeeConfigs.get(i).getStatus() == 0;
                    break;

                case 556:
                    tableButton.setEnabled(employeeConfigs.get(i).getStatus() != -1);
                    if (employeeConfigs.get(i).getStatus() == -1)
                        tableButton.setAlpha(0.3f);
                    break;

                case 417:
                    isRefreshing = employeeConfigs.get(i).getStatus() == -1;
                    break;
            }
        }

        // Runs last so the swipe directions use the final allowVoid and isCameraOn values.
        attachSwipeHelper(false);
    }

    /**
     * Loads definitions and settings, then builds the screen from them. The order at the end
     * matters: the header needs the currency and customers, and refreshMeterCounters uses the grid
     * adapter, so setupItemsAdapter must come first.
     */
    private void initData() {
        if (definitions == null) {
            definitions = AppSession.getInstance().getDefinitions();
        }

        if (definitions == null) {
            definitions = Home.getDefinitions();
        }

        if (definitions == null) {
            definitions = AppController.getInstance().loadDefinition();
        }
        // finish does not end this method; with no definitions the code falls through to the
        // logout at the end.
        if (definitions == null) {
            finish();
        }
        floorId = getIntent().getIntExtra("F",1);

        // "custId" preselects a customer, or -1 for none.
        customerId = getIntent().getIntExtra("custId",-1);
        orderTotals.setTableNumber(customerId);

        printerDetail = AppController.getInstance().loadIpAddress();
        currentTag = printerDetail != null ? printerDetail.getAddress() : "";

        signInService = AppController.getInstance().loadLoginData();

        activeUser9 = AppController.getInstance().loadActiveUser();
        // Every load of the screen raises the stored invoice count by one, for example from 41 to
        // 42, and keeps the new value as defaultTypeId.
        invoiceNoModal = AppController.getInstance().loadInvoiceNo();
        defaultTypeId = invoiceNoModal.getInvoiceCount() + 1;
        invoiceNoModal.setInvoiceCount(defaultTypeId);
        AppController.getInstance().saveInvoiceNo(invoiceNoModal);
        labelList = AppController.getInstance().loadInvoices();
        if (definitions != null) {
            try {
                salesItems = definitions.getSalesItems();
                barcodes = definitions.getBarcodes();
                labels = definitions.getShowLabels();
                // Labels are sorted by number so that page filtering in onLabelClicked keeps grid
                // order.
                Collections.sort(labels, new Comparator<SD_SHOWLABLES>() {
                    public int compare(SD_SHOWLABLES v1, SD_SHOWLABLES v2) {
                        return Double.compare(v1.getLabelNumber(), v2.getLabelNumber());
                    }
                });
                branches = definitions.getBranches();
                workstations = definitions.getWorkstation();
                includedItems = definitions.getIncludedItems();
                employeeConfigs = definitions.getEmpConfig();
                gcConfigs = definitions.getConfig();
                customers = definitions.getCustomerInfo();
                taxes = definitions.getTax();
                groups = definitions.getGroups();
                meterCounters = definitions.getMeterCounter();

                printers = definitions.getPhysicalPrinters();

                // Commands for the workstation's role.
                itemGroups = AppController.getInstance().buildCommands(this, AppController.resolveWorkstationCounter(definitions, signInService,floorId, 4, 0));

                if (employeeConfigs != null) {
                    applyEmployeeConfigs();
                }

                if (gcConfigs != null) {
                    applyConfigVisibility();
                }

            } catch (Exception e) {
                // Any failure while reading the definitions ends the session.
                AppController.getInstance().logout(this, signInService);
                return;
            }

            loadWorkstation();
            applyBranchCurrency();
            refreshHeader();
            setupItemsAdapter();
            setupCartAdapter();
            refreshMeterCounters();
            return;
        }
        AppController.getInstance().logout(this, signInService);
    }

    private void applyConfigVisibility() {
        for (int i = 0; i < gcConfigs.size(); i++) {
            POJO_GC_CONFIG configData = gcConfigs.get(i);
            if (configData.getLine() == 5
                    && configData.getBranchId() == signInService.getBranchId()
                    && configData.getBrandId() == signInService.getCompanyId()) {
                countText.setVisibility(gcConfigs.get(i).getNumber() == -1 ? View.GONE : View.VISIBLE);
                actionSecondaryCurrencyText.setVisibility(gcConfigs.get(i).getNumber() == -1 ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Asks the server for the ingredients of the row at position and shows them. A non-OK reply,
     * an OK reply with no ingredients and a parse error each show their own alert.
     */
    private void requestIngredients(final int position) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("itemid", "" + orderItems.get(position).getProductIdValue());

        new AsyncRestClient(this, AppConstants.ingredientsPath, params, "",
                new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        AppController.hideProgress();
                        try {
                            JSONObject responseObj = response.getJSONObject("response");
                            String status = responseObj.getString("status");

                            if (!status.equals("OK")) {
                                AppController.showAlert(
                                        getString(R.string.appMessage),
                                        "" + responseObj.getString("message"),
                                        Takeawayhome.this);
                            } else {
                                try {
                                    Gradients_service gradientsService =
                                            new GsonBuilder().create().fromJson(responseObj.toString(), Gradients_service.class);

                                    if (gradientsService.getMessages().size() != 0) {
                                        GradientDialog.getInstance().showGradientDialog(
                                                Takeawayhome.this,
                                                gradientsService.getMessages(),
                                                "" + orderItems.get(position).getMenuDescription(),
                                                new GradientDialog.GradientSelectListener() {
                                                    @Override
                                                    public void onGradientSelected(int position) {

                                                    }
                                                });
                                    } else {
                                        AppController.showAlert(
                                                getString(R.string.appMessage),
                                                getResources().getString(R.string.NO_INGRADIENTS),
                                                Takeawayhome.this);
                                    }
                                } catch (Exception e) {
                                    AppController.showAlert(
                                            getString(R.string.appError),
                                            getResources().getString(R.string.data_parsing_error_msg) + e.toString(),
                                            Takeawayhome.this);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        AppController.showAlert(
                                getString(R.string.appError),
                                "" + message,
                                Takeawayhome.this);
                    }
                });
    }

    /**
     * Copies the branch's main and second currency ids into orderTotals, then each currency's
     * description, rate and digit count. updateTotals divides by these rates, so a subtotal of
     * 30000 with a main rate of 1500 shows as 20 before formatting.
     */
    private void applyBranchCurrency() {
        int activeBranchId = signInService.getBranchId();

        if (definitions != null) {
            try {
                List<POJO_GC_BRANCH> branches = definitions.getBranches();
                if (branches != null) {
                    // No break, so the last entry with the branch id wins.
                    for (int i = 0; i < branches.size(); i++) {
                        if (branches.get(i).getBranchId() == activeBranchId) {
                            orderTotals.setSeatNumber(branches.get(i).getMainCurrency());
                            orderTotals.setLineNumber(branches.get(i).getSecondCurrency());
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this,
                        getResources().getString(R.string.branch_currencies_not_found_msg),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // initData only calls this with definitions set. This branch restarts at sign-in with
            // the language preference cleared.
            AppController.putPreference(AppConstants.employeeLanguageKey, "");
            Intent i = new Intent(this, SigninOmega.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
        }

        List<POJO_GC_CURRENCY> currencies = definitions.getCurrency();
        for (int j = 0; j < currencies.size(); j++) {
            if (orderTotals.getSeatNumber() == currencies.get(j).getId()) {
                orderTotals.setComment(currencies.get(j).getDescription());
                orderTotals.setMultiplier(currencies.get(j).getRate());
                orderTotals.setSequence(currencies.get(j).getDigitNumber());
            }
            if (orderTotals.getLineNumber() == currencies.get(j).getId()) {
                orderTotals.setUnitName(currencies.get(j).getDescription());
                orderTotals.setUnitFactor(currencies.get(j).getRate());
                orderTotals.setGroupId(currencies.get(j).getDigitNumber());
            }
        }
    }

    /**
     * Fetches the server's held orders for this workstation and normalises their rows so they can
     * go back into the cart. Description, product id and menu are reset, and each row gets a new
     * time-based id.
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
                                // Arrays.asList returns a fixed-size list, and recallHoldOrder
                                // removes from it, so it is copied into an ArrayList.
                                heldOrders  = new ArrayList<>(heldOrders);
                                actionRecallText.setVisibility(heldOrders.isEmpty() ? View.INVISIBLE : View.VISIBLE);

                                for (HoldOrdersPojo newOrder : heldOrders) {
                                    List<OrderItem> its = newOrder.getItems();
                                    for (OrderItem j : its) {
                                        j.setDescription(j.getMenuDescription());
                                        j.setProductId(j.getBranchId());
                                        j.setTipAmount(0d);
                                        j.setComboId(0);
                                        j.setUserIdValue(0);
                                        j.setItemId(AppController.currentTimeMillis());
                                        j.setMenuId(AppController.resolveWorkstationCounter(definitions,
                                                signInService,
                                                floorId,
                                                2,
                                                0));
                                        j.setVariantId(0);

                                        // Rows with any modifier get rowIndex -1, the same mark
                                        // addItemToOrder puts on new rows with modifiers.
                                        if ( j.getModifier1() !=0d || j.getModifier2()!=0d || j.getModifier3() !=0d) {
                                            j.setRowIndex(-1);
                                        }
                                    }
                                }

                            }else {
                                Log.d("TakeAway",""  + jsonObject.getJSONArray("message"));
                            }

                        } catch (JSONException e) {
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
     * Refreshes the item counters shown on the grid. Online, the server's counters replace the
     * local ones. Offline, and only while isLoading is set after a refund, the cart's quantities
     * are deducted locally. Either way the result is stored with the definitions.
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

                            // Parsing runs on a new thread. The adapter refresh and the progress
                            // hide just after the start run before parsing finishes, and the
                            // redraw posted with runOnUiThread then shows the parsed counts.
                            Thread loadResultsThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (response.getJSONObject("response").getString("status").equals("OK")) {
                                            // The reply's current time is kept in
                                            // AppConstants.serverTime.
                                            AppConstants.serverTime =  Long.parseLong(response.getJSONObject("response").getString("currenttime"));
                                            JSONArray jsonArray = response.getJSONObject("response").getJSONArray("metercounter");

                                            // The list is rebuilt from scratch on each successful
                                            // response. A non-"OK" status leaves the previous list
                                            // untouched, as does a reply that does not parse whole.
                                            List<POJO_SD_METERCOUNTER> fetched = new ArrayList<>();

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                POJO_SD_METERCOUNTER counter = null;
                                                // Entries whose qty is null are skipped, so those
                                                // products get no counter.
                                                if(!(String.valueOf(jsonArray.getJSONObject(i).get("qty"))).equals("null")) {
                                                    counter = new POJO_SD_METERCOUNTER();
                                                    counter.setCount(jsonArray.getJSONObject(i).getInt("qty"));
                                                    counter.setProductId(Double.parseDouble("" + jsonArray.getJSONObject(i).getInt("id")));
                                                    fetched.add(counter);
                                                }
                                            }
                                            meterCounters = fetched;
                                        }
                                    }
                                    catch (JSONException e){}
                                    itemsAdapter.setMeterCounters(meterCounters);
                                    Takeawayhome.this.runOnUiThread((new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshOrderView();
                                            refreshAdapter();
                                        }
                                    }));
                                    definitions.setMeterCounter(meterCounters);
                                    AppController.getInstance().saveDefinitionAsync(definitions);
                                }
                            });
                            loadResultsThread.start();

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
                        // Each row takes quantity × 2 from its product's counter, truncated:
                        // quantity 1.5 takes 3 and quantity 2 takes 4.
                        Double pr = orderItems.get(k).getQuantity()*2.0;
                        meterCounters.get(l).setCount(meterCounters.get(l).getCount() - (pr.intValue()));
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
     * Lets the user pick a void reason and whether to print. applyVoid then voids the whole cart
     * and submits it.
     */
    private void showOrderItemSelector() {
        List reasonList = definitions.getVoidReasons();
        VoidReasonsDialog.getInstance().show(this, reasonList, false, definitions, signInService,
                (position, checked) -> applyVoid(reasonList, position, checked));
    }

    /**
     * Builds the offline customer receipt for saveOrder: branch header, phone, VAT number, menu
     * and workstation, date, order number, customer block, item lines, totals, service and tax
     * lines, payment, remark, tip, staff name, branch messages and signature lines. barcodeValue
     * and grandTotalText must already be set, which saveOrder does first.
     */
    private List<PrintData> buildReceiptPrintData() {

        List<PrintData> orderDatas = new ArrayList<>();
        PrintData orderData = null;
        PrintData sepLine = new PrintData();
        sepLine.setText("------------------------------------------------------");
        sepLine.setStyle("text-align: center");

        PrintData sepLine2 = new PrintData();
        sepLine2.setText("         ");
        sepLine2.setStyle("text-align: center");

        for (int i = 0; i < branches.size(); i++) {
            if (branches.get(i).getBranchId().equals(signInService.getBranchId())) {
                orderData = new PrintData();
                orderData.setText("" + branches.get(i).getBranchName());
                orderData.setStyle("text-align: center;font-size: 23px;font-weight: bold");
                orderDatas.add(orderData);

                orderData = new PrintData();
                orderData.setText("" + branches.get(i).getState());
                orderData.setStyle("text-align: center");
                orderDatas.add(orderData);

                orderData = new PrintData();
                orderData.setText("" + branches.get(i).getCity());
                orderData.setStyle("text-align: center");
                orderDatas.add(orderData);
                break;
            }
        }
        ActivationService activationService = AppController.getInstance().loadActivationService();
        List<ActivationService.ActivationInfo> infos = null;
        if (activationService != null) {
            infos = activationService.getActivationInfo();
        }
        // Only the first activation entry's phone is printed, as an empty line when it has none.
        if (infos != null && !infos.isEmpty()) {
            orderData = new PrintData();
            orderData.setText((infos.get(0).getPhone() == null ? "" : "" + infos.get(0).getPhone()));
            orderData.setStyle("text-align: center");
            orderDatas.add(orderData);
        }

        for (int i = 0; i < branches.size(); i++) {
            if (branches.get(i).getBranchId().equals(signInService.getBranchId())) {
                orderData = new PrintData();
                orderData.setText("VAT #:" + branches.get(i).getFedId());
                orderData.setStyle("text-align: center");
                orderDatas.add(orderData);
                break;
            }
        }

        orderData = new PrintData();
        String posNo = "";
        // posNo stays empty when the workstation is not found, so the line ends in "W-".
        for (int i = 0; i < workstations.size(); i++) {
            if (workstations.get(i).getWorkstationId() == (activeUser9.getWorkstationNumber())) {
                posNo = String.valueOf(workstations.get(i).getWorkstationId());
                break;
            }
        }

        orderData.setText(AppController.getInstance().getOrderTypeName(definitions.getMenus(),
                AppController.resolveWorkstationCounter(definitions,
                        signInService,
                        floorId,
                        2,
                        0)) + " W-" + posNo);
        orderData.setStyle("text-align: center");
        orderDatas.add(orderData);

        orderData = new PrintData();
        orderData.setText("" + AppController.getInstance().getCurrentDateTime());
        orderData.setStyle("text-align: center");
        orderDatas.add(orderData);
        // Offline, the receipt also shows the offline invoice counter and the workstation as a
        // check number.
        if (!AppController.getInstance().isInternetAvailable(this)) {
            orderData = new PrintData();
            orderData.setText("CHECK # " + remark + " - " + AppController.getInstance().loadActiveUser().getWorkstationNumber());
            orderData.setStyle("text-align: center");
            orderDatas.add(orderData);
        }
        orderData = new PrintData();
        orderData.setText("ORDER #" + note);
        orderData.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        orderDatas.add(orderData);

        // The customer block is printed only for a customer found in the customer list.
        if(orderTotals.getTableNumber() != -1) {
            for(int k = 0; k<customers.size(); k++) {
                if (customers.get(k).getCustomerId() == orderTotals.getTableNumber()) {
                    orderDatas.add(sepLine);
                    if (customers.get(k).getName() != null && !customers.get(k).getName().isEmpty()) {
                        orderData = new PrintData();
                        orderData.setText("Name: " + customers.get(k).getName());
                        orderData.setStyle("text-align: left");
                        orderDatas.add(orderData);
                    }
                    if (customers.get(k).getFamilyName() != null && !customers.get(k).getFamilyName().isEmpty()) {
                        orderData = new PrintData();
                        orderData.setText("Fam.: " + customers.get(k).getFamilyName());
                        orderData.setStyle("text-align: left");
                        orderDatas.add(orderData);
                    }
                    if (customers.get(k).getCompany() != null && !customers.get(k).getCompany().isEmpty()) {
                        orderData = new PrintData();
                        orderData.setText("Comp: " + customers.get(k).getCompany());
                        orderData.setStyle("text-align: left");
                        orderDatas.add(orderData);
                    }
                    orderData = new PrintData();
                    orderData.setText("Tel : "
                            + (customers.get(k).getPhone() != null ? customers.get(k).getPhone()+"-" : "")
                            + customers.get(k).getMobilePhone());
                    orderData.setStyle("text-align: left");
                    orderDatas.add(orderData);
                    break;
                }
            }
        }
        orderDatas.add(sepLine);
        if (editMode) {
            orderData = new PrintData();
            orderData.setText("*** CANCELLATION ***");
            orderData.setStyle("text-align: center");
            orderDatas.add(orderData);
        }
        // A cancellation prints the items twice: first negated, then as positive amounts
        int n;
        if (editMode) {
            n = 2;
        } else {
            n = 1;
        }
        for (int j = 1; j <= n; j++) {
            for (int i = 0; i < orderItems.size(); i++) {

                // Whole quantities drop ".0", so 2.0 prints as "2" and 1.5 stays as it is.
                String qty = "" + orderItems.get(i).getQuantity();
                String[] qy = qty.split("\\.");
                if (Integer.parseInt(qy[1]) <= 0) {
                    qty = "" + qy[0];
                }
                if (editMode && j == 1) {
                    qty = "-" + qty;
                }
                // A tip amount other than 0 is shown as a multiplier, for example "(2*1.5)
                // Soup"; its own ".0" is dropped the same way.
                if (!orderItems.get(i).getTipAmount().equals(0.0)) {
                    String tipAmount = "" + orderItems.get(i).getTipAmount();
                    String[] ty = tipAmount.split("\\.");

                    if (ty[1].matches("0+")) {
                        tipAmount = "" + ty[0];
                    }
                    qty = "(" + qty + "*" + tipAmount + ")" + "   " + orderItems.get(i).getDescription() + " ***";
                } else {
                    qty = "" + qty + "   " + orderItems.get(i).getDescription() + " ***";
                }

                // In edit mode the first pass prints the signed price with negative quantities,
                // and the second pass prints absolute prices.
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
                // The spaces replacing the marker number 42 minus the text length plus the amount
                // length. For the 12-character text "2   Soup ***" and amount "10.00" that is 35
                // spaces.
                int paddingCount = 42;
                paddingCount = paddingCount - qty.length() + amt.length();

                String pdngStr = "";
                for (int k = 0; k < paddingCount; k++) {
                    pdngStr += " ";
                }
                String newPdg = pdngStr;
                qty = qty.replace("***", "" + newPdg);

                orderData = new PrintData();
                orderData.setText(qty + amt);
                orderData.setStyle("font-size: 13px");
                orderData.setType("item");
                orderDatas.add(orderData);
            }

        }
        orderDatas.add(sepLine);
        orderData = new PrintData();
        if (!editMode) {
            orderData.setText("TOTAL " + orderTotals.getComment() + ":  " + barcodeValue);
        } else {
            orderData.setText("TOTAL " + orderTotals.getComment() + ": 0.00");
        }
        orderData.setStyle("font-size: 32px;font-weight: bold;text-align: center");
        orderDatas.add(orderData);

        orderDatas.add(sepLine2);
        orderData = new PrintData();
        if (!editMode) {
            orderData.setText("TOTAL " + orderTotals.getUnitName() + ":  " + grandTotalText);
        } else {
            orderData.setText("TOTAL " + orderTotals.getUnitName() + ": 0.00");
        }
        orderData.setStyle("font-size: 32px;font-weight: bold;text-align: center");
        orderDatas.add(orderData);

        orderDatas.add(sepLine2);

        // "*#" marks where the padding to the receipt width goes
        String tax1 = "";
        // A line is printed only for a positive amount, and tax n uses the description of the nth
        // tax entry, so the tax list needs an entry for every tax that applies.
        if (grandTotal > 0) {
            tax1 = "Service:*#" + AppController.formatAmount("" + grandTotal,
                    orderTotals.getSequence(), 0);
        }
        String tax2 = "";
        // The last formatAmount argument is 2 for a tax-exempt order and 1 otherwise; the service
        // line passes 0.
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
        // The marker "*#" is replaced with 42 minus the line length in spaces. "Service:*#5.00"
        // has 14 characters, so 28 spaces go in and the line becomes 40 characters long.
        if (!tax1.equals("")) {
            int paddingCount = 42 - tax1.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax1 = tax1.replace("*#", "" + paddingStr);
            orderData = new PrintData();
            orderData.setText(tax1);
            orderData.setStyle("font-size: 13px");
            orderDatas.add(orderData);
        }

        if (!tax2.equals("")) {
            int paddingCount = 42 - tax2.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax2 = tax2.replace("*#", "" + paddingStr);
            orderData = new PrintData();
            orderData.setText(tax2);
            orderData.setStyle("font-size: 13px");
            orderDatas.add(orderData);
        }

        if (!tax3.equals("")) {
            int paddingCount = 42 - tax3.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax3 = tax3.replace("*#", "" + paddingStr);
            orderData = new PrintData();
            orderData.setText(tax3);
            orderData.setStyle("font-size: 13px");
            orderDatas.add(orderData);
        }
        if (!tax4.equals("")) {
            int paddingCount = 42 - tax4.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax4 = tax4.replace("*#", "" + paddingStr);
            orderData = new PrintData();
            orderData.setText(tax4);
            orderData.setStyle("font-size: 13px");
            orderDatas.add(orderData);
        }
        if (!tax5.equals("")) {
            int paddingCount = 42 - tax5.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax5 = tax5.replace("*#", "" + paddingStr);
            orderData = new PrintData();
            orderData.setText(tax5);
            orderData.setStyle("font-size: 13px");
            orderDatas.add(orderData);
        }
        if (!tax6.equals("")) {
            int paddingCount = 42 - tax6.length();
            String paddingStr = "";
            for (int k = 0; k < paddingCount; k++) {
                paddingStr += " ";
            }
            tax6 = tax6.replace("*#", "" + paddingStr);
            orderData = new PrintData();
            orderData.setText(tax6);
            orderData.setStyle("font-size: 13px");
            orderDatas.add(orderData);
        }
        orderDatas.add(sepLine2);

        orderData = new PrintData();
        orderData.setText("Payment:");
        orderData.setStyle("font-size: 32px;font-weight: bold;text-align: center");
        orderDatas.add(orderData);

        orderData = new PrintData();
        if (!editMode) {
            orderData.setText("Cash:  " + barcodeValue);
        } else {
            orderData.setText("Cash: 0.00");
        }
        orderData.setStyle("font-size: 32px;font-weight: bold;text-align: center");
        orderDatas.add(orderData);

        orderDatas.add(sepLine2);

        if (!orderTotals.getTitle().equals("")) {
            orderData = new PrintData();
            orderData.setText("Remark:" + orderTotals.getTitle());
            orderData.setStyle("font-size: 13px;text-align: center");
            orderDatas.add(orderData);
        }

        if (orderTotals.getWeight() != 0) {
            orderData = new PrintData();
            orderData.setText(this.getResources().getString(R.string.tip_colon_text) + orderTotals.getWeight());
            orderData.setStyle("font-size: 13px;text-align: center");
            orderDatas.add(orderData);
        }

        orderDatas.add(sepLine2);
        orderData = new PrintData();
        orderData.setText("You have been served by:" + "\n" + signInService.getName() + "\n");
        orderData.setStyle("font-size: 13px;text-align: center");
        orderDatas.add(orderData);

        orderDatas.add(sepLine2);

        orderData = new PrintData();
        String branchAddress = "";
        // Only non-empty branch messages are printed, one per line.
        if (definitions.getBranch().getMessageOnPos1().length() > 0) {
            branchAddress += definitions.getBranch().getMessageOnPos1() + "\n";
        }
        if (definitions.getBranch().getMessageOnPos2().length() > 0) {
            branchAddress += definitions.getBranch().getMessageOnPos2() + "\n";
        }
        if (definitions.getBranch().getMessageOnPos3().length() > 0) {
            branchAddress += definitions.getBranch().getMessageOnPos3() + "\n";
        }
        if (definitions.getBranch().getMessageOnPos4().length() > 0) {
            branchAddress += definitions.getBranch().getMessageOnPos4() + "\n";
        }
        if (definitions.getBranch().getMessageOnPos5().length() > 0) {
            branchAddress += definitions.getBranch().getMessageOnPos5();
        }
        orderData.setText(branchAddress);
        orderData.setStyle("font-size: 13px;text-align: center");
        orderDatas.add(orderData);

        orderDatas.add(sepLine2);

        orderData = new PrintData();
        orderData.setText("Reason:_____________________________________________");
        orderData.setStyle("font-size: 13px;text-align: center");
        orderDatas.add(orderData);

        orderDatas.add(sepLine2);


        orderData = new PrintData();
        orderData.setText("Signature:__________________________________________");
        orderData.setStyle("font-size: 13px;text-align: center");
        orderDatas.add(orderData);


        return orderDatas;
    }

    /**
     * Stores the customer in the field, in orderTotals and in the session cart, and shows the
     * name.
     */
    private void applyCustomerInfo(POJO_SD_CUSTOMERINFO customer) {
        customerId = customer.getCustomerId();
        orderTotals.setTableNumber(customerId);
        orderTotals.setPrinterId(customer.getAutomaticDiscount());
        AppSession.getInstance().setCart(orderTotals);
        actionCustomerText.setText(customer.getName() + " " + customer.getFamilyName());
    }

    /**
     * Reprints the last take-away invoice for the current customer. The server's list is reversed
     * and its last entry taken, so a reply of 101, 100, 99 reprints 101. autoPrint makes
     * printInvoice show the preview dialog.
     */
    private void fetchLastOrder() {
        RequestParams params = new RequestParams();
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("source", "TAKEAWAY");
        params.put("customerid", orderTotals.getTableNumber() != -1 ? orderTotals.getTableNumber() : 0);
        params.put("workstationid", "-1");

        new AsyncRestClient(this, AppConstants.lastOrdersPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onError(String msg) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred" , Takeawayhome.this);
            }

            @Override
            public void onSuccess5(JSONObject jsonObject, Header[] headers) {
                AppController.hideProgress();

                try {
                    JSONObject jsonMeta = jsonObject.getJSONObject("meta");
                    String status = jsonMeta.getString("status");

                    if (!status.equals("OK")) {
                        Toast.makeText(Takeawayhome.this, getResources().getString(R.string.res_status_not_ok_error_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        JSONObject response = jsonObject.getJSONObject("response");
                        JSONArray messageArray = response.getJSONArray("message");
                        Del_LastOrdersPojo[] lastOrdersResponse = new GsonBuilder().create().fromJson(messageArray.toString(), Del_LastOrdersPojo[].class);
                        List<Del_LastOrdersPojo> lastDelOrders = Arrays.asList(lastOrdersResponse);
                        Collections.reverse(lastDelOrders);

                        if (!lastDelOrders.isEmpty()) {
                            List<String> invoices = new ArrayList<>();

                            for (Del_LastOrdersPojo orders : lastDelOrders) {
                                invoices.add(String.valueOf(orders.getInvoiceNumber()));
                            }

                            String lastInvoice = "" + invoices.get(invoices.size() - 1);
                            autoPrint = true;
                            printInvoice(lastInvoice, 1, invoices, false);
                        } else {
                            Toast.makeText(Takeawayhome.this, getResources().getString(R.string.no_order_found_msg), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + ex.toString(), Takeawayhome.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Static so it can redraw the grid without a reference to the screen.
     */
    public static void refreshAdapter(){
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one payload per group whose id matches misc1, misc2 or misc3. Matches are checked in
     * that order and the first one wins. Groups with no match get no table id and are not added.
     * itemGroups2 is never cleared here.
     */
    private void buildGroupItems(POJO_SD_SALESITEMS items, int misc1, int misc2, int misc3) {
        List<POJO_SD_GROUPS> groups = definitions.getGroups();

        for(int i = 0; i < groups.size(); i++) {
            OrderPayload item = new OrderPayload();
            if (groups.get(i).getGridBranchId() == null) continue;
            int groupID = groups.get(i).getGridBranchId().intValue();

            if(groupID == misc1) {
                item.setTableId(items.getMisc1());
                item.setGuestCount(items.getMod1Mandatory());
            } else if(groupID == misc2) {
                item.setTableId(items.getMisc2());
                item.setGuestCount(items.getMod2Mandatory());
            } else if(groupID == misc3) {
                item.setTableId(items.getMisc3());
                item.setGuestCount(items.getMod3Mandatory());
            }

            // Only groups matching one of the ids get a table id. total keeps the group id, which
            // promptModifiers passes to filterSalesItems.
            if(item.getTableId() != null) {
                item.setTotal(groups.get(i).getGridBranchId() != null ? groups.get(i).getGridBranchId().doubleValue() : 0.0);
                itemGroups2.add(item);
            }
        }
    }

    /**
     * The payment type with id 1, or null when there is none.
     */
    private POJO_SD_PAYMENTTYPE findDefaultPaymentType() {
        for (POJO_SD_PAYMENTTYPE payment: definitions.getPaymentType()) {
            if (payment.getPayIdBranchId().doubleValue() == 1.0) {
                return payment;
            }
        } return null;
    }

    /**
     * Voids the order under the invoice just received in edit mode, sending the take-away number,
     * the void reason and the invoice. On an OK reply the message is the void's invoice number;
     * the kitchen tickets are queued and the void invoice printed with menu "VOID".
     */
    private void requestInvoiceNumber(String invoice, final List<String> invoices) {
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tablenumber", "" + note);
            params.put("voidid", "" + voidId);
            params.put("invoicenumber", "" + invoice);
            params.put("workstationid", ""+AppController.getInstance().loadActiveUser().getWorkstationNumber());
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }

        new AsyncRestClient(this, AppConstants.tablesVoidPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onError(String msg) {
                AppController.showAlert(getString(R.string.appError), "" + msg, Takeawayhome.this);
            }

            @Override
            public void onSuccess5(JSONObject object, Header[] headers) {
                AppController.hideProgress();

                try {
                    JSONObject response = object.getJSONObject("response");
                    String status = response.getString("status");

                    if (status.equals("OK")) {
                        String message = "" + response.getString("message");
                        invoiceNumber = message;

                        // Build kitchen groups
                        buildKitchenGroups();

                        // Print Data
                        printInvoice(message, 0, invoices, true);

                        // Ends edit mode once the void invoice has been requested.
                        if (editMode) {
                            editMode = false;
                        }
                    } else {
                        String message = response.getString("message");
                        AppController.showAlert(Takeawayhome.this.getString(R.string.appMessage), "" + message, Takeawayhome.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects a complaint text and posts it with the current customer's id and name. The remark
     * dialog closes only after the server replies with success.
     */
    private void showComplaintDialog() {
        String strBoxTitle = getResources().getString(R.string.complaint_box_text);
        String remarkHintMessage = getResources().getString(R.string.write_here);

        RemarkDialog.getInstance().show(this, strBoxTitle, remarkHintMessage, new RemarkDialog.OnRemarkListener() {
            @Override
            public void onSubmit(String remark, Dialog dialog) {
                RequestParams params = new RequestParams();
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("complaintext", "" + remark);
                params.put("customerid", "" +  orderTotals.getTableNumber());
                params.put("customername", "" +  actionCustomerText.getText().toString());

                new AsyncRestClient(Takeawayhome.this, AppConstants.addComplainPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onError(String result) {
                        Toast.makeText(Takeawayhome.this, "" + result, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess5(JSONObject result, Header[] headers) {
                        AppController.hideProgress();
                        dialog.dismiss();

                        try {
                            // The reply is turned into text and parsed again only to choose
                            // between the success toast and showing the reply itself.
                            new JSONObject("" + result);
                            Toast.makeText(Takeawayhome.this, getResources().getString(R.string.submit_success_sg), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(Takeawayhome.this, "" + result, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                refreshOrderView();
            }
        });
    }

    /**
     * Maps a 1-based printer number onto the log printer list, so 3 reads entry index 2. Returns
     * null for numbers out of range, a blank description or id -1.
     */
    private String getPrinterName(int printNumber) {
        String printerName = null;
        List<POJO_SD_LOGPRINTER> logPrinter = definitions.getLogPrinter();

        if (printNumber > 0 && (printNumber-1) < logPrinter.size()) {
            POJO_SD_LOGPRINTER logPrinters1 = logPrinter.get(printNumber-1);
            String printName = logPrinters1.getLogDescription();
            printerName = (printName == null || printName.trim().isEmpty() || logPrinters1.getId() == -1) ?
                    null : printName;
        }
        return printerName;
    }

    /**
     * printCopy and mode are passed straight to the dialog; closing it does nothing here.
     */
    private void showInvoicePrintDialog(List<PrintData> printData, List<String> invoices, int printCopy, int mode) {
        InvoicePrintDialog.getInstance().show(
                this, floorId, mode, definitions, signInService, printData, invoices, printCopy, orderTotals,
                new InvoicePrintDialog.DismissListener() {
                    @Override
                    public void onClose() {

                    }
                });
    }

    /**
     * Builds one kitchen ticket for one printer's rows: menu name, staff and workstation, time,
     * item count, invoice, order number, kitchen remark and customer, then one line per row with
     * its remark, plus cancellation blocks in edit mode. The rows are sorted in place by their
     * separate-customers value, so the list passed in gets reordered.
     */
    private List<PrintData> buildReceiptData(List<OrderItem> orderItems) {
        Collections.sort(orderItems, (item, item1) -> {return Integer.valueOf(item.getSeparateCustomers()).compareTo(item1.getSeparateCustomers());});

        // Build PrintData
        List<PrintData> printData = new ArrayList<>();

        PrintData counter = new PrintData();
        int typeOfService = 2;
        // A local 0, not the field, passed to resolveWorkstationCounter.
        int customerId = 0;
        String menuName = ""+AppController.getInstance().getOrderTypeName(definitions.getMenus(), AppController.resolveWorkstationCounter(definitions, signInService, floorId, typeOfService, customerId));
        counter.setText(""+menuName);
        counter.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(counter);

        PrintData header = new PrintData();
        String POSNo = "";

        for (int i=0; i < workstations.size(); i++) {
            if (workstations.get(i).getWorkstationId() == activeUser9.getWorkstationNumber()) {
                POSNo = String.valueOf(workstations.get(i).getWorkstationId());
                break;
            }
        }

        String staffName = signInService.getName();
        header.setText("\n"+staffName+" W-"+POSNo); //Waiter Name POS No
        header.setStyle("text-align: center");
        printData.add(header);

        PrintData timeTitle = new PrintData();
        timeTitle.setText(""+AppController.getInstance().getCurrentDateTime());
        timeTitle.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(timeTitle);

        int totalItems = orderItems.size();
        String items = "#Itm: "+totalItems;
        PrintData itemNumbers = new PrintData();
        itemNumbers.setText(items);
        itemNumbers.setStyle("text-align: center");
        printData.add(itemNumbers);

        PrintData invoice = new PrintData();
        // Offline, the offline invoice counter and workstation replace the server invoice number.
        String invoiceNo = AppController.getInstance().isInternetAvailable(this) ? "Inv#: "+invoiceNumber : "Inv#: "+remark+" - "+AppController.getInstance().loadActiveUser().getWorkstationNumber();
        invoice.setText(invoiceNo); //Invoice No
        invoice.setStyle("text-align: center");
        printData.add(invoice);

        PrintData orderDetail = new PrintData();
        orderDetail.setText("\nORDER #"+note); //Order Title
        orderDetail.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(orderDetail);

        PrintData time = new PrintData();
        time.setText(AppController.getInstance().getCurrentTime());
        time.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(time);


        if (orderTotals.getReference() != null && !orderTotals.getReference().isEmpty()) {
            PrintData reference = new PrintData();
            reference.setText("\\\\\u200E "+orderTotals.getReference());
            reference.setStyle("text-align: left");
            printData.add(reference);
        }

        PrintData dash = new PrintData();
        dash.setText("______________________________________________________");
        dash.setStyle("text-align: center");
        printData.add(dash);

        String customerTitle = "";
        // Both 0 and -1 count as no customer here.
        if (orderTotals != null && orderTotals.getTableNumber() != 0 && orderTotals.getTableNumber() != -1) {
            for (int i=0; i < customers.size(); i++) {
                if (customers.get(i).getCustomerId() == orderTotals.getTableNumber()) {
                    customerTitle =customers.get(i).getName() + " " + customers.get(i).getFamilyName();
                    break;
                }
            }
        }

        if (!customerTitle.isEmpty()) {
            PrintData customerInfo = new PrintData();
            customerInfo.setText("" + customerTitle);
            customerInfo.setStyle("text-align: center");
            printData.add(customerInfo);

            PrintData dash1 = new PrintData();
            dash1.setText("______________________________________________________");
            dash1.setStyle("text-align: center");
            printData.add(dash1);
        }

        // Set print copy status
        if (editMode) {
            // Edit mode resets the send status of these rows. buildKitchenGroups hands over
            // copies, so the cart keeps its own values.
            for(OrderItem orderItem : orderItems) {
                orderItem.setSendStatus(0);
            }
        }

        for (int i = 0; i < orderItems.size(); i++) {
            PrintData quantity = new PrintData();
            String remark = orderItems.get(i).getItemRemark();
            String itemRemark = remark.isEmpty() ? "" : ">> "+remark;
            String[] parts = (""+(orderItems.get(i).getQuantity().doubleValue() * (orderItems.get(i).getTipAmount().equals(0.0) ? 1 : orderItems.get(i).getTipAmount().doubleValue()))).split("\\.");
            // Same quantity rule as addCancellationLines: quantity 2 with tip 1.5 prints "3",
            // while quantity 0.5 with tip 3 prints "0.5".
            String valueQuantity = Integer.parseInt(parts[1].length() > 2 ? parts[1].substring(0,2) : parts[1]) > 0 ? "" + orderItems.get(i).getQuantity() : "" +parts[0];
            // Rows with a non-zero copy count get a minus sign.
            String itemNumber = orderItems.get(i).getCopyCountValue() == 0 ? valueQuantity : "-"+valueQuantity;

            // Left-pad the quantity to three characters
            String padding = "";
            if (itemNumber.length() < 3) {
                for (int j = 0; j < (3 - itemNumber.length()); j++) {
                    padding = padding + " ";
                }
            }
            itemNumber = padding + itemNumber;

            String item = orderItems.get(i).getKitchenDescription();
            PrintData modifier = new PrintData();

            if (!(orderItems.get(i).getComboId().intValue() == 1 || orderItems.get(i).getSlFunction().doubleValue() == 3.0)) {
                String itemMain = itemNumber + " \u200F"+item+"\u200E***";

                String spaces = "";
                if (itemMain.length() < 43) {
                    for (int j = 0; j < (43 - itemMain.length()); j++) {
                        spaces = spaces + " ";
                    }
                }
                item = itemMain.replace("***", ""+spaces);
            } else {
                item = itemNumber + " >> "+item;
            }

            quantity.setText(item);
            quantity.setStyle("font-size: 21px");
            printData.add(quantity);

            if (!itemRemark.isEmpty())  {
                modifier.setText(itemRemark);
                modifier.setStyle("text-align: left,font-size: 14px");
                modifier.setType("remark");
                printData.add(modifier);

            }
        }

        if (editMode) {
            addCancellationLines(printData, orderItems);
        }

        return printData;
    }

    /**
     * Offline save of the current order. It formats the totals, assigns the take-away and offline
     * invoice numbers, appends an OrderHeader to the stored temp sales, queues the receipt or the
     * drawer command and the kitchen tickets, then resets the cart. totalCost is the grand total
     * from recalculateTotals.
     */
    public void saveOrder(Double totalCost) {
        // The total in the main and second currency: 30000 at rates 1500 and 1 gives 20 and 30000
        // before formatting. buildReceiptPrintData prints both values.
        barcodeValue = AppController.formatAmount(totalCost / orderTotals.getMultiplier()+"", orderTotals.getSequence(), 0);
        grandTotalText = AppController.formatAmount((totalCost / orderTotals.getUnitFactor()+""), orderTotals.getGroupId(), 0);

        // Generate Code
        String code = "" + (int) (Math.random() * 10001.0 + 50000.0);

        // The stored take-away number goes up by one while it is 60000 or below: "50007" gives
        // note "50008 - 3" on workstation 3. With nothing stored, the number starts at 50000.
        // Above 60000, note stays empty and the previous customerName is stored again.
        if (note.isEmpty()) {
            if (AppController.getPreference(AppConstants.takeWayInvoiceNumberKey).length() > 0) {
                if (Long.parseLong(AppController.getPreference(AppConstants.takeWayInvoiceNumberKey)) <= 60000) {
                    long invoiceCounter = Long.parseLong(AppController.getPreference(AppConstants.takeWayInvoiceNumberKey)) + 1;
                    note = invoiceCounter+" - "+AppController.getInstance().loadActiveUser().getWorkstationNumber();
                    customerName = ""+invoiceCounter;
                }
            } else {
                long invoiceCounter = 50000;
                note = invoiceCounter+" - "+AppController.getInstance().loadActiveUser().getWorkstationNumber();
                customerName = ""+invoiceCounter;
            }
        }
        //Save Invoice Code
        remark = AppController.getPreference(AppConstants.invoiceNumberKey);
        remark = AppController.extractCode(remark);

        if (remark.length() > 0) {
            remark = ""+(Long.parseLong(remark)+1);
        } else {
            remark = "1";
        }

        //Take Away Number
        AppController.putPreference(AppConstants.takeWayInvoiceNumberKey, customerName);
        AppController.putPreference(AppConstants.invoiceNumberKey, remark);

        // Load temp sales
        List<OrderHeader> tempSales = AppController.getInstance().loadTempSales();

        // Create new OrderRequest
        OrderHeader order = new OrderHeader();
        // Several header fields carry other values. Customer code and name hold the terminal and
        // address. Cash, card, voucher, rounding and tip amounts hold taxes 1 to 5, subtotal holds
        // subtotal + taxes + service, and change due holds the tip.
        order.setCustomerCode(signInService.getTerminal());
        order.setCustomerName(signInService.getAddress());
        order.setTableNumber(signInService.getEmployeeId());
        order.setClosedTime(AppController.currentTimeMillis());

        String menuName = AppController.getInstance().getOrderTypeName(definitions.getMenus(), AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0));
        order.setOrderType(""+menuName.replace(" ", "")); //getting order type name
        order.setEmployeeId(AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0));
        order.setGuestCount(AppController.getInstance().loadActiveUser().getWorkstationNumber());
        order.setSequenceNumber(-1);
        order.setLineCount(-11);
        order.setTax(totalCost);
        order.setSubtotal(orderTotals.getSurcharge() + amountPaid + grandTotal);
        order.setDeliveryFee(totalCost);
        order.setQueueNumber(1);
        order.setCustomerAddress("CASH");
        order.setOpenedTime(0L);
        order.setStatus(orderTotals.getCourseId());
        order.setPaymentStatus(orderTotals.getTableNumber() == -1 ? 0 : orderTotals.getTableNumber());
        order.setDeliveryNote(orderTotals.getTitle());
        order.setSourceCode(orderTotals.getReference());
        order.setDiscount(0.0);
        order.setCashAmount(tax1Amount);
        order.setCardAmount(tax2Amount);
        order.setVoucherAmount(tax3Amount);
        order.setRounding(tax4Amount);
        order.setTipAmount(tax5Amount);
        order.setChangeDue(orderTotals.getWeight());

        // The rows are copied into a new list before the cart is cleared.
        List<OrderItem> items = new ArrayList<>();
        items.addAll(orderItems);
        order.setItems(items);
        order.setPayments(new ArrayList<>());
        order.setRefunds(new ArrayList<>());

        // The stored note is the same JSON the online path sends, with offline invoice -1.
        order.setNote(""+buildOrderJson(totalCost, -1));
        order.setPrintData(buildReceiptPrintData());
        order.setCovers(voidId);


        if (tempSales == null || tempSales.size() == 0) {
            tempSales = new ArrayList<>();
        }
        tempSales.add(order);
        AppController.getInstance().saveTempSales(tempSales);
        // Print Data if print/no print enabled
        if (AppController.getInstance().loadPrintNoPrint().getStatus() == -1) { // On
            Toast.makeText(this, "Print/No Print Enabled", Toast.LENGTH_SHORT).show();
            printNoSaleRecord();
        } else { // Off
            addPrintLists(order.getPrintData());
        }

        // Kitchen tickets are queued from the cart before it is reset.
        buildKitchenGroups();
        orderAdapter.setSelectedPosition(-1);
        refreshOrderView();

        // Reset Edit Values
        orderTotals.setReference("");
        orderTotals.setTitle("");
        orderTotals.setSurcharge(0.0);
        orderTotals.setCourseId(0);

        resetOrder();
        canRemoveItems = true;
        // After a sale the workstation's mode is set directly, rather than -11.
        orderMode = AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0);
        modeLabel.setText("Mode: " + orderMode);

        // An edit-mode save closes the screen.
        if (editMode) {
            editMode = false;
            finish();
        } else {
            setupItemsAdapter();
        }
        note = "";
        Toast.makeText(this, ""+getResources().getString(R.string.savedOffline), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the order to the server when online, and otherwise stores it with saveOrder. On an OK
     * reply the invoice number is added to the stored invoice list. The tickets are then queued
     * and printed, or the void is started, the cart is reset, and the screen closes after edit
     * mode or when an update is waiting.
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
                            // The server's tablenumber becomes the take-away number printed on
                            // tickets.
                            invoiceNumber = "" + res.getString("invoice_nbr");
                            note = "" + res.getString("tablenumber");

                            invoices = AppController.getInstance().loadInvoices();
                            if (invoices == null || invoices.size() == 0) {
                                invoices = new ArrayList<>();
                                invoices.add(invoiceNumber);
                            } else {
                                invoices.add(invoiceNumber);
                            }
                            AppController.getInstance().saveInvoices(invoices);

                            orderAdapter.setSelectedPosition(-1);
                            refreshOrderView();

                            AppController.hideProgress();

                            // Edit mode voids the invoice through requestInvoiceNumber, whose
                            // reply is handled asynchronously after this callback continues.
                            if (editMode) {
                                requestInvoiceNumber(invoiceNumber, invoices);
                            } else {
                                buildKitchenGroups();
                                // With print/no print off the newest invoice is printed; with it
                                // on only the drawer command is queued.
                                if (AppController.getInstance().loadPrintNoPrint().getStatus() != -1) {
                                    printInvoice(invoices.get(invoices.size() - 1), 0, invoices, false);
                                } else
                                    printNoSaleRecord();

                            }

                            orderTotals.setReference("");
                            orderTotals.setTitle("");
                            orderTotals.setSurcharge(0.0);
                            orderTotals.setCourseId(0);
                            resetOrder();
                            canRemoveItems = true;
                            orderMode = AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0);
                            modeLabel.setText("Mode: " + orderMode);

                            if (editMode ||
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

                    // A timeout shows the workTemp message in a confirm dialog whose confirm does
                    // nothing; any other error shows the body.
                    if (body.contains("Timeout")) {
                        ConfirmDialog.getInstance().show(Takeawayhome.this, getString(R.string.workTemp),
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
     * Adjusts the product's counter. isDelete true takes one off, as when a row is added, and
     * false puts one back unless the count is -1. Every entry with that product id changes, so 5
     * goes to 4 on add and back to 5 on removal. The definitions are then saved on a new thread.
     */
    public void updateMeterCount(Double id, boolean isDelete) {
        if (meterCounters != null) {
            for (int i = 0; i < meterCounters.size(); i++) {
                if (meterCounters.get(i).getProductId().equals(id)) {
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                definitions.setMeterCounter(meterCounters);
                AppController.getInstance().saveDefinition(definitions);
            }
        }).start();

    }

    /**
     * A left swipe deletes the row and a right swipe edits its remark; attachSwipeHelper sets
     * which directions are allowed.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        if (direction == ItemTouchHelper.LEFT) {
            if (viewHolder instanceof TakeAwayItemAdapter.TakeAwayItemViewHolder) {
                if (position != RecyclerView.NO_POSITION) {
                    try {
                        // The item id goes into amountList before the row is removed, for every row
                        // type.
                        if (orderItems != null && orderItems.size() != 0) {
                            amountList.add(orderItems.get(position).getProductIdValue());
                            // A modifier row (combo 1) is removed and its group is offered again
                            // as a single-pick dialog at the removed row's price, so the swipe
                            // replaces one modifier.
                            if (orderItems.get(position).getComboId() == 1) {

                                Double sales_item_id = orderItems.get(position).getInvoiceNumber();
                                Double _itemId = orderItems.get(position).getProductIdValue();
                                Double price = orderItems.get(position).getUnitPriceValue();
                                orderAdapter.removeItem(position);
                                refreshOrderView();
                                updateMeterCount(Double.parseDouble(_itemId + ""), false);
                                List<POJO_SD_SALESITEMS> salesItems = AppController.getInstance().filterSalesItems(this.salesItems, sales_item_id);

                                promptModifiers(price, 0, 1, 0, salesItems, 1);
                            } else if (orderItems.get(position).getComboId() == 2) {
                                Double _itemId = orderItems.get(position).getProductIdValue();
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
                // An empty remark opens the dialog with the placeholder text.
                String remark = orderItems.get(position).getItemRemark();
                if (remark.isEmpty())
                    remark = getResources().getString(R.string.write_here);

                RemarkDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.item_remark), remark, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onSubmit(String note, Dialog dialog) {
                        dialog.dismiss();
                        orderItems.get(position).setItemRemark("" + note);
                        refreshOrderView();
                    }

                    @Override
                    public void onCancel() {
                        refreshOrderView();
                    }
                });
            }
        }
    }

    /**
     * Scanning restarts before the lookup, so the camera keeps reading codes.
     */
    @Override
    public void handleResult(Result result) {
        startScanner(cameraFacing);
        addItemByCode(result.getText());
    }

    /**
     * Lists the server's order traces; the dialog's selection callback does nothing.
     */
    public void showOrdersList() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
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
                            orders = order.getMessages();
                            if (orders.size() != 0) {
                                OrderTraceDialog.getInstance().show(Takeawayhome.this, orders, getResources().getString(R.string.orders_list), definitions, orderId -> {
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
                AppController.hideProgress();
            }

            @Override
            public void onError(String body) {
                AppController.showAlert(getString(R.string.omega_soft),
                        "error occurred", Takeawayhome.this);
            }
        });
    }

    /**
     * Reply to the logout request from requestSession or requestSessionData: OK logs out, and
     * anything else shows the server message.
     */
    @Override
    public void onSuccess2(JSONObject response, Header[] headers) {
        try {
            JSONObject res = response.getJSONObject("response");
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

    /**
     * Removes a row, the modifier rows directly after it, and then its add-ons and sub-items. The
     * snapshot lets the loop read rows at their old positions while the adapter removes at the
     * same index each time: for [A, m1, m2, B], removing A takes index 0 three times and leaves
     * [B].
     */
    void removeItemWithChildren(int _position) {
        List<OrderItem> items = new ArrayList<>(orderItems);
        Double _itemId = orderItems.get(_position).getProductIdValue();
        orderAdapter.removeItem(_position);
        // Only the row and its combo children give their counts back; add-ons and sub-items are
        // removed without that.
        updateMeterCount(Double.parseDouble(_itemId + ""), false);

        // Child rows directly after the item are removed together with it
        for (int i = _position + 1; i < items.size(); i++) {
            boolean isAOAChild = items.get(i).getComboId() == 1;
            boolean isAOAChild1 = items.get(i).getComboId() == 2;
            if (isAOAChild || isAOAChild1) {
                updateMeterCount(Double.parseDouble(items.get(i).getProductIdValue() + ""), false);
                orderAdapter.removeItem(_position);
            } else {
                break;
            }
        }

        // Add-ons and sub-items are found by indexOf in the current cart, and ones already gone
        // are skipped.
        if (!items.get(_position).getAddOns().isEmpty()) {
            for (OrderItem i : items.get(_position).getAddOns()) {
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

    /**
     * Clears all item counters on the server. On success it empties the local counters, sets every
     * sales item's slot number to 0, and stores the definitions in the session, in Home and in
     * storage.
     */
    public void clearMeterCounters() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        new AsyncRestClient(this, AppConstants.clearCounterPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {

                meterCounters = new ArrayList<>();
                itemsAdapter.setMeterCounters(meterCounters);
                definitions.setMeterCounter(meterCounters);
                for (POJO_SD_SALESITEMS o : definitions.getSalesItems()) {
                    o.setSlotNo(0);
                }
                AppSession.getInstance().setDefinitions(definitions);
                Home.setDefinitions(definitions);
                AppController.getInstance().saveDefinition(definitions);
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

    /**
     * Opens the cash drawer. The server is told of a no-sale with menu "VOID", then the drawer
     * command is printed on the printer in workstation field 3. The workstation number sent is the
     * matching workstation record's number, or the user's workstation number when none matches.
     */
    public void voidOrder() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("menu", "VOID");
        params.put("workstationnumber", "" + activeUser9.getWorkstationNumber());
        List<POJO_SD_WORKSTATIONS> _ws = definitions.getWorkstation();
        for (int i = 0; i < _ws.size(); i++) {
            if (activeUser9.getWorkstationNumber() == _ws.get(i).getWorkstationId()) {
                params.put("workstationnumber", "" + _ws.get(i).getWorkstationNb());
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

                String printerId = AppController.getInstance().getWorkstationField(3, definitions.getWorkstation());
                // Dispatch by printer type. Type 1 and type 3, each with printer type 1, go
                // through ReceiptPrinter and differ in its fifth argument; type 2 goes through
                // StarPrintJob. Other combinations print nothing.
                for (int i = 0; i < printers.size(); i++) {
                    if (printerId.equals("" + printers.get(i).getId())) {
                        boolean isBold = printers.get(i).getPrinterSeries() == 1;
                        if (printers.get(i).getTypeId() == 1) {
                            if (printers.get(i).getPrinterType() == 1) {
                                ReceiptPrinter print = new ReceiptPrinter(printers.get(i).getPrinterIp(), printData, false, isBold, true, new ReceiptPrinter.PrintListener() {
                                    @Override
                                    public void onFailure(String text, String value) {
                                        // These callbacks may run off the main thread, and a Toast
                                        // needs a Looper on its thread, so one is prepared if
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
                        } else if (printers.get(i).getTypeId() == 2) {
                            StarPrintJob printJob = new StarPrintJob(Takeawayhome.this, "" + printers.get(i).getPrinterIp(), printData, false, new StarPrintJob.PrintCallback() {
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
                        } else if (printers.get(i).getTypeId() == 3) {
                            if (printers.get(i).getPrinterType() == 1) {
                                ReceiptPrinter print = new ReceiptPrinter(printers.get(i).getPrinterIp(), printData, false, isBold, false, new ReceiptPrinter.PrintListener() {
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
                                printers.get(i).getPrinterType().intValue();
                            }
                        } else {
                            printers.get(i).getTypeId();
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

    /**
     * Errors from sendRequest: a body containing "LOGOUT" ends the session, and anything else is
     * shown.
     */
    @Override
    public void onError(String body) {
        if (body.contains("LOGOUT")) {
            AppController.getInstance().logout(this, signInService);
        } else {
            AppController.showAlert(getString(R.string.appError), "" + body, this);
        }
    }

    public void recalculateTotals() {

        {
            isCustomerSet = AppSession.getInstance().isTaxExempt();
            int taxType = 0, taxPrintInTak = 0;


            for ( int i = 0; i  <gcConfigs.size(); i++){

                if (gcConfigs.get(i).getLine() == 1){
                    taxType = gcConfigs.get(i).getNumber();

                } else if (gcConfigs.get(i).getLine() == 245){
                   if( gcConfigs.get(i).getNumber() == 0)
                   {
                       taxPrintInTak = 1;
                   }
                   else {
                       taxPrintInTak = 0;
                   }
                }

            }


            Double tempGrandTotal, totalforTax1 = 0.0, totalforTax2 = 0.0, totalforTax3 = 0.0, totalforTax4 = 0.0, totalforTax5 = 0.0, totalforServerRateApplied = 0.0;
            boolean taxRate1 = false, taxRate2 = false, taxRate3 = false, taxRate4 = false, taxRate5 = false, isEmpServerRate = false;

            // Compute taxable subtotals per tax
                for (int i = 0; i < orderItems.size(); i++) {
                    isEmpServerRate = false;
                    for (int j = 0; j < groups.size(); j++) {
                        // The row's group is found by its invoice number value. The role's TAX1 to
                        // TAX5 configs, when on (-1), take the group's tax flags, and the service
                        // flag also needs isDirty.
                        if (orderItems.get(i).getInvoiceNumber().equals(groups.get(j).getGridBranchId())) {

                            for (POJO_GC_EMP_CONFIG cfg : definitions.getEmpConfig()) {
                                if (cfg.getEmpRole() == AppController.resolveWorkstationCounter(definitions, signInService, floorId, 4, 0)) {
                                    if (cfg.getDescConfig().equalsIgnoreCase("TAX1") || cfg.getDescConfig().equalsIgnoreCase("TAX 1")) {
                                        if (cfg.getStatus() == -1)
                                            taxRate1 = groups.get(j).getTax1() == -1;
                                    }
                                    if (cfg.getDescConfig().equalsIgnoreCase("TAX2") || cfg.getDescConfig().equalsIgnoreCase("TAX 2")) {
                                        if (cfg.getStatus() == -1)
                                            taxRate2 = groups.get(j).getTax2() == -1;
                                    }
                                    if (cfg.getDescConfig().equalsIgnoreCase("TAX3") || cfg.getDescConfig().equalsIgnoreCase("TAX 3")) {
                                        if (cfg.getStatus() == -1)
                                            taxRate3 = groups.get(j).getTax3() == -1;
                                    }
                                    if (cfg.getDescConfig().equalsIgnoreCase("TAX4") || cfg.getDescConfig().equalsIgnoreCase("TAX 4")) {
                                        if (cfg.getStatus() == -1)
                                            taxRate4 = groups.get(j).getTax4() == -1;
                                    }
                                    if (cfg.getDescConfig().equalsIgnoreCase("TAX5") || cfg.getDescConfig().equalsIgnoreCase("TAX 5")) {
                                        if (cfg.getStatus() == -1)
                                            taxRate5 = groups.get(j).getTax5() == -1;
                                    }
                                }
                            }

                            isEmpServerRate = groups.get(j).getServer() == -1 && isDirty;
                            break;

                        }

                    }
                    // Row amount is price × (tip or 1) × quantity: 4.00 with tip 0 and quantity 3
                    // gives 12.00.
                    tempGrandTotal = orderItems.get(i).getUnitPriceValue() == null ? 0.0 : orderItems.get(i).getUnitPriceValue();
                    tempGrandTotal = (orderItems.get(i).getTipAmount().equals(0.0) ? 1.0 : orderItems.get(i).getTipAmount()) * tempGrandTotal;
                    tempGrandTotal = tempGrandTotal * orderItems.get(i).getQuantity();
                    if (taxRate1)
                        totalforTax1 += tempGrandTotal;
                    if (taxRate2)
                        totalforTax2 += tempGrandTotal;
                    if (taxRate3)
                        totalforTax3 += tempGrandTotal;
                    if (taxRate4)
                        totalforTax4 += tempGrandTotal;
                    if (taxRate5)
                        totalforTax5 += tempGrandTotal;
                    if (isEmpServerRate)
                        totalforServerRateApplied += tempGrandTotal;
                }

                // Service on top: 100 of service-rated rows at rate 10 gives 10.
                if (!isCustomerSet)
                    grandTotal = (totalforServerRateApplied * taxType) / 100;

                Double surcharge = (orderTotals.getSurcharge() <= 0 ? 0.0 : orderTotals.getSurcharge());
                // Amounts deducted from each taxable total; NaN when surcharge is zero (NaN taxes are reset below)
                Double deduction1 = totalforTax1 * (0.0 * 100 / surcharge) / 100;
                Double deduction2 = totalforTax2 * (0.0 * 100 / surcharge) / 100;
                Double deduction3 = totalforTax3 * (0.0 * 100 / surcharge) / 100;
                Double deduction4 = totalforTax4 * (0.0 * 100 / surcharge) / 100;
                Double deduction5 = totalforTax5 * (0.0 * 100 / surcharge) / 100;

                tax1Amount = 0.0; tax2Amount = 0.0; tax3Amount = 0.0; tax4Amount = 0.0; tax5Amount = 0.0;


                if (isCustomerSet) {
                    if (totalforTax1 != 0.0) {
                        // Tax-inclusive: 110 at rate 10 gives 110 × 10 / 110 = 10. A tax amount
                        // setting of -1 adds the service charge and the earlier taxes to the base.
                        tax1Amount = (taxes.get(0).getTaxAmount().equals(-1.0) ? totalforTax1 + grandTotal : totalforTax1) - deduction1;
                        tax1Amount = tax1Amount * taxes.get(0).getRate() / (100 + taxes.get(0).getRate());
                        if (totalforServerRateApplied != 0.0) {
                            grandTotal = totalforServerRateApplied * taxType / (100 + taxType);
                            if (taxPrintInTak != 0 && totalforTax2 == 0.0)
                                grandTotal = (totalforServerRateApplied - tax1Amount) * taxType / (100 + taxType);
                        }

                    }

                    if (totalforTax2 != 0.0) {
                        tax2Amount = (taxes.get(1).getTaxAmount().equals(-1.0) ? totalforTax2 + grandTotal + tax1Amount : totalforTax2) - deduction2;
                        tax2Amount = tax2Amount * taxes.get(1).getRate() / (100 + taxes.get(1).getRate());
                    }
                    if (totalforTax3 != 0.0) {
                        tax3Amount = (taxes.get(2).getTaxAmount().equals(-1.0) ? totalforTax3 + grandTotal + tax1Amount + tax2Amount : totalforTax3) - deduction3;
                        tax3Amount = tax3Amount * taxes.get(2).getRate() / (100 + taxes.get(2).getRate());
                    }
                    if (totalforTax4 != 0.0) {
                        tax4Amount = (taxes.get(3).getTaxAmount().equals(-1.0) ? totalforTax4 + grandTotal + tax1Amount + tax2Amount + tax3Amount : totalforTax4) - deduction4;
                        tax4Amount = tax4Amount * taxes.get(3).getRate() / (100 + taxes.get(3).getRate());
                    }
                    if (totalforTax5 != 0.0) {
                        tax5Amount = (taxes.get(4).getTaxAmount().equals(-1.0) ? totalforTax5 + grandTotal + tax1Amount + tax2Amount + tax3Amount + tax4Amount : totalforTax5) - deduction5;
                        tax5Amount = tax5Amount * taxes.get(4).getRate() / (100 + taxes.get(4).getRate());
                    }

                } else {


                    if (totalforTax1 != 0.0) {
                        tax1Amount = (taxes.get(0).getTaxAmount().equals(-1.0)
                                ? (totalforTax1 + (taxPrintInTak != 0 ? grandTotal : 0) - (deduction1))
                                : totalforTax1 + (taxPrintInTak != 0 ? grandTotal : 0) - (deduction1));
                        // Added tax: 100 at rate 10 gives 10, with the service charge in the base
                        // when taxPrintInTak is set.
                        tax1Amount = (tax1Amount) * taxes.get(0).getRate() / 100;
                    }

                    if (totalforTax2 != 0.0) {
                        // Here a tax amount setting of -1 adds only tax 1 to the base of taxes 2
                        // to 5.
                        tax2Amount = (taxes.get(1).getTaxAmount().equals(-1.0)
                                ? totalforTax2 + (taxPrintInTak != 0 ? grandTotal : 0) + tax1Amount - (deduction2)
                                : totalforTax2 + (taxPrintInTak != 0 ? grandTotal : 0) - (deduction2));
                        tax2Amount = (tax2Amount * taxes.get(1).getRate()) / 100;
                    }

                    if (totalforTax3 != 0.0) {
                        tax3Amount = (taxes.get(2).getTaxAmount().equals(-1.0)
                                ? totalforTax3 + (taxPrintInTak != 0 ? grandTotal : 0) + tax1Amount - (deduction3)
                                : totalforTax3 + (taxPrintInTak != 0 ? grandTotal : 0) - (deduction3));
                        tax3Amount = (tax3Amount * taxes.get(2).getRate()) / 100;
                    }

                    if (totalforTax4 != 0.0) {
                        tax4Amount = (taxes.get(3).getTaxAmount().equals(-1.0)
                                ? totalforTax4 + (taxPrintInTak != 0 ? grandTotal : 0) + tax1Amount - (deduction4)
                                : totalforTax4 + (taxPrintInTak != 0 ? grandTotal : 0) - (deduction4));
                        tax4Amount = (tax4Amount * taxes.get(3).getRate()) / 100;
                    }

                    if (totalforTax5 != 0.0) {
                        tax5Amount = (taxes.get(4).getTaxAmount().equals(-1.0)
                                ? totalforTax5 + (taxPrintInTak != 0 ? grandTotal : 0) + tax1Amount - (deduction5)
                                : totalforTax5 + (taxPrintInTak != 0 ? grandTotal : 0) - (deduction5));
                        tax5Amount = (tax5Amount * taxes.get(4).getRate()) / 100;
                    }
                }

                // When the surcharge is zero the deductions are NaN, so every tax computed above
                // becomes NaN and is zeroed here. Taxes whose subtotal was 0.0 were not recomputed
                // and stay at the 0.0 set above.
                if (tax1Amount.isNaN())
                    tax1Amount = 0.0;
                if (tax2Amount.isNaN())
                    tax2Amount = 0.0;
                if (tax3Amount.isNaN())
                    tax3Amount = 0.0;
                if (tax4Amount.isNaN())
                    tax4Amount = 0.0;
                if (tax5Amount.isNaN())
                    tax5Amount = 0.0;

                // amountPaid collects the taxes; saveOrder later adds it into the offline
                // subtotal.
                amountPaid = tax1Amount + tax2Amount + tax3Amount + tax4Amount + tax5Amount;


                if (taxPrintInTak == 0 && !isCustomerSet && totalforServerRateApplied != 0.0) {
                    // With service outside the tax base, service is taken again on rows plus
                    // taxes: rows 100, taxes 10 and rate 10 give 11.
                    grandTotal = (totalforServerRateApplied + amountPaid) * taxType / 100;
                }

                // For example, a subtotal of 100, taxes of 10 and service of 11 give 121. Exempt
                // orders add only the service, and none when taxPrintInTak is set.
                submitOrder(((isCustomerSet ? 0.0 : amountPaid) + ((isCustomerSet && taxPrintInTak != 0) ? 0.0 : grandTotal)) + (orderTotals.getSurcharge()));

        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }



    /* ══════════════════════════════════════════════
       MODE DIALOG
    ══════════════════════════════════════════════ */
    public void showModeDialog() {
        // Without definitions the dialog is not shown.
        if (definitions == null) return;
        com.valridex.olivepos.orders.dialogs.ModeDialog.getInstance()
                .show(this, floorId, orderMode, definitions, signInService,
                        new com.valridex.olivepos.orders.dialogs.ModeDialog.OnModeChangeListener() {
                            @Override
                            public void onModeConfirmed(int newMode) {
                                // A confirmed mode applies to this screen only. Saving stores the
                                // mode for the workstation and returns to -11, so the saved value
                                // is read from then on.
                                orderMode = newMode;
                                modeLabel.setText("Mode: " + orderMode);
                            }

                            @Override
                            public void onModeSaved(int orderMode1, int type) {
                                orderMode = -11;
                                AppController.saveWorkstationSetting(definitions, signInService, orderMode1);
                                modeLabel.setText("Mode: " + AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0));
                            }

                        });
    }

    /**
     * Adds the item's included items (free when marked -1, at their set quantity), then marks
     * every row after the item as its add-on with user id value 4. Included items go through
     * addItemToOrder too, so their own included items are added as well. For example, a burger at
     * index 4 followed by fries and a drink makes rows 5 and 6 its add-ons.
     */
    public void addIncludedItems(OrderItem addedItem) {

        Double glueId = addedItem.getProductIdValue();
        List<POJO_SD_INCLUDEDITEMS> temp = new ArrayList<>();
        for (int i = 0; i < includedItems.size(); i++) {
            if (includedItems.get(i).getSalesItemId().equals(glueId)) {
                temp.add(includedItems.get(i));
            }
        }

        for (int i = 0; i < temp.size(); i++) {
            for (int j = 0; j < salesItems.size(); j++) {
                if (temp.get(i).getInclSalesItem().intValue() == salesItems.get(j).getIdBranchId().intValue()) {
                    addItemOnUi(salesItems.get(j), temp.get(i).getFreeOrCharge().intValue() == -1, temp.get(i).getQty(), 0.0, -1);
                }
            }
        }

        int pos = orderItems.indexOf(addedItem);
        if (pos >= 0) {
            List<OrderItem> temp2 = new ArrayList<>();

            for (int i = pos + 1; i < orderItems.size(); i++) {
                orderItems.get(i).setUserIdValue(4);
                temp2.add(orderItems.get(i));
            }
            addedItem.setAddOns(temp2);
        }

        refreshOrderView();
        // Scrolls to the newest row.
        orderView.scrollToPosition(orderItems.size() - 1);
    }

    /**
     * Turns the five printer maps into print list entries. The printer is the last word of the
     * key, the ticket comes from buildReceiptData, and the invoice number is a long, 0 when empty.
     * Rows are then marked printed under the invoice, the list is saved and the cart cleared.
     */
    public void printAndClearOrder() {
        List<PrintListPOJO> freshLoad = AppController.getInstance().loadPrintList();

        for (int i = 0; i < 5; i++) {
            HashMap<String, List<OrderItem>> items = (i == 0 ? itemsByCategory1 : i == 1 ? itemsByCategory2 : i == 2 ? itemsByCategory3 : i == 3 ? itemsByCategory4 : itemsByCategory5);

            for (Map.Entry<String, List<OrderItem>> entry : items.entrySet()) {
                PrintListPOJO temp;
                String[] splitName = entry.getKey().split("\\s+");
                temp = new PrintListPOJO(splitName[splitName.length-1], buildReceiptData(entry.getValue()), (invoiceNumber.isEmpty() ? 0L : Long.parseLong(invoiceNumber)), entry.getValue());
                freshLoad.add(temp);
            }
        }

        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).getModifierGroup().intValue() == 1) continue; // skip modifier-group items
            if (orderItems.get(i).getPrintout1() != null && orderItems.get(i).getPrintout1() > 0.0) continue; // skip already printed
            List<OrderItem> temp = new ArrayList<>();
            temp.add(orderItems.get(i));
            // Marking needs a non-empty invoice number.
            if(invoiceNumber.length() > 0)
                AppController.markItemsPrinted(Long.parseLong(invoiceNumber), temp, true);
        }

        AppController.getInstance().savePrintList(freshLoad);
        orderItems.clear();
        // With role config 362 the session logout request follows.
        if (autoPrint2) {
            requestSessionData();
        }

    }

    /**
     * Request code 111 comes from the Pay key and from startRefund.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {
            // The Pay key's editMode ends with the payment screen, which saves nothing until it closes.
            editMode = false;

            if (resultCode == RESULT_OK) {
                // The paid order's kitchen tickets, queued under its invoice and take-away number as the
                // Cash key queues them (printAndClearOrder clears the items and, with autoPrint2, ends the session).
                invoiceNumber = "" + data.getStringExtra("invoice");
                note = "" + data.getStringExtra("tablenumber");
                buildKitchenGroups();

                if (autoPrint2) {
                    if (!orderItems.isEmpty()) requestSessionData();
                    return;
                } else {
                    // A refund started earlier set isLoading, so the counters are refreshed once.
                    if (isLoading) {
                        refreshMeterCounters();
                        isLoading = false;
                    }


                    // The same reset as after a saved sale, except that the mode goes back to -11
                    // and a fresh cart adapter is built.
                    orderItems.clear();
                    resetOrder();
                    orderTotals.setReference("");
                    orderTotals.setTitle("");
                    orderTotals.setSurcharge(0.0);
                    orderTotals.setWeight(0); // the payment screen's tip
                    orderTotals.setCourseId(0);
                    orderMode = -11;
                    modeLabel.setText("Mode: " + AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0));
                    setupCartAdapter();
                    note = "";
                }
            } else {
                // A cancelled or failed result clears the loading flag and the Pay key's lock (modifier
                // group 1, written by setComboId) on the lines; the order is kept.
                isLoading = false;
                for (OrderItem o : orderItems) o.setComboId(0);
                orderAdapter.notifyDataSetChanged();
            }


            // Swiped-out product ids are reported once the payment screen has returned, when
            // online.
            if (!amountList.isEmpty() && AppController.getInstance().isInternetAvailable(this)) {
                fireItems();
            }

        }
    }

    /**
     * Dispatches clicks from the keys. Each key has its own if, so one click runs only the blocks
     * for that view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The logout key asks the server to end the session.
        if (v==emptyView){
            requestSession();
        }

        if (v==changeModeView) {   showModeDialog();

        }

            // When confirmed is false the back key never leaves the screen: a non-empty cart
            // returns at once, and an empty one falls through without action.
            if (v == backImage) {
                if (!confirmed) {
                    if (!orderItems.isEmpty()) {
                        return;
                    }
                } else {

// With recall mode the back key needs an employee password first, then acts much as without it,
// except that an empty cart still asks for confirmation.
if (isRecallMode){

    PasswordDialog.getInstance().show(this, false, signInService, definitions, new PasswordDialog.PasswordListener() {

        @Override
        public void onEmployeeVerified(int empId, int roleId) {

            // In edit mode the back key opens the void reasons instead of leaving.
            if (editMode) {
                Takeawayhome.this.showOrderItemSelector();

            }else {
                // When an update is waiting, the return-home dialog is shown instead of the
                // confirmation.
                if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                    ReturnHomeDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.are_you_sure_msg));


                }else {

                    ConfirmDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.are_you_sure_msg), new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });

                }
            }


        }

        @Override
        public void onCancelled() {

        }
    });
}else {


                    if (editMode) {
                        Takeawayhome.this.showOrderItemSelector();


                    } else {
                        // Without recall mode an empty cart leaves at once.
                        if (orderItems!=null&&orderItems.size() ==0) {
                            finish();
                        }else {
                            if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                                ReturnHomeDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.are_you_sure_msg));


                            } else {

                                ConfirmDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.are_you_sure_msg), new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });

                            }
                        }

                    }

}
                }
            }


            // The Cash key: the tip is cleared, and recalculateTotals computes the totals and
            // submits the order.
            if (v == cashText && orderItems.size() != 0) {
                orderTotals.setWeight(0); // the Cash key's order carries no tip (the payment screen's tip is its own)
                recalculateTotals();


            }

        // Opens table booking. A booked table moves the cart to the table screen through
        // AppSession and closes this one; guestNo -1 means the table is already open.
        if (v == tableButton) {
           BookTableDialog.getInstance().showDialog(this, signInService, -1, definitions, new BookTableDialog.Listener() {

                @Override
                public void onTableBooked(int tableNo, int guestNo) {

                    AppController.hideKeyboardForActivity(Takeawayhome.this);
                    if (guestNo != -1) {
                        AppSession.getInstance().setItems(Takeawayhome.orderItems);

                        Intent intent = new Intent(Takeawayhome.this, Tablehome.class);
                        intent.putExtra("tno", tableNo);
                        intent.putExtra("gst", guestNo);
                        intent.putExtra("comeFrom", 2);
                        intent.putExtra("custId", customerId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        Takeawayhome.this.startActivity(intent);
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
                    Intent intent = new Intent(Takeawayhome.this, FloorMap.class);
                    intent.putExtra("F", floorId);
                    intent.putExtra("mapid", 1);
                    intent.putExtra("mapname", "FLOOR MAP");
                    Takeawayhome.this.startActivity(intent);
                    Takeawayhome.this.overridePendingTransition(0, 0);
                    finish();
                }

                @Override
                public void onPreviewOlderTables() {
                    AppSession.getInstance().setSignInService(signInService);
                    Intent intent = new Intent(Takeawayhome.this, PreviewOpenedTable.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.putExtra("F", floorId);
                    intent.putExtra("def", definitions);
                    Takeawayhome.this.startActivity(intent);
                    Takeawayhome.this.overridePendingTransition(0, 0);
                    finish();
                }
            });


        }

// Manual barcode entry uses the same lookup as the camera.
if (v==actionScanText) {

    BarcodeDialog.getInstance().show(Takeawayhome.this, new BarcodeDialog.OnBarcodeEnteredListener() {
        @Override
        public void onBarcodeEntered(String barcode) {
            addItemByCode(barcode);

        }
    });

}
        // The Pay key: every row is locked with combo id 1, edit mode starts, and the cart goes to
        // the payment screen through AppSession. onActivityResult handles the result.
        if (v==totalView&&orderItems.size() != 0){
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

        // Hold. Online, the rows go to the server with positive unit prices and the tip amount, or
        // 1, as QTYUNIT; on OK the held list is reloaded and the cart cleared. Offline, the cart
        // is added to the stored held orders.
        if (v == actionHoldText) {
            if (AppController.getInstance().isInternetAvailable(this)) {
                RequestParams params = new RequestParams();

                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());

                if (orderTotals.getTableNumber() != -1) {
                    params.put("customerid", orderTotals.getTableNumber());
                } else {
                    params.put("customerid", 0);

                }
                int i;
                for (i = 0; i < orderItems.size(); i++) {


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
                      public void onSuccess5(JSONObject response, Header[] headers) {

                          AppController.hideProgress();
                          try {
                              if (response.getJSONObject("response").getString("status").equals("OK")) {
                                  canRemoveItems=true;
                                  loadHoldOrders();
                                  orderItems.clear();
                                  orderAdapter.setSelectedPosition(-1);
                                  refreshOrderView();
                                  attachSwipeHelper(false);


                              }
                          }catch (JSONException e) {

                              AppController.hideProgress();
                              e.printStackTrace();
                              Toast.makeText(Takeawayhome.this, "failed to hold order, please try again", Toast.LENGTH_SHORT).show();
                          }

                      }
                      @Override
                      public void onError(String msg) {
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
                    groupedOrders.add(orderItems);
                    actionRecallText.setVisibility(View.VISIBLE);
                    AppController.getInstance().saveHold(groupedOrders);
                    orderItems.clear();
                    orderAdapter.setSelectedPosition(-1);
                    refreshOrderView();

                }
                attachSwipeHelper(false);

            }


        }


        // Recall needs an empty cart. Online it offers heldOrders; offline it offers the stored
        // held orders through removeSavedOrder.
        if (v == actionRecallText) {
            if (orderItems.size() > 0) {
                AppController.showAlert(getString(R.string.appAlert), getString(R.string.itemclearAlert), this);

            } else {
                if (AppController.getInstance().isInternetAvailable(this)) {
                    if (heldOrders == null||heldOrders.isEmpty()) {
                        return;

                    } else {
                        RecallOrderDialog.getInstance().show(this, heldOrders, new RecallOrderDialog.OnRecallSelectedListener() {
                            @Override
                            public void onRecallSelected(int i) {
                                recallHoldOrder(i);
                            }
                        });
                    }

                } else {

                    List<List<OrderItem>> hold = AppController.getInstance().loadHold();
                    if (hold==null||hold.isEmpty()){
                        Toast.makeText(Takeawayhome.this, "No offline Hold order", Toast.LENGTH_SHORT).show();
                    }else {
                        RecallOrderDialog.getInstance().show(this, new ArrayList<>(), new RecallOrderDialog.OnRecallSelectedListener() {
                            @Override
                            public void onRecallSelected(int i) {

                                removeSavedOrder(i);
                            }
                        });
                    }

                }

            }
        }


// Rebuilds the grid adapter from the full label list, undoing a page switch.
if (v==actionMainText){
    setupItemsAdapter();
}


        if (v==commandText){
            showActionMenu();

        }

            // Search: the quantity from the dialog goes in as the last argument, which
            // addItemToOrder reads as the menu id.
            if (v == addButton ) {

                int wstid=-1;
                if (isLoading2) {
                    wstid= AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0);
                }
                ItemSearchDialog.getInstance().show(this, definitions,wstid ,new ItemSearchDialog.QuantityListener() {
                    @Override
                    public void onQuantityChanged(int pos, final int quantity) {

                       itemAdded = true;
                        addItemOnUi(salesItems.get(pos), false,1.0,0.0,quantity);

                    }
                });
            }


// Reprint: online, the last invoice from the server; offline, the print data of the newest stored
// sale.
if (v==dueText) {

    if (AppController.getInstance().isInternetAvailable(this)) {

        fetchLastOrder();

}else {
        List<OrderHeader> listAll = AppController.getInstance().loadTempSales();
        if (listAll.size() != 0) {
            showInvoicePrintDialog(listAll.get(listAll.size() - 1).getPrintData(), labelList, 1, 1);

        } else {
            Toast.makeText(this, getResources().getString(R.string.no_trans_msg), Toast.LENGTH_SHORT).show();
        }
    }


}


        // The discount applies to the selected row unless its modifier group value is 1.
        if (v == discountButton) {
                int selectedPos = AppController.findSelectedIndex(orderItems);

                if (selectedPos == -1) {
                    AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.no_item_selected_msg), this);
                } else if (orderItems.get(selectedPos).getModifierGroup().intValue() == 1) {
                    AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.discount_not_applicable_msg), this);
                } else {
                    DiscountDialog.getInstance().show(Takeawayhome.this, new DiscountDialog.DiscountListener() {
                        @Override
                        public void onSelected(int discount) {
                            applyDiscount(selectedPos, discount);
                        }
                    });

                }

            }


            // Closing the scanner stops the camera; a failure to stop is only logged.
            if (v==closeScannerIcon){
                try {
                    scannerView.stopCamera();
                }catch (Exception e){
                e.printStackTrace();
                }
                scannerContainer.setVisibility(View.GONE);
            }


            // Switches between camera 0 and camera 1 and restarts on the new one.
            if (v==cameraToggle){
                cameraFacing=cameraFacing==0?1:0;

                startScanner(cameraFacing);
            }


    }


    /**
     * orderMode and canRemoveItems are set before initData, so applyEmployeeConfigs can still
     * change canRemoveItems. The response listener is set before any request goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeawayhome);
        orderMode = -11;
        canRemoveItems=true;

        AppConstants.isSyncing=false;

        setResponseListener(this);
        bindViews();


        initData();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        try {
            scannerView.stopCamera();
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * A denied camera permission closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scannerContainer.setVisibility(View.VISIBLE);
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
        // from AppSession, not the bundle, and are set on the adapter before initData runs.
        orderTotals = (OrderItemDetails) savedInstanceState.getSerializable("currencyModal");
        orderMode = savedInstanceState.getInt("temp");
        orderItems = AppSession.getInstance().getItems();
        definitions = AppSession.getInstance().getDefinitions();
        orderAdapter.setItems(orderItems);
        // initData runs again in full, so the stored invoice count goes up again and both adapters
        // are rebuilt, the cart adapter on the restored list.
        initData();
        loadWorkstation();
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
        if (scannerContainer != null && scannerContainer.getVisibility() == View.VISIBLE) {
            startScanner(cameraFacing);
        }
        if (itemsAdapter != null) {
            itemsAdapter.notifyDataSetChanged();
        }
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the totals and the mode go into the bundle; the rows and definitions are parked in
     * AppSession.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currencyModal", orderTotals);
        outState.putInt("temp", orderMode);
        AppSession.getInstance().setItems(orderItems);
        AppSession.getInstance().setDefinitions(definitions);
    }

    /**
     * Returns the count for a product id, comparing as doubles. A null id becomes -2.0 and
     * counters without a product id are read as -1.0, so neither matches a real id.
     */
    public int getMeterCounterId(Double value) {
        if (meterCounters != null) {
            Double target = value == null ? -2.0 : value.doubleValue();
            for (int i = 0; i < meterCounters.size(); i++) {
                if (target.equals(meterCounters.get(i).getProductId() == null ? -1.0 : meterCounters.get(i).getProductId().doubleValue())) {
                    return meterCounters.get(i).getCount();
                }
            }
        }
        // returned when no counter matches the value
        return 95465492;
    }

    /**
     * Redraws the cart and recomputes the displayed totals.
     */
    public void refreshOrderView() {
        orderAdapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * Subtotal = Σ price × (tip or 1) × quantity: 3.50 × 2, plus 2.00 with tip 1.5, gives 7.00 +
     * 3.00 = 10.00. It is stored as orderTotals' surcharge, which recalculateTotals and the order
     * JSON read, and shown in both currencies by dividing by their rates.
     */
    public void updateTotals() {
        Double d = Double.valueOf(0.0d);
        if (orderItems != null) {


            orderView.scrollToPosition(orderItems.size() - 1);
            for (int i = 0; i < orderItems.size(); i++) {
                Double unitPrice = Double.valueOf(orderItems.get(i).getUnitPriceValue() == null ? 0.0d : orderItems.get(i).getUnitPriceValue().doubleValue());
                Double qty = Double.valueOf(orderItems.get(i).getTipAmount().equals(Double.valueOf(0.0d)) ? 1.0d : orderItems.get(i).getTipAmount().doubleValue());
                d = Double.valueOf(d.doubleValue() + (unitPrice.doubleValue() * qty.doubleValue()) * orderItems.get(i).getQuantity());
            }
        }
        orderTotals.setSurcharge(d);
        discountView.setText(String.valueOf(orderTotals.getComment()));
        actionMainCurrencyText.setText("" + AppController.formatAmount("" + (orderTotals.getSurcharge().doubleValue() / orderTotals.getMultiplier().doubleValue()), orderTotals.getSequence(), 0));
        countText.setText(String.valueOf(orderTotals.getUnitName()));
        actionSecondaryCurrencyText.setText("" + AppController.formatAmount("" + (orderTotals.getSurcharge().doubleValue() / orderTotals.getUnitFactor().doubleValue()), orderTotals.getGroupId(), 0));
    }

    /**
     * Finds the active user's workstation record; the field stays unchanged when none matches.
     */
    private void loadWorkstation() {
        for(int i=0;i<workstations.size();i++){
            if(workstations.get(i).getWorkstationId()==activeUser9.getWorkstationNumber()){
                workstation = workstations.get(i);
                break;
            }
        }

    }

    /**
     * Starts a new order after a sale: empties the cart, drops the customer and the void reason,
     * and redraws the list and totals.
     */
    private void resetOrder() {
        orderItems.clear();
        clearCustomerSelection();
        // The void reason is cleared so the next sale does not carry it.
        voidId = 0;
        lastScannedCode = "";
        refreshOrderView();
    }
}
