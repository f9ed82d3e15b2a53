/*
 * Shows the day's online menu orders from the server, lets staff filter them by status, sort them,
 * accept or reject the first flagged order, and print kitchen and role tickets. bindViews starts
 * the screen with loadOrders("0"), and onClick sends each later tap to a request method whose
 * callback updates the list. Accepting runs updateOrderStatus, buildOrderGroups and then
 * submitPrintJobs; the need buttons run printNeeds and then submitPrintJobs. These steps share
 * newItems, the static pendingOrders, the five printer-group maps and orderNumber, invoiceNumber
 * and isOrderMode, which buildPrintData reads, so those values must be set before submitPrintJobs
 * runs.
 */
package com.valridex.olivepos.omenu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.omenu.d.OrderAdapter;
import com.valridex.olivepos.omenu.dialog.OrderDetailsDialog;
import com.valridex.olivepos.omenu.response.ItemResponse;
import com.valridex.olivepos.omenu.response.MenuResponse;
import com.valridex.olivepos.omenu.response.OrderResponse;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OMenuPojo;
import com.valridex.olivepos.wrappers.OMenuPojo.Order;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OMenu extends ApiActivity {

  private View backIcon;
  private RadioButton allRadio, notDoneRadio, acceptedRadio, dispatchedRadio, closedRadio, rejectedRadio;
  private TextView acceptText, rejectText, orderDetailsText;
  private TextView sortByNameText, sortByTableText, sortByTimeText, sortByAmountText, noSortNameMessage, needValetText, needWaiterText, needInvoiceText;
  private RadioGroup filterGroup;

  private OrderAdapter orderAdapter;
  /**
   * Rows shown by the adapter. loadOrders clears and refills this list in place, and the sort
   * buttons reorder it in place, so the adapter always holds this same list object.
   */
  private final ArrayList<Order> orders = new ArrayList<>();
  /**
   * Last parsed orders reply. findPendingOrder searches this reply's own order list, not the
   * sorted orders list.
   */
  private OMenuPojo menuPojo;
  private RecyclerView orderRecycler;
  /**
   * Order chosen by findPendingOrder. The updateOrderStatus callback reads it later to build the
   * accepted order's lines.
   */
  private Order selectedOrder;
  private SignInService signInService;
  ActiveUserDATA activeUser7;
  private DefinitionsModal definitionsModal;
  List<POJO_SD_SALESITEMS> salesItems = new ArrayList<>();
  List<POJO_SD_METERCOUNTER> meterCounters;
  List<POJO_GC_CONFIG> gcConfigs;
  List<POJO_SD_CUSTOMERINFO> customers;
  List<POJO_SD_WORKSTATIONS> workstations;

  /**
   * Supplies the optional reference line and the customer lookup in buildPrintData.
   * onSaveInstanceState can replace it with a serialized copy.
   */
  OrderItemDetails itemDetails = new OrderItemDetails();
  /**
   * Both values are read by buildPrintData and submitPrintJobs. An empty invoiceNumber is sent as
   * invoice 0, and no items are marked printed for it.
   */
  String invoiceNumber = "", orderNumber = "";
  /**
   * Workstation names resolved for the item being grouped; each grouping pass overwrites them.
   */
  String servicePrinter = "", dineInPrinter = "", orderPrinter = "", cashierPrinter = "",
      waiterPrinter = "", valetPrinter = "";
  /**
   * Each group key is "<logical printer name> <workstation name>", and submitPrintJobs sends each
   * group to the workstation name at the end of its key.
   */
  HashMap<String, List<OrderItem>> dineInGroups = new HashMap<>();
  HashMap<String, List<OrderItem>> orderGroups = new HashMap<>();
  HashMap<String, List<OrderItem>>cashierGroups = new HashMap<>();
  HashMap<String, List<OrderItem>>waiterGroups = new HashMap<>();
  HashMap<String, List<OrderItem>>valetGroups = new HashMap<>();
  List<OrderItem> dineInItems, orderItems, cashierItems, waiterItems, valetItems;
  /**
   * Static, so every instance of this screen shares it. It holds the items waiting to print, and
   * submitPrintJobs empties it after queuing them.
   */
  static List<OrderItem> pendingOrders;
  OrderItem currentItem;

  /**
   * Each sort button flips its own state between "Dis" and "Asan". A filter change resets all four
   * to "", so the next press always takes the "Dis" branch.
   */
  private String nameSortState = "";
  private String tableSortState = "";
  private String timeSortState = "";
  private String amountSortState = "";
  /**
   * True for a delivery order; buildPrintData then heads the ticket "ORDER #" instead of "TABLE
   * #".
   */
  private Boolean isOrderMode = false;

  /**
   * Asks the need-assistant endpoint for today's not-done orders and prints their valet tickets
   * (printout 6). Nothing happens without a connection. A non-OK status shows a server-error
   * alert, and a missing JSON key is only logged; in both cases the progress indicator is hidden
   * after the reply.
   */
  public void requestValet() {
    if (AppController.getInstance().isInternetAvailable(OMenu.this)) {
      JSONObject jsonObject = buildOrdersRequest();
      RestApiClient2 restApiClient2 =
          new RestApiClient2(OMenu.this, AppConstants.omenuNeedAssistantPath, jsonObject,
              definitionsModal, "",
              new RestApiClient2.ApiCallback() {
                @Override public void onSuccess7(JSONObject response, Header[] headers) {
                  Log.d("Response", response.toString());
                  try {

                    // The reply must carry a "response" object with a "status" string. If either
                    // is missing, a JSONException skips printing but still reaches hideProgress.
                    JSONObject statusJsonObject = response.getJSONObject("response");
                    Gson gson = new GsonBuilder().create();
                    if (!statusJsonObject.getString("status").equals("OK")) {
                      AppController.showAlert(getString(R.string.serverError),
                          "error occurred", OMenu.this);
                    } else {

                      // The whole reply is parsed here, not only the inner "response" object as
                      // loadOrders does, so ItemResponse must wrap the "response" key itself.
                      ItemResponse responseRider =
                          gson.fromJson(response + "", ItemResponse.class);
                      printNeeds(responseRider.getResponse().getOrders(), 6);
                    }

                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  AppController.hideProgress();
                }

                @Override public void onError(String message) {
                  // Any error text containing "Timeout" shows a dialog whose confirm does nothing;
                  // every other error shows a generic alert.
                  if (message.contains("Timeout")) {
                    ConfirmDialog.getInstance().show(OMenu.this,
                        (getString(R.string.workTemp)), new ConfirmDialog.ConfirmCallback() {
                          @Override public void onConfirm() {
                          }
                        });
                  } else {
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred",
                        OMenu.this);
                  }
                }
              });
    }
  }

  /**
   * Prints the orders of a need-assistant reply on the printers of one role: printout 4 the
   * cashier (invoice), 5 the waiter, 6 the valet. Each order's lines are built as on accept and
   * grouped by that role's printout only, so the other groups are emptied and print nothing. The
   * ticket is headed by the order's table number, or its order id for a delivery.
   */
  private void printNeeds(List<Order> needs, int printout) {
    if (needs == null) return;
    // Finds the workstation whose id equals the active user's workstation number. It stays null
    // when none matches and is passed that way to getWorkstationName.
    POJO_SD_WORKSTATIONS currentWorkstation = null;
    for (int i = 0; i < workstations.size(); i++) {
      if (workstations.get(i).getWorkstationId() == activeUser7.getWorkstationNumber()) {
        currentWorkstation = workstations.get(i);
        break;
      }
    }
    for (Order need : needs) {
      // A fresh list for each need, so addOrderItem appends only this order's lines to it.
      newItems = new ArrayList<>();
      for (OMenuPojo.Detail detail : need.getDetails()) {
        // Each detail is checked against every sales item. Product id 12 becomes 12.0 and matches
        // a sales item whose getIdBranchId is 12.0; two matching sales items add two lines, and no
        // match adds none.
        for (int j = 0; j < salesItems.size(); j++) {
          Double itemId = (double) detail.getProductId();
          if (itemId.equals(salesItems.get(j).getIdBranchId())) {
            addOrderItem(salesItems.get(j), false, (double) detail.getQuantity(), 0.0, -1,
                detail.getItemRemark() != null ? detail.getItemRemark() : "");
          }
        }
      }
      // Reset per need so groups from an earlier need or an accept are not sent again by
      // submitPrintJobs.
      dineInGroups = new HashMap<>();
      orderGroups = new HashMap<>();
      cashierGroups = new HashMap<>();
      waiterGroups = new HashMap<>();
      valetGroups = new HashMap<>();
      for (OrderItem item : newItems) {
        // Only the branch for the requested printout can run, and an item whose value for that
        // printout is null or not positive is left out of every group.
        if (printout == 4 && item.getPrintout4() != null && item.getPrintout4() > 0) {
          cashierPrinter = AppController.getInstance().getWorkstationName(item.getPrintout4().intValue(), currentWorkstation);
          addToGroup(cashierGroups, item, item.getPrintout4(), cashierPrinter);
        } else if (printout == 5 && item.getPrintout5() != null && item.getPrintout5() > 0) {
          waiterPrinter = AppController.getInstance().getWorkstationName(item.getPrintout5().intValue(), currentWorkstation);
          addToGroup(waiterGroups, item, item.getPrintout5(), waiterPrinter);
        } else if (printout == 6 && item.getPrintout6() != null && item.getPrintout6() > 0) {
          valetPrinter = AppController.getInstance().getWorkstationName(item.getPrintout6().intValue(), currentWorkstation);
          addToGroup(valetGroups, item, item.getPrintout6(), valetPrinter);
        }
      }
      // A null delivery flag counts as a table order, so the ticket heads with the table number.
      isOrderMode = need.getIsDelivery() != null && need.getIsDelivery() == 1;
      orderNumber = String.valueOf(isOrderMode ? need.getOrderId() : need.getTableNumber());
      // No invoice is allocated for these tickets, so submitPrintJobs marks nothing printed.
      invoiceNumber = "";
      // pendingOrders now refers to the same list as newItems, so the clear at the end of
      // submitPrintJobs empties newItems too.
      pendingOrders = newItems;
      submitPrintJobs();
    }
  }

  /**
   * Same flow as requestValet, but the reply is parsed as MenuResponse and the waiter printers
   * (printout 5) are used.
   */
  public void requestWaiter() {
    if (AppController.getInstance().isInternetAvailable(OMenu.this)) {
      JSONObject jsonObject = buildOrdersRequest();
      RestApiClient2 restApiClient2 = new RestApiClient2(OMenu.this, AppConstants.omenuNeedAssistantPath, jsonObject,
          definitionsModal, "", new RestApiClient2.ApiCallback() {
        @Override
        public void onSuccess7(JSONObject response, Header[] headers) {
          Log.d("Response", response.toString());
          try {
            JSONObject statusJsonObject = response.getJSONObject("response");
            Gson gson = new GsonBuilder().create();
            if (!statusJsonObject.getString("status").equals("OK")) {
              AppController.showAlert(getString(R.string.serverError),
                  "error occurred", OMenu.this);
            } else {
              MenuResponse responseMenu = gson.fromJson(response + "", MenuResponse.class);
              printNeeds(responseMenu.getResponse().getOrders(), 5);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          AppController.hideProgress();
        }

        @Override
        public void onError(String message) {
          if (message.contains("Timeout")) {
            ConfirmDialog.getInstance().show(OMenu.this,
                (getString(R.string.workTemp)), new ConfirmDialog.ConfirmCallback() {
                  @Override
                  public void onConfirm() {
                  }
                });
          } else {
            AppController.showAlert(getString(R.string.omega_soft), "error occurred",
                OMenu.this);
          }
        }
      });
    }
  }


  /**
   * Sends an order's new status: onClick passes "-1" to accept and "-2" to reject. On OK, only an
   * accept builds and prints the order's lines; every OK reply then checks the not-done filter and
   * reloads that list. onClick assigns fresh newItems and pendingOrders right after this call
   * returns, and the callback appends to those lists.
   */
  public void updateOrderStatus(String order_id, String status) {
    if (AppController.getInstance().isInternetAvailable(OMenu.this)) {
      JSONObject jsonObject = buildStatusRequest(order_id, status);
      RestApiClient2 restApiClient2 =
          new RestApiClient2(OMenu.this, AppConstants.omenuOrderStatusPath, jsonObject,
              definitionsModal, "",
              new RestApiClient2.ApiCallback() {
                @Override public void onSuccess7(JSONObject response, Header[] headers) {
                  Log.d("ORDER_STATUS Response", response.toString());
                  try {
                    JSONObject statusJsonObject = response.getJSONObject("response");
                    if (!statusJsonObject.getString("status").equals("OK")) {
                      AppController.showAlert(getString(R.string.serverError),
                          "error occurred", OMenu.this);
                    } else {
                      if(status.equals("-1")){
                        // The server allocates the order and invoice numbers on accept;
                        // buildPrintData prints them and submitPrintJobs parses the invoice number
                        // as a long.
                        orderNumber = statusJsonObject.getString("ordernumber");
                        invoiceNumber = statusJsonObject.getString("invoicenumber");
                        isOrderMode = selectedOrder.getIsDelivery() != null && selectedOrder.getIsDelivery() == 1;

                        // Uses the same matching as printNeeds: every sales item whose id equals
                        // the detail's product id adds one line with that quantity, and a null
                        // remark becomes "".
                        for (int i = 0; i < selectedOrder.getDetails().size(); i++) {
                          Double itemId = (double) selectedOrder.getDetails().get(i).getProductId();
                          for (int j = 0; j < salesItems.size(); j++) {
                            if(itemId.equals(salesItems.get(j).getIdBranchId())){
                              String itemRemark = selectedOrder.getDetails().get(i).getItemRemark() != null
                                      ? selectedOrder.getDetails().get(i).getItemRemark()
                                      : "";
                              Double quantity = (double)selectedOrder.getDetails().get(i).getQuantity();
                              addOrderItem(salesItems.get(j), false, quantity, 0.0, -1, itemRemark);
                            }
                          }
                        }

                        // The built lines join pendingOrders, which is all that buildOrderGroups
                        // reads.
                        pendingOrders.addAll(newItems);
                        buildOrderGroups();
                      }

                      // Checking the radio button and then loading "0" keeps the filter shown in
                      // step with the list after any status change.
                      notDoneRadio.setChecked(true);
                      loadOrders("0");
                    }


                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  AppController.hideProgress();
                }

                @Override public void onError(String message) {
                  if (message.contains("Timeout")) {
                    ConfirmDialog.getInstance().show(OMenu.this,
                        (getString(R.string.workTemp)), new ConfirmDialog.ConfirmCallback() {
                          @Override public void onConfirm() {
                          }
                        });
                  } else {
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred",
                        OMenu.this);
                  }
                }
              });
    }
  }

  /**
   * Builds the status body from the session terminal and address, the order id, the status and app
   * "pos". An exception while building is only logged, and the object is returned with the keys
   * added so far.
   */
  public JSONObject buildStatusRequest(String order_id, String status) {

    JSONObject obj = new JSONObject();

    try {
      obj.put("x-session", "" + signInService.getTerminal());
      obj.put("omega_customerid", "" + signInService.getAddress());
      obj.put("id", order_id);
      obj.put("status", status);
      obj.put("app", "pos");
    } catch (Exception e) {
      Log.e("Exception>>", "" + e);
    }

    return obj;
  }

    /**
     * Appends one print job per group to the saved print list, checking the dine-in, order,
     * cashier, waiter and valet maps in that order. It then marks non-printing items, saves the
     * list and clears pendingOrders. Callers must set the groups, invoiceNumber, orderNumber and
     * isOrderMode first, because buildPrintData reads them here.
     */
    public void submitPrintJobs() {

        //Get printer list
        List<PrintListPOJO> printList = AppController.getInstance().loadPrintList();

        for (int i = 0; i < 5; i++) { //loop through print jobs to send to printers

            // The empty map is always replaced, because i only takes the values 0 to 4, each
            // matched by a case.
            HashMap<String, List<OrderItem>> sentGroups = new HashMap<>(); //To build print items groups
            switch (i){
                case 0:
                    sentGroups = dineInGroups;
                    break;
                case 1:
                    sentGroups = orderGroups;
                    break;
                case 2:
                    sentGroups = cashierGroups;
                    break;
                case 3:
                    sentGroups = waiterGroups;
                    break;
                case 4:
                    sentGroups = valetGroups;
                    break;
            }

            //Iterate through groups and add each group as new print job
            for (Map.Entry<String, List<OrderItem>> entry : sentGroups.entrySet()) {

                //Get printer name from current group
                String[] split = entry.getKey().split("\\s+");

                //Add group to Printlist
                PrintListPOJO printListPOJO;
                // buildPrintData sorts the group's list in place, and that same sorted list is
                // also stored in the job. An invoice number that is not a number would throw
                // NumberFormatException here.
                printListPOJO = new PrintListPOJO(split[split.length - 1],
                        buildPrintData(entry.getValue()), invoiceNumber.isEmpty() ? 0 : Long.parseLong(invoiceNumber), entry.getValue());
                printList.add(printListPOJO);

            }
        }

        // Items with no positive printout1, modifier-group rows aside, are marked printed here one at a time, against the
        // current invoice. This is skipped when there is no invoice number yet.
        for (int i = 0; i < pendingOrders.size(); i++) {
            if (pendingOrders.get(i).getModifierGroup() != 1 && (pendingOrders.get(i).getPrintout1() == null
                    || pendingOrders.get(i).getPrintout1() <= 0)) {
                List<OrderItem> list = new ArrayList<>();
                list.add(pendingOrders.get(i));
                if (invoiceNumber.length() > 0) {
                  AppController.markItemsPrinted(Long.parseLong(invoiceNumber), list, true);
                }
            }
        }

        // Saved only after the marking loop, with every job appended in this call.
        AppController.getInstance().savePrintList(printList);

        //Clear Pending orders
        pendingOrders.clear();
    }

  /**
   * Returns the count of the first meter counter whose product id equals the given id;
   * populateOrderItem stores that count minus one as the item priority. A null argument becomes -2
   * and a null product id becomes -1, so two nulls never match. For example, a counter with
   * product id 12.0 and count 5 gives a priority of 4. With no counters or no match, the fixed
   * fallback is returned.
   */
  public int getPaymentOptionId(Double slGroup) {
    if (meterCounters != null) {
      Double slGroupModif = slGroup == null ? -2 : slGroup;
      for (int i = 0; i < meterCounters.size(); i++) {
        Double itemSlGroup = meterCounters.get(i).getProductId() == null ? -1 : meterCounters.get(i).getProductId();
        if (slGroupModif.equals(itemSlGroup))
          return meterCounters.get(i).getCount();
      }
    }
    return 95465492;
  }

  /**
   * Queries orders dated from today to today, formatted yyyy-MM-dd in the US locale. all_orders
   * carries the filter code chosen in onClick: "1" for all, "0" not done, "2" accepted, "3"
   * dispatched, "4" closed and "5" rejected.
   */
  public JSONObject buildAllOrdersRequest(String status) {
    JSONObject obj = new JSONObject();

    try {
      Date date = new Date();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

      String startDate = sdf.format(date);
      obj.put("x-session", "" + signInService.getTerminal());
      obj.put("omega_customerid", "" + signInService.getAddress());
      obj.put("all_orders", status);
      obj.put("from_date", startDate);
      obj.put("to_date", startDate);
      obj.put("app", "pos");
    } catch (Exception e) {
      Log.e("Exception>>", "" + e);
    }

    return obj;
  }

  /**
   * Same-day body with a fixed status of "0" and no all_orders key; the three need requests send
   * it.
   */
  public JSONObject buildOrdersRequest() {
    JSONObject obj = new JSONObject();

    try {
      Date date = new Date();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

      String startDate = sdf.format(date);
      obj.put("x-session", "" + signInService.getTerminal());
      obj.put("omega_customerid", "" + signInService.getAddress());
      obj.put("from_date", startDate);
      obj.put("to_date", startDate);
      obj.put("status", "0");
      obj.put("app", "pos");
    } catch (Exception e) {
      Log.e("Exception>>", "" + e);
    }

    return obj;
  }

  /**
   * The filter buttons reload from the server. Order details, accept and reject act on the order
   * from findPendingOrder, not on a tapped row, since the adapter's click handler does nothing.
   * The sort buttons reorder the loaded list locally.
   */
  @Override public void onClick(View v) {
    super.onClick(v);
    if (v == backIcon) {
      finish();
    } else if (v == allRadio) {
      //all
      loadOrders("1");
      resetSortStates();
    } else if (v == notDoneRadio) {
      //not
      loadOrders("0");
      resetSortStates();
    } else if (v == acceptedRadio) {
      //accepted
      loadOrders("2");
      resetSortStates();
    } else if (v == dispatchedRadio) {
      //dispatched
      loadOrders("3");
      resetSortStates();
    } else if (v == closedRadio) {
      //close
      resetSortStates();
      loadOrders("4");
    } else if (v == rejectedRadio) {
      //reject
      loadOrders("5");
      resetSortStates();
    } else if (v == orderDetailsText) {
      // Shows nothing when no order is flagged, unlike accept and reject, which warn the user.
      selectedOrder = findPendingOrder();
      if (selectedOrder != null) {
        OrderDetailsDialog.getInstance().show(this, signInService, definitionsModal, selectedOrder,
            new OrderDetailsDialog.Listener() {
            });
      }
    } else if (v == acceptText) {
      selectedOrder = findPendingOrder();
      if (selectedOrder != null) {
        // Orders already at -1 or -2 are ignored, so a second tap on accept or reject sends no
        // request.
        if (!selectedOrder.getStatus().equals(-1) && !selectedOrder.getStatus().equals(-2)) {
          updateOrderStatus(String.valueOf(selectedOrder.getOrderId()), "-1");
          // These fresh lists are in place before the status reply runs, so the accepted order
          // prints only its own lines.
          newItems = new ArrayList<>();
          pendingOrders = new ArrayList<>();
        }
      } else {
        AppController.showAlert(getString(R.string.appAlert),
            getResources().getString(R.string.select_cust_to_perform_action), this);
      }
    } else if (v == rejectText) {
      selectedOrder = findPendingOrder();
      if (selectedOrder != null) {
        if (!selectedOrder.getStatus().equals(-1) && !selectedOrder.getStatus().equals(-2)) {
          updateOrderStatus(String.valueOf(selectedOrder.getOrderId()), "-2");
        }
      } else {
        AppController.showAlert(getString(R.string.appAlert),
            getResources().getString(R.string.select_cust_to_perform_action), this);
      }
    } else if (v == sortByTableText) {
      if (orders.size() > 0) {
        // First press (state "" or "Asan") sorts table numbers high to low; the next press sorts
        // them low to high. In both directions, orders with a null table number go last.
        if (nameSortState.equalsIgnoreCase("Dis")) {
          nameSortState = "Asan";
          Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
              if (lhs.getTableNumber() != null && rhs.getTableNumber() != null) {
                return lhs.getTableNumber().compareTo(rhs.getTableNumber());
              }
              return lhs.getTableNumber() == null ? (rhs.getTableNumber() == null ? 0 : 1) : -1;
            }
          });
        } else {
          nameSortState = "Dis";
          Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
              if (lhs.getTableNumber() != null && rhs.getTableNumber() != null) {
                return rhs.getTableNumber().compareTo(lhs.getTableNumber());
              }
              return lhs.getTableNumber() == null ? (rhs.getTableNumber() == null ? 0 : 1) : -1;
            }
          });
        }
      }
      // An empty list leaves the adapter unchanged.
      if (orders.size() > 0)
        orderAdapter.setOrders(orders);
    } else if (v == sortByNameText) {
      if (orders.size() > 0) {
        // First press sorts customer names A to Z, ignoring case; the next press sorts Z to A.
        // Orders with no customer go last, and every customer that is present must have a non-null
        // name.
        if (tableSortState.equalsIgnoreCase("Dis")) {
          tableSortState = "Asan";
          Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
              if (lhs.getCustomer() != null && rhs.getCustomer() != null) {
                return rhs.getCustomer().getName().compareToIgnoreCase(lhs.getCustomer().getName());
              }
              return lhs.getCustomer() == null ? (rhs.getCustomer() == null ? 0 : 1) : -1;
            }
          });
        } else {
          tableSortState = "Dis";
          Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
              if (lhs.getCustomer() != null && rhs.getCustomer() != null) {
                return lhs.getCustomer().getName().compareToIgnoreCase(rhs.getCustomer().getName());
              }
              return lhs.getCustomer() == null ? (rhs.getCustomer() == null ? 0 : 1) : -1;
            }
          });
        }
      }
      if (orders.size() > 0)
        orderAdapter.setOrders(orders);
    } else if (v == sortByTimeText) {
      if (orders.size() > 0) {
        // Sorts by the comment, which loadOrders fills with epoch milliseconds as text. Text order
        // matches time order only while those strings have the same length, and an order without a
        // comment cannot be compared.
        if (timeSortState.equalsIgnoreCase("Dis")) {
          timeSortState = "Asan";
          Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
              return lhs.getComment().compareToIgnoreCase(rhs.getComment());
            }
          });
        } else {
          timeSortState = "Dis";
          Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
              return rhs.getComment().compareToIgnoreCase(lhs.getComment());
            }
          });
        }
      }
      if (orders.size() > 0)
        orderAdapter.setOrders(orders);
    } else if (v == sortByAmountText) {
      if (orders.size() > 0) {
        // Compares only the price of each order's first detail, so every order needs at least one
        // detail. The first press sorts from low to high.
        if (amountSortState.equalsIgnoreCase("Dis")) {
          amountSortState = "Asan";
          Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
              return rhs.getDetails().get(0).getPrice()
                  .compareTo(lhs.getDetails().get(0).getPrice());
            }
          });
        } else {
          amountSortState = "Dis";
          Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
              return lhs.getDetails().get(0).getPrice()
                  .compareTo(rhs.getDetails().get(0).getPrice());
            }
          });
        }
      }
      if (orders.size() > 0)
        orderAdapter.setOrders(orders);
    } else if (v == needValetText) {
      requestValet();
    } else if (v == needWaiterText) {
      requestWaiter();
    } else if (v == needInvoiceText) {
      requestInvoice();
    }
  }

  /**
   * Loads the login, the active user and the cached definitions before binding. Any exception
   * while copying the definition lists logs the user out and returns before bindViews. When no
   * definitions are cached, salesItems stays empty, the other lists stay null, and the screen
   * still binds.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.o_menu);

    signInService = AppController.getInstance().loadLoginData();
    activeUser7 = AppController.getInstance().loadActiveUser();
    definitionsModal = AppSession.getInstance().getDefinitions();

    if (definitionsModal != null) {
      try {
        meterCounters = definitionsModal.getMeterCounter();
        workstations = definitionsModal.getWorkstation();
        salesItems = definitionsModal.getSalesItems();
        Log.d("TAG", "setPaymentOptions: " + new GsonBuilder().create().toJson(salesItems));
        gcConfigs = definitionsModal.getConfig();
        customers = definitionsModal.getCustomerInfo();
      } catch (Exception e) {
        AppController.getInstance().logout(OMenu.this, signInService);
        return;
      }
    }

    bindViews();
  }

  @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Definitions travel through the AppSession singleton, not the Bundle, and are read back here.
    definitionsModal = AppSession.getInstance().getDefinitions();
  }

  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    AppSession.getInstance().setDefinitions(definitionsModal);
    // Reads "currencyModal" from the outgoing bundle and only replaces itemDetails when that key
    // is present.
    itemDetails = savedInstanceState.containsKey("currencyModal")
        ? (OrderItemDetails)savedInstanceState.getSerializable("currencyModal") : itemDetails;
  }

  /**
   * Looks up every view, sets the list up as a vertical list with vertical dividers (1 is the
   * vertical orientation), and passes each view that onClick compares against to setTouchable. It
   * ends by loading the not-done orders, so the screen opens on that filter.
   */
  private void bindViews() {

    backIcon = findViewById(R.id.back_icon);
    orderRecycler = findViewById(R.id.order_Recycler);
    acceptText = findViewById(R.id.txt_accept);
    orderDetailsText = findViewById(R.id.txt_order_details);
    rejectText = findViewById(R.id.txt_reject);
    sortByNameText = findViewById(R.id.sort_by_name);
    sortByTableText = findViewById(R.id.sort_by_table);
    sortByAmountText = findViewById(R.id.sort_by_amount);
    sortByTimeText = findViewById(R.id.sort_by_time);
    noSortNameMessage = findViewById(R.id.noSortName_msg);
    needValetText = findViewById(R.id.txt_need_valet);
    needWaiterText = findViewById(R.id.txt_need_waiter);
    needInvoiceText = findViewById(R.id.txt_need_invoice);
    orderRecycler.setHasFixedSize(true);
    orderRecycler.setItemAnimator(new DefaultItemAnimator());
    orderRecycler.addItemDecoration(new DividerItemDecoration(this, 1));
    orderRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    filterGroup = findViewById(R.id.radio_group);
    allRadio = findViewById(R.id.r_all);
    notDoneRadio = findViewById(R.id.r_not);
    acceptedRadio = findViewById(R.id.r_accepted);
    dispatchedRadio = findViewById(R.id.r_dispatched);
    closedRadio = findViewById(R.id.r_closed);
    rejectedRadio = findViewById(R.id.r_rejected);

    setTouchable(backIcon);
    setTouchable(rejectText);
    setTouchable(acceptText);
    setTouchable(orderDetailsText);
    setTouchable(allRadio);
    setTouchable(notDoneRadio);
    setTouchable(acceptedRadio);
    setTouchable(dispatchedRadio);
    setTouchable(closedRadio);
    setTouchable(rejectedRadio);
    setTouchable(sortByNameText);
    setTouchable(sortByTableText);
    setTouchable(sortByTimeText);
    setTouchable(sortByAmountText);
    setTouchable(needValetText);
    setTouchable(needWaiterText);
    setTouchable(needInvoiceText);

    loadOrders("0");
  }

  /**
   * Fetches today's orders for one filter code. On OK it rebuilds the orders list from the inner
   * "response" object, stamps each order's comment with its parsed time for the time sort, and
   * then shows either the list or the empty message. A non-OK status only shows an alert and
   * leaves the previous rows in place.
   */
  public void loadOrders(String status) {
    if (AppController.getInstance().isInternetAvailable(OMenu.this)) {
      JSONObject jsonObject = buildAllOrdersRequest(status);
      RestApiClient2 restApiClient2 =
          new RestApiClient2(OMenu.this, AppConstants.omenuOrdersPath, jsonObject, definitionsModal, "",
              new RestApiClient2.ApiCallback() {
                @Override public void onSuccess7(JSONObject response, Header[] headers) {
                  Log.d("SAVE_ORDER Response", response.toString());
                  try {
                    JSONObject statusJsonObject = response.getJSONObject("response");
                    Gson gson = new GsonBuilder().create();
                    if (!statusJsonObject.getString("status").equals("OK")) {
                      AppController.showAlert(getString(R.string.serverError),
                          "error occurred", OMenu.this);
                    } else {
                      menuPojo = gson.fromJson(response.getJSONObject("response") + "",
                          OMenuPojo.class);
                      // The adapter is told about the clear before the refill, so it never holds
                      // stale positions while the list changes.
                      if (orders != null && orders.size() > 0 && orderAdapter != null) {
                        orders.clear();
                        orderAdapter.notifyDataSetChanged();
                      }
                      orders.addAll(menuPojo.getOrders());

                      for (int i = 0; i < orders.size(); i++) {
                        // A null, "null" or empty date is skipped, and that order keeps whatever
                        // comment the server sent.
                        if (orders.get(i).getDates() == null
                            || orders.get(i).getDates().equals("null")
                            || orders.get(i).getDates().length() <= 0)
                          continue;
                        // The pattern uses H, so both one- and two-digit hours parse, in the
                        // device's default locale.
                        DateFormat simpleDateFormat =
                            new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.getDefault());
                        Date date = null;
                        try {
                          date = simpleDateFormat.parse(orders.get(i).getDates());
                        } catch (ParseException e) {
                          e.printStackTrace();
                        }
                        orders.get(i).setComment(String.valueOf(date.getTime()));
                      }
                      if (orders.size() > 0) {
                        // A new adapter is built over the same orders list after every successful
                        // load.
                        setupAdapter();
                        noSortNameMessage.setVisibility(View.GONE);
                        orderRecycler.setVisibility(View.VISIBLE);
                      } else {
                        noSortNameMessage.setVisibility(View.VISIBLE);
                        orderRecycler.setVisibility(View.GONE);
                      }
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  AppController.hideProgress();
                }

                @Override public void onError(String message) {
                  if (message.contains("Timeout")) {
                    ConfirmDialog.getInstance().show(OMenu.this,
                        (getString(R.string.workTemp)), new ConfirmDialog.ConfirmCallback() {
                          @Override public void onConfirm() {
                          }
                        });
                  } else {
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred",
                        OMenu.this);
                  }
                }
              });
    }
  }

  /**
   * Fills currentItem, not a returned value, with a new line copied from a sales item. The item id
   * is the current time in milliseconds and the priority comes from getPaymentOptionId.
   * modifierGroup takes the sales item's allowDecimal, and tipAmount is later used as the quantity
   * factor in buildPrintData. Notes that are null or the text "null" print as the no-comment
   * string.
   */
  private void populateOrderItem(POJO_SD_SALESITEMS item, Double quantity, Double tipAmount,
                                 String itemRemark, boolean maxIsZero) {
    currentItem = new OrderItem();

    currentItem.setMenuDescription(item.getMenuDescription());
    currentItem.setDescription(item.getDescription());
    currentItem.setKitchenDescription(item.getKitchenDesc());
    currentItem.setProductId(item.getIdBranchId());
    currentItem.setItemId(AppController.currentTimeMillis());
    currentItem.setMenuId(
        AppController.resolveWorkstationCounter(definitionsModal, signInService, 1, 2, 0));
    currentItem.setQuantity(quantity);
    currentItem.setTableName("");
    currentItem.setTipAmount(tipAmount);
    currentItem.setModifierGroup(item.getAllowDecimal());
    currentItem.setFlagValue(0);
    currentItem.setItemRemark(itemRemark);
    currentItem.setPriority(getPaymentOptionId(item.getIdBranchId()) - 1);
    currentItem.setVariantId(0);
    currentItem.setUserIdValue(0);
    currentItem.setComboId(0);
    currentItem.setNotes(item.getItemComment() == null ? getResources().getString(R.string.no_comment_text)
        : item.getItemComment().equals("null") ? getResources().getString(R.string.no_comment_text)
            : item.getItemComment());
    currentItem.setSlGroup(item.getSlGroup());
    currentItem.setSlFunction(item.getSlFunction());
    currentItem.setPriceLevel1(item.getPriceLevel1());
    currentItem.setPriceLevel2(item.getPriceLevel2());
    currentItem.setPriceLevel3(item.getPriceLevel3());
    currentItem.setPriceLevel4(item.getPriceLevel4());
    currentItem.setPrintout1(item.getPrintout1());
    currentItem.setPrintout2(item.getPrintout2());
    currentItem.setPrintout4(item.getPrintout4());
    currentItem.setPrintout5(item.getPrintout5());
    currentItem.setPrintout6(item.getPrintout6());
    // the workstation's price level picks the unit price
    Double unitPrice;
    // Every caller in this class passes false, so the price always comes from a level. Level 2, 3
    // or 4 picks that price; any other value, such as 1 or 0, falls back to level 1.
    if (maxIsZero) {
      unitPrice = 0.0;
    } else {
      int priceLevel = AppController.resolveWorkstationCounter(definitionsModal, signInService,
          2, 1, 0);
      if (priceLevel == 2) {
        unitPrice = currentItem.getPriceLevel2();
      } else if (priceLevel == 3) {
        unitPrice = currentItem.getPriceLevel3();
      } else if (priceLevel == 4) {
        unitPrice = currentItem.getPriceLevel4();
      } else {
        unitPrice = currentItem.getPriceLevel1();
      }
    }
    currentItem.setUnitPrice(unitPrice);
  }

  /**
   * Collects the lines built for one accept or one need ticket; addOrderItem appends to it, so it
   * must be assigned a list before the first call.
   */
  List<OrderItem> newItems;

  /**
   * newItems.add reads currentItem right after the post. When the caller is already on the UI
   * thread, runOnUiThread runs the action at once, so the added item is the one just built.
   */
  private void addOrderItem(POJO_SD_SALESITEMS salesItems,
                            boolean maxIsZero, Double quantity, Double tipAmount, int position,
                            String itemRemark) {

    activity.runOnUiThread(()-> populateOrderItem(salesItems, quantity, tipAmount, itemRemark, maxIsZero));
    newItems.add(currentItem);
  }

  /**
   * Returns the first order in the reply's own order whose extraCode is 1. It returns null before
   * any reply arrives or when no order is flagged.
   */
  private Order findPendingOrder() {
    if (menuPojo == null) return null;
    for (Order order : menuPojo.getOrders()) {
      if (order.getExtraCode() == 1) {
        return order;
      }
    }
    return null;
  }

  private void setupAdapter() {
    orderAdapter = new OrderAdapter(OMenu.this, orders, (order, position) -> {
    });
    orderRecycler.setAdapter(orderAdapter);
  }

  private void resetSortStates() {
    nameSortState = "";
    tableSortState = "";
    timeSortState = "";
    amountSortState = "";
  }

  /**
   * Adds the item to the group keyed by its logical printer name and workstation name. It returns
   * false, leaving the groups unchanged, when the workstation name is not an integer or no logical
   * printer is found. For example, printer 2.0 with logical printer 2 named "Grill" and
   * workstation name "3" adds the item under "Grill 3".
   */
  private boolean addToGroup(HashMap<String, List<OrderItem>> allGroups, OrderItem item, Double printer, String printerName){
    try {
      Integer.parseInt(printerName);
    } catch (Exception ex){
      ex.printStackTrace();
      return false;
    }
    String logPrinterName = getLogPrinterName(printer.intValue());
    if(logPrinterName == null) return false;
    String key = logPrinterName + " " + printerName;
    List<OrderItem> orderItems = new ArrayList<>();
    if (allGroups.containsKey(key)){
      orderItems = allGroups.get(key);
      // A key mapped to null still gets a fresh list instead of a NullPointerException.
      if(orderItems == null){
        orderItems = new ArrayList<>();
      }
    }
    orderItems.add(item);
    allGroups.put(key, orderItems);
    return true;
  }


  /**
   * menuId is a 1-based position in the logical printer list, so 1 reads the first entry. An id of
   * zero or less, one past the end, a blank description or a status of -1 all give null.
   */
  private String getLogPrinterName(int menuId){
    List<POJO_SD_LOGPRINTER>  logPrinters = definitionsModal.getLogPrinter();
    if(menuId > 0 && menuId -1 < logPrinters.size()) {
      POJO_SD_LOGPRINTER printer = logPrinters.get(menuId - 1);
      String name = printer.getLogDescription();
      if(name == null || name.trim().isEmpty() || printer.getStatus() == -1) return null;
      return name;
    }
    return null;

  }

  private void buildOrderGroups() {
    boolean gcConfigExist = false;
    if (gcConfigs != null) {
      for (int i = 0; i < gcConfigs.size(); i++) {
        if (gcConfigs.get(i).getLine() == 6 && gcConfigs.get(i).getBrandId() == signInService.getCompanyId()
                && gcConfigs.get(i).getBranchId() == signInService.getBranchId()) {
          if (gcConfigs.get(i).getNumber() == -1) {
            gcConfigExist = true;
          }
          break;
        }
      }
    }
    if (!gcConfigExist)
      return;

    dineInPrinter = "";
    orderPrinter = "";
    cashierPrinter = "";
    waiterPrinter = "";
    valetPrinter = "";
    POJO_SD_WORKSTATIONS currentWorkstation = null;
    // Uses the same workstation lookup as printNeeds; null is passed on when nothing matches.
    for (int i = 0; i < workstations.size(); i++) {
      if(workstations.get(i).getWorkstationId() == activeUser7.getWorkstationNumber()){
        currentWorkstation = workstations.get(i);
        break;
      }
    }

    dineInGroups = new HashMap<>();
    orderGroups = new HashMap<>();
    cashierGroups = new HashMap<>();
    waiterGroups = new HashMap<>();
    valetGroups = new HashMap<>();
      for (int i = 0; i < pendingOrders.size(); i++) {
        dineInItems = new ArrayList<>();
        orderItems = new ArrayList<>();
        cashierItems = new ArrayList<>();
        waiterItems = new ArrayList<>();
        valetItems = new ArrayList<>();
        OrderItem orderItem = new OrderItem(pendingOrders.get(i));

        // items that can't be added to a first printer group are skipped for the others
        boolean result1 = false;
        // An item with slFunction 3 borrows the printer of the nearest earlier line that is not
        // slFunction 3 and has that printout set. The search starts at i, but the item itself
        // always fails the test. For example, in [burger with printout1 = 2, extra with slFunction
        // 3], the extra joins printer 2's group.
        if (orderItem.getPrintout1() != null && orderItem.getPrintout1() > 0
            || orderItem.getSlFunction() == 3) {
          if(orderItem.getSlFunction() == 3){
            for (int j = i; j >= 0; j--) {
              if(pendingOrders.get(j).getSlFunction() != 3 && pendingOrders.get(j).getPrintout1() != null){
                dineInPrinter= AppController.getInstance().getWorkstationName(pendingOrders.get(j).getPrintout1().intValue(), currentWorkstation);
                result1 = addToGroup(dineInGroups,
                        orderItem, pendingOrders.get(j).getPrintout1(), dineInPrinter);
                break;
              }
            }

          }else {
            dineInPrinter= AppController.getInstance().getWorkstationName(orderItem.getPrintout1().intValue(), currentWorkstation);
            result1 = addToGroup(dineInGroups,
                    orderItem, orderItem.getPrintout1(), dineInPrinter);
          }

        }
        if (result1) {
          // The later groups ignore the result of addToGroup, so an item can appear in some of the
          // order, cashier, waiter and valet groups and not in others.
          if (orderItem.getPrintout3() != null  && orderItem.getPrintout3() > 0
              || orderItem.getSlFunction() == 3) {
            if(orderItem.getSlFunction() == 3){
              for (int j = i; j >= 0; j--) {
                if(pendingOrders.get(j).getSlFunction() != 3 && pendingOrders.get(j).getPrintout3() != null){
                  orderPrinter= AppController.getInstance().getWorkstationName(pendingOrders.get(j).getPrintout3().intValue(), currentWorkstation);
                  addToGroup(orderGroups, orderItem, pendingOrders.get(j).getPrintout3(), orderPrinter);
                  break;
                }
              }

            }else {
              orderPrinter= AppController.getInstance().getWorkstationName(orderItem.getPrintout3().intValue(), currentWorkstation);
              addToGroup(orderGroups, orderItem, orderItem.getPrintout3(), orderPrinter);
            }
          }

          if (orderItem.getPrintout4() != null && orderItem.getPrintout4() > 0
              || orderItem.getSlFunction() == 3) {
            if(orderItem.getSlFunction() == 3){
              for (int j = i; j >= 0; j--) {
                if(pendingOrders.get(j).getSlFunction() != 3 && pendingOrders.get(j).getPrintout4() != null){
                  cashierPrinter= AppController.getInstance().getWorkstationName(pendingOrders.get(j).getPrintout4().intValue(), currentWorkstation);
                  addToGroup(cashierGroups, orderItem, pendingOrders.get(j).getPrintout4(), cashierPrinter);
                  break;
                }
              }

            }else {
              cashierPrinter= AppController.getInstance().getWorkstationName(orderItem.getPrintout4().intValue(), currentWorkstation);
              addToGroup(cashierGroups, orderItem, orderItem.getPrintout4(), cashierPrinter);
            }
          }

          if (orderItem.getPrintout5() != null && orderItem.getPrintout5() > 0
              || orderItem.getSlFunction() == 3) {
            if(orderItem.getSlFunction() == 3){
              for (int j = i; j >= 0; j--) {
                if(pendingOrders.get(j).getSlFunction() != 3 && pendingOrders.get(j).getPrintout5() != null){
                  waiterPrinter= AppController.getInstance().getWorkstationName(pendingOrders.get(j).getPrintout5().intValue(), currentWorkstation);
                  addToGroup(waiterGroups, orderItem, pendingOrders.get(j).getPrintout5(), waiterPrinter);
                  break;
                }
              }

            }else {
              waiterPrinter= AppController.getInstance().getWorkstationName(orderItem.getPrintout5().intValue(), currentWorkstation);
              addToGroup(waiterGroups, orderItem, orderItem.getPrintout5(), waiterPrinter);
            }
          }

          if (orderItem.getPrintout6() != null && orderItem.getPrintout6() > 0
              || orderItem.getSlFunction() == 3) {
            if(orderItem.getSlFunction() == 3){
              for (int j = i; j >= 0; j--) {
                if(pendingOrders.get(j).getSlFunction() != 3 && pendingOrders.get(j).getPrintout6() != null){
                  valetPrinter= AppController.getInstance().getWorkstationName(pendingOrders.get(j).getPrintout6().intValue(), currentWorkstation);
                  addToGroup(valetGroups, orderItem, pendingOrders.get(j).getPrintout6(), valetPrinter);
                  break;
                }
              }

            }else {
              valetPrinter= AppController.getInstance().getWorkstationName(orderItem.getPrintout6().intValue(), currentWorkstation);
              addToGroup(valetGroups, orderItem, orderItem.getPrintout6(), valetPrinter);
            }
          }

        }
      }

    // Printing runs only when the config check passed and may leave every group empty.
    submitPrintJobs();
  }

  /**
   * Builds one ticket for a printer group: an order-type heading, user and workstation, date, item
   * count, invoice number, table or order number and time, an optional reference, a divider and an
   * optional customer name, followed by one line per item and its remark. The list is first sorted
   * in place by separateCustomers, so the caller sees the new order.
   */
  private List<PrintData> buildPrintData(List<OrderItem> orderItems) {
    Collections.sort(orderItems, (order1, order2) -> Integer.valueOf(order1.getSeparateCustomers())
        .compareTo(order2.getSeparateCustomers()));

    List<PrintData> printList = new ArrayList<>();

    PrintData orderMode = new PrintData();
    // The heading is the order-type name that getOrderTypeName finds for the menus and the counter
    // value resolved with arguments 2, 2 and 0.
    String tType =
        AppController.getInstance().getOrderTypeName(definitionsModal.getMenus(),
            AppController.resolveWorkstationCounter(definitionsModal, signInService,
                2, 2, 0));
    orderMode.setText(tType + "");
    orderMode.setStyle("text-align: center;" + "font-size: " + 23 + "px" + ";" + "font-weight: " + "bold");
    printList.add(orderMode);

    PrintData wName = new PrintData();
    String posId = "";
    // posId stays empty when no workstation matches, which prints just "W-".
    for (int i = 0; i < workstations.size(); i++) {
      if (workstations.get(i).getWorkstationId() == activeUser7.getWorkstationNumber()) {
        posId = workstations.get(i).getWorkstationId() + "";
        break;
      }
    }

    wName.setText( "\n" + signInService.getName() + " W-" + posId);
    wName.setStyle("text-align: center");
    printList.add(wName);

    PrintData date = new PrintData();
    date.setText(AppController.getInstance().getCurrentDateTime() + "");
    date.setStyle("text-align: center;" + "font-size: " + 23 + "px" + ";" + "font-weight: " + "bold");
    printList.add(date);

    PrintData itemsCount = new PrintData();

    itemsCount.setText("#Itm: " + orderItems.size());
    itemsCount.setStyle("text-align: center");
    printList.add(itemsCount);

    PrintData invoiceNumint = new PrintData();

    invoiceNumint.setText("Inv#: " + invoiceNumber + "");
    invoiceNumint.setStyle("text-align: center");
    printList.add(invoiceNumint);

    PrintData invoiceNum = new PrintData();
    invoiceNum.setText(isOrderMode ? "\nORDER #" + orderNumber : "\nTABLE #" + orderNumber);
    invoiceNum.setStyle("text-align: center;" + "font-size: " + 23 + "px" + ";" + "font-weight: " + "bold");
    printList.add(invoiceNum);

    PrintData time = new PrintData();
    time.setText(AppController.getInstance().getCurrentTime());
    time.setStyle("text-align: center;" + "font-size: " + 23 + "px" + ";" + "font-weight: " + "bold");
    printList.add(time);

    if (itemDetails.getReference() != null && !itemDetails.getReference().isEmpty()) {
      PrintData reference = new PrintData();
      // The reference line starts with two backslashes and a left-to-right mark before the
      // reference text.
      reference.setText("\\\\\u200E " + itemDetails.getReference());
      reference.setStyle("text-align: left");
      printList.add(reference);
    }

    PrintData divider = new PrintData();
    divider.setText("______________________________________________________");
    divider.setStyle("text-align: center");
    printList.add(divider);

    String customerData = "";
    // The table number is matched against customer ids; 0 and -1 mean no customer, and then
    // neither the name line nor the second divider is printed.
    if (itemDetails != null && itemDetails.getTableNumber() != 0 && itemDetails.getTableNumber() != -1) {
      for (int i = 0 ; i < customers.size(); i++) {
        if(customers.get(i).getCustomerId() == itemDetails.getTableNumber()){
          customerData = customers.get(i).getName() + " " + customers.get(i).getFamilyName();
          break;
        }
      }
    }

    if(!customerData.isEmpty()) {
      PrintData customerNumber = new PrintData();
      customerNumber.setText(customerData + "");
      customerNumber.setStyle("text-align: center");
      printList.add(customerNumber);

      PrintData divider1 = new PrintData();
      divider1.setText("______________________________________________________");
      divider1.setStyle("text-align: center");
      printList.add(divider1);
    }

    for (int i = 0; i < orderItems.size(); i++) {
      PrintData itemRemark = new PrintData();
      String iRemark = orderItems.get(i).getItemRemark().isEmpty() ? "" : ">> " + orderItems.get(i).getItemRemark();

      // The printed quantity is quantity times the tip amount, used as a quantity factor, and a
      // factor of 0.0 counts as 1.
      // For example, 2 × 1.0 gives "2.0", which splits into "2" and "0".
      String[] numbers = ("" + (orderItems.get(i).getQuantity() * ((orderItems.get(i).getTipAmount().equals(0.0)) ? 1
          : orderItems.get(i).getTipAmount()))).split("\\.");

      // Only the first two digits of the fraction are checked. Quantity 1.25 with factor 0.0 gives
      // "1.25", so the fraction part "25" is positive and the unmultiplied quantity "1.25" is
      // printed.
      int decimals = Integer.parseInt(numbers[1].length() > 2 ? numbers[1].substring(0, 2)
          : numbers[1]);

      String numberFormatted =
          decimals > 0 ? (orderItems.get(i).getQuantity() + "") : (numbers[0] + "");
      // A nonzero copy count prints the quantity with a leading minus sign.
      String quantityFormatted = orderItems.get(i).getCopyCountValue() == 0 ? numberFormatted :
          ("-" + numberFormatted);
      // left-pad the quantity to three characters
      String quantityPadding = "";
      // For example, "2" gets two spaces and prints as "  2".
      if (quantityFormatted.length() < 3) {
        for (int j = 0; j < 3 - quantityFormatted.length(); j++) quantityPadding += " ";
      }

      String qty = quantityPadding + quantityFormatted;
      String desc = orderItems.get(i).getKitchenDescription();
      String console;
      // Plain lines wrap the kitchen description in right-to-left and left-to-right marks and pad
      // it, while combo or slFunction 3 lines print as " >> " sub-lines. The padding count
      // includes the three placeholder characters, so "  2" with "Soup" is 13 characters and gets
      // 30 spaces, ending at 40 characters.
      if (orderItems.get(i).getComboId() != 1 && orderItems.get(i).getSlFunction() != 3) {
        console = qty + " \u200F" + desc + "\u200E" + "***";
        // pad the line to a fixed width
        String linePadding = "";
        if (console.length() < 43) {
          for (int j = 0; j < 43 - console.length(); j++) linePadding += " ";
        }
        console = console.replace("***", "" + linePadding);
      } else {
        console = qty + " >> " + desc;
      }

      itemRemark.setText(console);
      itemRemark.setStyle("font-size: -1px");
      printList.add(itemRemark);

      if (!iRemark.isEmpty()) {
        PrintData itemRemarkText = new PrintData();
        itemRemarkText.setText(iRemark);
        itemRemarkText.setStyle("text-align: left,"
            + "font-size: " + 14 + "px");
        // Remark rows are tagged "remark", apart from the item rows, which carry no type.
        itemRemarkText.setType("remark");
        printList.add(itemRemarkText);
      }
    }

    Log.d("TAG", "setPaymentOptions: " + new GsonBuilder().create().toJson(printList));
    return printList;
  }

  /**
   * Same flow as requestValet, but the reply is parsed as OrderResponse and the cashier printers
   * (printout 4) are used.
   */
  public void requestInvoice() {
    if (AppController.getInstance().isInternetAvailable(OMenu.this)) {
      JSONObject jsonObject = buildOrdersRequest();
      RestApiClient2 restApiClient2 =
          new RestApiClient2(OMenu.this, AppConstants.omenuNeedAssistantPath, jsonObject,
              definitionsModal, "",
              new RestApiClient2.ApiCallback() {
                @Override public void onSuccess7(JSONObject response, Header[] headers) {
                  Log.d("Response", response.toString());
                  try {
                    JSONObject statusJsonObject = response.getJSONObject("response");
                    Gson gson = new GsonBuilder().create();
                    if (!statusJsonObject.getString("status").equals("OK")) {
                      AppController.showAlert(getString(R.string.serverError),
                          "error occurred", OMenu.this);
                    } else {

                      OrderResponse responseOrder =
                          gson.fromJson(response + "", OrderResponse.class);
                      printNeeds(responseOrder.getResponse().getOrders(), 4);
                    }

                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  AppController.hideProgress();
                }

                @Override public void onError(String message) {
                  if (message.contains("Timeout")) {
                    ConfirmDialog.getInstance().show(OMenu.this,
                        (getString(R.string.workTemp)), new ConfirmDialog.ConfirmCallback() {
                          @Override public void onConfirm() {
                          }
                        });
                  } else {
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred",
                        OMenu.this);
                  }
                }
              });
    }
  }
}
