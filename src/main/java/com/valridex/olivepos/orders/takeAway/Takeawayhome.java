package com.valridex.olivepos.orders.takeAway;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.ModifierDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Takeawayhome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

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
     * This list is static, so it is shared by all instances of this activity. bindViews replaces
     * it with a new empty list.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    static TakeAwayItemAdapter orderAdapter;
    static ItemGridAdapter itemsAdapter;

    boolean isLoading = false;
    boolean autoPrint = false, isRecallMode = false;
    boolean confirmed = false;
    Button discountButton;


    String taxableValue, barcodeValue;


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
    boolean autoPrint2 = false;
    boolean isAddingItem = false;

    InvoiceNoModal invoiceNoModal;

    List<OrderSummary> orderSummaries;
    List<OrderPayload> orderPayloadList;
    l.i_2 swipeCallback;
    l swipeHelper;
    boolean isDirty = false, isDirty2 = false;
    /**
     * -11 is the "no mode chosen" marker that buildOrderJson checks for.
     */
    int orderMode = -11;
    boolean isAutoCreditEnabled;
    boolean isCustomerSet;
    boolean editMode;
    boolean isScanning;
    int defaultTypeId = 10001;
    int customerId = -1;
    String customerInfo = "", tableInfo = "", recallReason = "";

    boolean isHoldMode;
    int floorId = 1, voidId;
    String customerName = "", invoiceNumber = "";
    String address = "", kitchenTwoName = "", kitchenThreeName = "", kitchenFourName = "", kitchenFiveName = "";


    final private int cameraRequestCode = 101;
    Double voidAmount = 0D;
    Double tax1Amount = 0D, tax2Amount = 0D, tax3Amount = 0D, tax4Amount = 0D, tax5Amount = 0D, grandTotal = 0D;
    List<SD_SHOWLABLES> labels = new ArrayList<>();
    List<POJO_SD_SALESITEMS> salesItems = new ArrayList<>();
    List<POJO_SD_BARCODES> barcodes = new ArrayList<>();
    List<POJO_SD_INCLUDEDITEMS> includedItems = new ArrayList<>();

    List<List<OrderItem>> groupedOrders = new ArrayList<>();
    List<HoldOrdersPojo> heldOrders = new ArrayList<>();
    List<OrderItem> heldItems, kitchen2Items, pendingItems, kitchen4Items, discountedItems;
    OrderItemDetails orderTotals = new OrderItemDetails();
    POJO_SD_WORKSTATIONS workstation = null;
    List<Double> amountList = new ArrayList<>();
    String orderNote = "";

    PrinterDetail printerDetail;
    List<PrintData> printData;

    boolean allowVoid = true;
    private ZXingScannerView scannerView;
    private int cameraFacing = 0;
    boolean isCameraOn = true;
    boolean isDiscountApplied = false;

    SignInService signInService;
    boolean isRefreshing = false;
    int addedCount = 0;
    HashMap<String, List<OrderItem>> itemsByCategory1 = new HashMap<>(), itemsByCategory2 = new HashMap<>(),
            itemsByCategory3 = new HashMap<>(), itemsByCategory4 = new HashMap<>(), itemsByCategory5 = new HashMap<>();
    DefinitionsModal definitions;
    String orderType = "";


    /**
     * Builds the take-away order payload from the current items and totals. If any put throws, the
     * error is logged and the object is returned with only the fields written before the failure.
     */
    private JSONObject buildOrderJson(Double receivedAmount, int paymentTypeId) {

        boolean autoAssignSalesmanOnOrder = false;
        int resolvedSalesmanId = 0;
        // only the first config entry matching id 15 and the signed-in company/branch decides
        for (int i = 0; i < gcConfigs.size(); i++) {
            if (gcConfigs.get(i).getConfigId() == 15 && gcConfigs.get(i).getCompanyId() == signInService.getCompanyId() && gcConfigs.get(i).getBranchId() == signInService.getBranchId()) {
                if (gcConfigs.get(i).getConfigValue() == -1) {
                    autoAssignSalesmanOnOrder = true;
                }
                break;
            }
        }

        // If no employee is found, the salesman id stays 0. It is still sent as 0 when config 15
        // is on.
        POJO_GC_EMPLOYEE resolvedEmployee = AppController.findEmployee(definitions, signInService);
        if (resolvedEmployee != null) {
            resolvedSalesmanId = resolvedEmployee.getEmployeeId();
        }
        JSONObject jsonObject = new JSONObject();


        try {
            JSONArray jsonArray = new JSONArray();

            jsonObject.put("x-session",  signInService.getSession());
            jsonObject.put("omega_customerid",  signInService.getOmegaCustomerId());
            jsonObject.put("type", "TAKEAWAY");

            jsonObject.put("workstationid", AppController.getInstance().loadActiveUser().getWorkstationNumber());
            int resolvedModeId = orderMode;
            // -11 means no mode has been chosen, so the mode comes from the workstation counter
            // for this floor instead.
            if (resolvedModeId == -11) {
                resolvedModeId = AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0);
            }
            jsonObject.put("modeid", resolvedModeId);
            int statusCode = -1;
            // New orders are sent with status -1 and realinvoicenumb -1. Edit mode sends 0 for
            // both.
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
            // A customer number of 0 or less is sent as 1.
            jsonObject.put("customer_nbr", orderTotals.getCustomerNumber() <= 0  ? 1 : orderTotals.getCustomerNumber());

            jsonObject.put("invoice_nbr", 0);
            jsonObject.put("iseuropean",  AppSession.getInstance().isTaxExempt() ? 1 : 0);
            // -1 means no customer is set, and it is sent as 0.
            if (orderTotals.getCustomerId() != -1){
                jsonObject.put("customerid", orderTotals.getCustomerId() );
            }else{
                jsonObject.put("customerid", 0 );
            }
            jsonObject.put("remchar", orderTotals.getRemark());
            // Amounts are sent as strings produced by concatenation, so 0D becomes "0.0".
            jsonObject.put("tax1", "" + tax1Amount);
            jsonObject.put("tax2", "" + tax2Amount);
            jsonObject.put("tax3", "" + tax3Amount);
            jsonObject.put("tax4", "" + tax4Amount);
            jsonObject.put("tax5", "" + tax5Amount);
            // The order-level discount is always sent as "0.0", and each item's ITEMDISC as "0".
            jsonObject.put("discount", "" + 0.0);
            jsonObject.put("amount", "" + orderTotals.getAmount());
            jsonObject.put("service", "" + grandTotal);

            for (int i = 0; i < orderItems.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();

                // A null unit price is treated as 0.
                Double unitPrice = orderItems.get(i).getUnitPrice() == null ? 0D : orderItems.get(i).getUnitPrice();

                // A tip amount of exactly 0 becomes 1 so that it does not zero the quantity it
                // multiplies. For example, quantity 2 with tip amount 0 is sent as "2.0", and
                // quantity 2 with tip amount 1.5 is sent as "3.0".
                Double itemTipAmount = orderItems.get(i).getTipAmount().equals(0D) ? 1D : orderItems.get(i).getTipAmount();
                String unitPriceStr = unitPrice.toString() + "";
                // the unit price is always sent as a positive value
                if (unitPrice < 0) {
                    // Example: a unit price of -2.5 is sent as "2.5".
                    unitPriceStr = (-1 * unitPrice) + "";
                }

                jsonObject2.put("UNITPRICE", unitPriceStr);
                jsonObject2.put("DESCRIPTION", orderItems.get(i).getDescription() + "");
                jsonObject2.put("ID", orderItems.get(i).getId() + "");
                jsonObject2.put("PRODUCTID",  orderItems.get(i).getProductIdValue() + "");
                jsonObject2.put("MENUID", orderItems.get(i).getMenuId() + "");
                jsonObject2.put("REMARKBYITEM", orderItems.get(i).getRemarkByItem() + "");
                // Every item line carries the same order-level kitchen remark.
                jsonObject2.put("KITCHENREMARK", orderTotals.getKitchenRemark() + "");

                jsonObject2.put("ITEMDISC", "0");

                String qtyStr;
                // voided items are sent with a negative quantity unless in edit mode
                if (orderItems.get(i).getVoidId() != 0 && !editMode) {
                    jsonObject2.put("VOIDID", orderItems.get(i).getVoidId() + "");
                    // Example: quantity 2 with tip amount 1 gives "-2.0". The VOIDID key is
                    // written only in this branch.
                    qtyStr = (-1 * orderItems.get(i).getQuantity() * itemTipAmount) + "";
                } else {
                    qtyStr = (orderItems.get(i).getQuantity() * itemTipAmount) + "";
                }
                jsonObject2.put("QTY", qtyStr);

                jsonObject2.put("SEPERATEINVOICE", "0");
                jsonObject2.put("SEPERATECUSTOMERS", orderItems.get(i).getSeparateCustomers() + "");
                // If reading the course number throws, the key is left out of this item and the
                // item is still sent.
                try {
                    jsonObject2.put("COURSENB", orderItems.get(i).getCourseNumber() + "");
                }catch (Exception e){

                }

                // Values for printer slots 1 to 5 are read from the whole list by position i.
                jsonObject2.put("PRINTOUT1", AppController.getItemValue(orderItems, i, 1) + "");
                jsonObject2.put("PRINTOUT2", AppController.getItemValue(orderItems, i, 2) + "");
                jsonObject2.put("PRINTOUT3", AppController.getItemValue(orderItems, i, 3) + "");
                jsonObject2.put("PRINTOUT4", AppController.getItemValue(orderItems, i, 4) + "");
                jsonObject2.put("PRINTOUT5", AppController.getItemValue(orderItems, i, 5) + "");

                jsonArray.put(jsonObject2);
            }

            jsonObject.put("items", jsonArray);

            JSONObject jsonObject1 = new JSONObject();
            // Exactly one cash payment entry is sent, with paid and received both set to
            // receivedAmount.
            jsonObject1.put("PAYMENTTID", "1.0");
            jsonObject1.put("AMOUNTPAID", "" + receivedAmount);
            jsonObject1.put("AMOUNTRECEIVED", "" + receivedAmount);
            jsonObject1.put("TRANSACTIONTYPE", "Cash");
            JSONArray arrayPay = new JSONArray();
            arrayPay.put(jsonObject1);
            jsonObject.put("amountpaid", arrayPay);

            // salesmenid is written only when config 15 for this company and branch is -1.
            if (autoAssignSalesmanOnOrder) {
                jsonObject.put("salesmenid", resolvedSalesmanId);
            }




        } catch (Exception e) {

            Log.e("Exception>>", e + "");

        }
        return jsonObject;
    }


    /**
     * This posts the current session to the logout path. Without an internet connection, nothing
     * is sent.
     */
    private void requestSession() {
        boolean isInternetAvailable = AppController.getInstance().isInternetAvailable(this);
        if (isInternetAvailable) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getSession());
            sendRequest(this, AppConstants.logoutPath, params, "");
        }
    }

    /**
     * The order list is reset first, so items from an earlier instance do not appear.
     */
    private void bindViews() {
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

        orderView = (RecyclerView) findViewById(R.id.takeaway_orders);
        itemsView = (RecyclerView) findViewById(R.id.takeaway_screens);
        orderView.setHasFixedSize(true);
        itemsView.setHasFixedSize(true);

        orderView.setItemAnimator(new DefaultItemAnimator());
        orderView.i(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        orderView.setLayoutManager(linearLayoutManager);

        // In a horizontal grid the span count sets the number of rows, so items are laid out in 8
        // rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 8, RecyclerView.HORIZONTAL, false);
        itemsView.setLayoutManager(gridLayoutManager);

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


  /**
   * Config 6 with value -1 turns on splitting the order by kitchen printer. When it is off,
   * nothing is grouped and printAndClearOrder is not called from here.
   */
  private void buildKitchenGroups() {
      boolean splitOrderByKitchen = false;

      if (gcConfigs != null) {
          for (int i = 0; i < gcConfigs.size(); i++) {
              if (gcConfigs.get(i).getConfigId() == 6
                      && gcConfigs.get(i).getCompanyId() == signInService.getCompanyId()
                      && gcConfigs.get(i).getBranchId() == signInService.getBranchId()) {
                  if (gcConfigs.get(i).getConfigValue() == -1) {
                      splitOrderByKitchen = true;
                  }
                  break;
              }
          }
      }

      // The printer names and groups are cleared so that nothing carries over from an earlier run.
      // After the loop, each name holds the last printer name resolved for its slot.
      if (splitOrderByKitchen) {
          address = "";
          kitchenTwoName = "";
          kitchenThreeName = "";
          kitchenFourName = "";
          kitchenFiveName = "";
          POJO_SD_WORKSTATIONS workstationEntry = null;
          // If no workstation matches the active user, null is passed when printer names are
          // looked up.
          for (int i = 0; i < workstations.size(); i++) {
              if (workstations.get(i).getWorkstationNumber() == activeUser9.getWorkstationNumber()) {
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

              OrderItem orderItem = new OrderItem(orderItems.get(i));

              // items of type 3 are printed on the printers of the nearest preceding regular item
              boolean isAdded = (orderItem.getPrinter1() != null && orderItem.getPrinter1() > 0)
                      || (orderItem.getItemType() == 3D);
              if (isAdded) {
                  if (orderItem.getItemType() == 3D) {
                      // The search starts at the type-3 item itself, which the type check skips.
                      // If no earlier regular item has a non-null first printer before index 0,
                      // the item is not added and is skipped for printers 2 to 5 as well.
                      int j = i;
                      while (true) {
                          if (j < 0) {
                              isAdded = false;
                              break;
                          } else {
                              // Any non-null first printer is accepted here, including 0. Earlier
                              // items whose first printer is null are passed over and the walk
                              // continues further back.
                              if (orderItems.get(j).getItemType() != 3D && orderItems.get(j).getPrinter1() != null) {
                                  address = AppController.getInstance().getPrinterName(
                                          orderItems.get(j).getPrinter1(), workstationEntry);
                                  isAdded = addToGroup(itemsByCategory1, orderItem, orderItems.get(j).getPrinter1(), address);
                                  break;
                              }
                          }
                          j--;
                      }

                  } else {
                      address = AppController.getInstance().getPrinterName(
                              orderItem.getPrinter1(), workstationEntry);
                      isAdded = addToGroup(itemsByCategory1, orderItem, orderItem.getPrinter1(), address);
                  }
              }

              // Printers 2 to 5 are tried only when the first-printer step ended with isAdded
              // true, so an item kept out of group 1 never reaches groups 2 to 5.
              if (isAdded) {
                  if ((orderItem.getPrinter2() != null && orderItem.getPrinter2() > 0)
                          || orderItem.getItemType() == 3D) {
                      if (orderItem.getItemType() == 3D) {
                          // As with the first printer, earlier type-3 items and regular items with
                          // a null printer in this slot are passed over. If nothing matches, the
                          // item is simply not added here and nothing else changes.
                          for (int j = i; j >= 0; j--) {
                              if (orderItems.get(j).getItemType() != 3D) {
                                  if (orderItems.get(j).getPrinter2() != null) {
                                      kitchenTwoName = AppController.getInstance().getPrinterName(
                                              orderItems.get(j).getPrinter2(), workstationEntry);
                                      // Unlike the first printer, the result of addToGroup is
                                      // ignored for printers 2 to 5.
                                      addToGroup(itemsByCategory2, orderItem, orderItems.get(j).getPrinter2(), kitchenTwoName);
                                      break;
                                  }
                              }
                          }

                      } else {
                          kitchenTwoName = AppController.getInstance().getPrinterName(orderItem.getPrinter2(), workstationEntry);
                          addToGroup(itemsByCategory2, orderItem, orderItem.getPrinter2(), kitchenTwoName);
                      }
                  }

                  if ((orderItem.getPrinter3() != null && orderItem.getPrinter3() > 0)
                          || orderItem.getItemType() == 3D) {
                      if (orderItem.getItemType() == 3D) {
                          for (int j = i; j >= 0; j--) {
                              if (orderItems.get(j).getItemType() != 3D) {
                                  if (orderItems.get(j).getPrinter3() != null) {
                                      kitchenThreeName = AppController.getInstance().getPrinterName(
                                              orderItems.get(j).getPrinter3(), workstationEntry);
                                      addToGroup(itemsByCategory3, orderItem, orderItems.get(j).getPrinter3(), kitchenThreeName);
                                      break;
                                  }
                              }
                          }

                      } else {
                          kitchenThreeName = AppController.getInstance().getPrinterName(orderItem.getPrinter3(), workstationEntry);
                          addToGroup(itemsByCategory3, orderItem, orderItem.getPrinter3(), kitchenThreeName);
                      }
                  }

                  if ((orderItem.getPrinter4() != null && orderItem.getPrinter4() > 0)
                          || orderItem.getItemType() == 3D) {
                      if (orderItem.getItemType() == 3D) {
                          for (int j = i; j >= 0; j--) {
                              if (orderItems.get(j).getItemType() != 3D) {
                                  if (orderItems.get(j).getPrinter4() != null) {
                                      kitchenFourName = AppController.getInstance().getPrinterName(
                                              orderItems.get(j).getPrinter4(), workstationEntry);
                                      addToGroup(itemsByCategory4, orderItem, orderItems.get(j).getPrinter4(), kitchenFourName);
                                      break;
                                  }
                              }
                          }
                      } else {
                          kitchenFourName = AppController.getInstance().getPrinterName(orderItem.getPrinter4(), workstationEntry);
                          addToGroup(itemsByCategory4, orderItem, orderItem.getPrinter4(), kitchenFourName);
                      }
                  }

                  if ((orderItem.getPrinter5() != null && orderItem.getPrinter5() > 0)
                          || orderItem.getItemType() == 3D) {
                      if (orderItem.getItemType() == 3D) {
                          for (int j = i; j >= 0; j--) {
                              if (orderItems.get(j).getItemType() != 3D) {
                                  if (orderItems.get(j).getPrinter5() != null) {
                                      kitchenFiveName = AppController.getInstance().getPrinterName(
                                              orderItems.get(j).getPrinter5(), workstationEntry);
                                      addToGroup(itemsByCategory5, orderItem, orderItems.get(j).getPrinter5(), kitchenFiveName);
                                      break;
                                  }
                              }
                          }
                      } else {
                          kitchenFiveName = AppController.getInstance().getPrinterName(orderItem.getPrinter5(), workstationEntry);
                          addToGroup(itemsByCategory5, orderItem, orderItem.getPrinter5(), kitchenFiveName);
                      }
                  }
              }
          }
          // Printing runs once, after every item has been grouped.
          printAndClearOrder();
      }
}

}
