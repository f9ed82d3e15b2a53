package com.valridex.olivepos.orders.tables;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.orders.dialogs.CustomerSearchDialog;
import com.valridex.olivepos.orders.dialogs.FormulaDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.tables.dialogs.PasswordDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen for a table. It receives API callbacks, swipe events on order rows and barcode scan
 * results, and it keeps item quantities, courses, seats, transfers and printer routing for the
 * current order.
 */
public class Tablehome extends ApiActivity implements ApiActivity.ApiListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    TextView printButton,customerNameText,timeText,dateView,statusText,changeText,seatText,
            dueText,cashText,discountText,summaryText,taxText,balanceText;
    RecyclerView itemsRecycler;
    RecyclerView  recyclerView;
    GestureDetector gestureDetector;
    /**
     * Static fields are shared by every instance of this activity and outlive any one of them.
     */
    static  boolean isItemsLocked;
    static  boolean hasCashDrawer,allowRefund,allowTransfer;
    GestureDetector altGestureDetector;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<POJO_SD_SALESITEMS> salesItems;
    DefinitionsModal definitions;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    ItemGridAdapter meterAdapter;
    int orderType,paymentMode,customerId;
    List<com.valridex.olivepos.orders.items.ItemSnapshot> firedItems;
    boolean allowPrint,allowReprint,allowCustomerSearch,allowMerge,allowSplitBill,allowSplit,hasPrintedInvoice;
    List<OrderPayload> counterItems;
    List<POJO_GC_CONFIG> configs;
    ImageView backButton,closeButton, cameraIcon, deleteButton, menuIcon;
    List<SD_SHOWLABLES> itemLabels;
    TakeAwayItemAdapter adapter;
    List<Physical_printer_types> printerTypes;
    List<POJO_SD_TAX> taxes;
    View firstDivider, emptyView;
    String tableNumber,printerName1,printerName2,printerName3,printerName4,printerName5,customerName,meritsCustomerId;
    ActiveUserDATA  activeUser;
    /**
     * This static list is passed to the item adapter, so edits made here show in the list after
     * refreshList().
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    int courseCount, currentCourse,courseIndex;
    SignInService signInService;
    List<POJO_SD_BARCODES> barcodes;
    List<com.valridex.olivepos.orders.items.OrderSummary> modifierList;
    Double advanceAmount,discountAmount;
    com.valridex.olivepos.orders.items.OrderItemDetails orderTotals;
    boolean isDatePickerEnabled;
    List<POJO_SD_CUSTOMERINFO> customers;
    private ZXingScannerView scannerView;
    List<OrderItem> filteredItems;
    HashMap <String, List<OrderItem>> itemsByKitchen, itemsByBar, itemsByGrill, itemsByBakery, itemsByOther;



    private void setupItemAdapter() {
        // The mode argument is 2 when isDatePickerEnabled is set and 1 otherwise.
        adapter = new TakeAwayItemAdapter(this, allowMerge, allowCustomerSearch, isDatePickerEnabled ? 2 : 1, orderItems,orderTotals,
                new TakeAwayItemAdapter.OnTakeAwayItemActionListener() {



                    @Override
                    public void onMinusClicked(RecyclerView.ViewHolder holder, int position) {
                        // Once an invoice has been printed, quantity taps are ignored unless
                        // allowPrint is set.
                        if (!allowPrint && hasPrintedInvoice){
                            return;
                        } else {
                            // Rows with combo id 1, 3 or 4 never change through the minus or plus
                            // buttons.
                            if (orderItems.get(position).getComboId() != 1 && orderItems.get(position).getComboId() != 3 &&
                                    orderItems.get(position).getComboId() != 4) {
                                // Only rows with modifier group 0 or null can be decremented.
                                if (orderItems.get(position).getModifierGroup() == 0 || orderItems.get(position).getModifierGroup() == null) {
                                    // A quantity above 1 drops by one. At exactly 1 the row is
                                    // removed, and only when allowSplitBill is set. A quantity
                                    // below 1, such as 0.5, is left unchanged.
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
                                POJO_SD_SALESITEMS sd_item = null;
                                // The first sales item whose getIdBranchId() equals the row's
                                // product id is used.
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
                                    // A formula item opens the formula dialog. An item with any
                                    // modifier adds a new line through addItem. In both cases the
                                    // tapped row keeps its quantity.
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
                                // A modifier row is duplicated as a new line with quantity 1,
                                // print batch 0, combo id 0 and a time-based item id, not
                                // incremented.
                                if (orderItems.get(position).getModifierGroup() != 0 && orderItems.get(position).getModifierGroup() != null) {
                                    OrderItem modifierItem = new OrderItem(orderItems.get(position));
                                    modifierItem.setQuantity(1.0);
                                    modifierItem.setPrintBatch(0);
                                    modifierItem.setComboId(0);
                                    modifierItem.setItemId(AppController.currentTimeMillis());
                                    adapter.addItem(modifierItem);
                                    return;
                                }
                                // For a row with a copy count, the quantity only grows while it is
                                // below getTaxAmount(). At or above that value the tap does
                                // nothing.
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
                        // Typed quantities apply only to non-modifier rows with a non-negative
                        // unit price. A row with a non-zero row index gets a toast instead.
                        if ((orderItems.get(position).getModifierGroup() == 0 ||
                                orderItems.get(position).getModifierGroup() == null) && !(orderItems.get(position).getUnitPriceValue() < 0)) {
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
                        AmountInputDialog.getInstance().showInputDialog(Tablehome.this, getResources().getString(R.string.update_seat_msg),  getResources().getString(R.string.enter_seat_no_hint),
                                new AmountInputDialog.AmountListener() {
                                    @Override
                                    public void onAmountEntered(Double amount) {
                                        // The seat is truncated to an int and must not exceed
                                        // AppConstants.syncCount. For example, 3.9 becomes seat 3.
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
                        // A modifier-group-1 row whose course is at or below currentCourse cannot
                        // be re-coursed. The alert reports it as already fired.
                        if (!(orderItems.get(row).getModifierGroup() == 1 && orderItems.get(row).getCourseNumberValue() <= currentCourse)){
                            AmountInputDialog.getInstance().showInputDialog(Tablehome.this, getResources().getString(R.string.update_course_text),  getResources().getString(R.string.enter_course_no_msg), new AmountInputDialog.AmountListener() {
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
                        // The course number is truncated and capped by courseCount. With
                        // courseCount 3, an entry of 3.5 sets course 3 and 4 is refused.
                        if (amount.intValue()<= courseCount){
                            orderItems.get(row).setCourseNumber(amount.intValue());
                            refreshList();
                        }else{
                            AppController.showAlert(Tablehome.this.getString(R.string.appMessage), "Maximum Courses are:" + courseCount, Tablehome.this);
                        }
                    }
                }
         , () -> refreshView());
        // The order rows go to recyclerView, and the meter grid goes to itemsRecycler.
        recyclerView.setAdapter(adapter);
    }

    private void setupTableAdapter() {
        // The workstation type stays -1 unless allowReprint is set.
        int workstationType = -1;
        if (allowReprint){
            workstationType = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0);
        }
        meterAdapter = new ItemGridAdapter(this, orderType, definitions, itemLabels, meterCounters, workstationType, new ItemGridAdapter.ItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The same printed-invoice guard as the quantity buttons blocks adding items from
                // the grid.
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
     * Returning false leaves the event unconsumed, so the view still gets its normal touch
     * handling.
     */
    private boolean onTableTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    private void transferTable(int mergeTableNo, List<OrderItem> orderItemList, int reasonId) {
        if(AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            // The old table is tableNumber when isDatePickerEnabled is set, otherwise
            // AppConstants.retryCount.
            params.put("old_table_number", "" + (isDatePickerEnabled ? tableNumber : AppConstants.retryCount));
            params.put("new_table_number", "" + mergeTableNo);
            params.put("workstation_number", "" + activeUser.getWorkstationNumber());
            params.put("reasonid", reasonId);
            for(int k=0; k< orderItemList.size(); k++) {
                // A null unit price is sent as 0, and a negative price is sent as its absolute
                // value. For example, -4.5 goes out as 4.5.
                Double unitPrice = orderItemList.get(k).getUnitPriceValue() == null ? 0 :
                        orderItemList.get(k).getUnitPriceValue();
                // A tip amount of 0.0 counts as a multiplier of 1. QTY is quantity times that
                // multiplier, so quantity 2 with tip amount 3.0 sends 6.0.
                Double qty = orderItemList.get(k).getTipAmount().equals(0.0) ? 1 : orderItemList.get(k).getTipAmount();
                params.put("items[" + k + "][UNITPRICE]", unitPrice < 0 ? -unitPrice : unitPrice);
                params.put("items[" + k + "][DESCRIPTION]", orderItemList.get(k).getMenuDescription());
                params.put("items[" + k + "][ID]", orderItemList.get(k).getItemId());
                params.put("items[" + k + "][QTY]", orderItemList.get(k).getQuantity() * qty);
                params.put("items[" + k + "][PRODUCTID]", orderItemList.get(k).getProductIdValue());
                params.put("items[" + k + "][MENUID]", orderItemList.get(k).getMenuId());
                params.put("items[" + k + "][KITCHENREMARK]", orderItemList.get(k).getItemRemark());
                // VOIDID is only added for rows with a non-zero copy count.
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
                        public void onSuccess(JSONObject response, Header[] headers) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // Only meta.status "OK" counts as success, and it closes this
                                // activity. Any other status shows response.message.
                                if (jsonObject.getJSONObject("meta").getString("status").equals("OK")) {
                                    Toast.makeText(Tablehome.this, getResources()
                                            .getString(R.string.server_transfer_success_msg), Toast.LENGTH_SHORT).show();
                                    Tablehome.this.finish();
                                } else {
                                    AppController.showAlert(Tablehome.this.getString(R.string.appMessage), "" + jsonObject.getJSONObject("response").getString("message"), Tablehome.this);
                                }
                            } catch (JSONException e) {
                                // A response that cannot be read as expected is shown raw in a
                                // toast.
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

    private void submitOrder() {
        // Only selected rows are transferred. With none selected, the alert text depends on
        // whether the order has any rows at all.
        List<OrderItem> selectedItems = filterSelected(orderItems);
        if (selectedItems.size() != 0) {
            if (employeeConfigs != null) {
                boolean isCancelOK = false;
                // The first config matching the resolved role, id 400 and status -1 requires a
                // password. The transfer then runs only after verification, and cancelling does
                // nothing.
                for (int i = 0; i < employeeConfigs.size(); i++) {
                    if (employeeConfigs.get(i).getEmpRole() == AppController
                            .resolveWorkstationCounter(definitions, signInService, orderType, 4, 0)
                            && employeeConfigs.get(i).getId() == 400 &&
                            employeeConfigs.get(i).getStatus() == -1) {
                        PasswordDialog.getInstance().showPasswordDialog(Tablehome.this, false,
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
                // With no matching config, or with no configs at all, the transfer runs directly.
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
     * Returns false for the same reason as onTableTouch, so the row view still receives the touch.
     */
    private boolean onItemTouch(View view, MotionEvent motionEvent) {
        altGestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    // Items with function 3 are sent to the printers of the nearest preceding regular item.
    private void routeToPrinters(int row, POJO_SD_WORKSTATIONS pojo_sd_workstations) {
        OrderItem item = new OrderItem(orderItems.get(row));
        // Routing starts only when printout1 is above 0 or the item has function 3. Printouts 2 to
        // 5 are only tried after the first printer accepted the item.
        if ((item.getPrintout1()!= null &&  item.getPrintout1() > 0)
                || item.getSlFunction() == 3) {
            if (item.getSlFunction() == 3) {
                boolean isAdded = false;
                // The walk starts at the row itself and moves toward 0. Function-3 rows are
                // skipped, and the first other row with a non-null printout1 decides the printer.
                for (int k = row; k >= 0; k--) {
                    if (orderItems.get(k).getSlFunction() != 3) {
                        if (orderItems.get(k).getPrintout1() != null) {
                            printerName1 = AppController.getInstance().getWorkstationName(
                                    orderItems.get(k).getPrintout1(), pojo_sd_workstations);
                            isAdded = addToPrintMap(itemsByKitchen, item, orderItems.get(k).getPrintout1(), printerName1);
                            break;
                        }
                    }
                }
                // If no earlier row supplied a printer, or the map refused the item, no further
                // printers are tried.
                if (!isAdded) {
                    return;
                }
            } else {
                printerName1 = AppController.getInstance().getWorkstationName(
                        item.getPrintout1(), pojo_sd_workstations);
                // A refused kitchen entry stops routing to printers 2 to 5 as well.
                if (!addToPrintMap(itemsByKitchen, item, item.getPrintout1(), printerName1)) {
                    return;
                }
            }
            if ((item.getPrintout2()!= null &&  item.getPrintout2() > 0)
                    || item.getSlFunction() == 3) {
                // For function-3 items the preceding row's printout is used whenever it is
                // non-null, even when it is 0.
                if (item.getSlFunction() == 3) {
                    for (int k = row; k >= 0; k--) {
                        if (orderItems.get(k).getSlFunction() != 3) {
                            if (orderItems.get(k).getPrintout2() != null) {
                                printerName2 = AppController.getInstance().getWorkstationName(
                                        orderItems.get(k).getPrintout2(), pojo_sd_workstations);
                                addToPrintMap(itemsByBar, item, orderItems.get(k).getPrintout2(), printerName2);
                                break;
                            }
                        }
                    }
                } else {
                    printerName2 = AppController.getInstance().getWorkstationName(
                            item.getPrintout2(), pojo_sd_workstations);
                    addToPrintMap(itemsByBar, item, item.getPrintout2(), printerName2);
                }
            }
            if ((item.getPrintout3()!= null &&  item.getPrintout3() > 0)
                    || item.getSlFunction() == 3) {
                if (item.getSlFunction() == 3) {
                    for (int k = row; k >= 0; k--) {
                        if (orderItems.get(k).getSlFunction() != 3) {
                            if (orderItems.get(k).getPrintout3() != null) {
                                printerName3 = AppController.getInstance().getWorkstationName(
                                        orderItems.get(k).getPrintout3(), pojo_sd_workstations);
                                addToPrintMap(itemsByGrill, item, orderItems.get(k).getPrintout3(), printerName3);
                                break;
                            }
                        }
                    }
                } else {
                    printerName3 = AppController.getInstance().getWorkstationName(
                            item.getPrintout3(), pojo_sd_workstations);
                    addToPrintMap(itemsByGrill, item, item.getPrintout3(), printerName3);
                }
            }
            if ((item.getPrintout4()!= null &&  item.getPrintout4() > 0)
                    || item.getSlFunction() == 3) {
                if (item.getSlFunction() == 3) {
                    for (int k = row; k >= 0; k--) {
                        if (orderItems.get(k).getSlFunction() != 3) {
                            if (orderItems.get(k).getPrintout4() != null) {
                                printerName4 = AppController.getInstance().getWorkstationName(
                                        orderItems.get(k).getPrintout4(), pojo_sd_workstations);
                                addToPrintMap(itemsByBakery, item, orderItems.get(k).getPrintout4(), printerName4);
                                break;
                            }
                        }
                    }
                } else {
                    printerName4 = AppController.getInstance().getWorkstationName(
                            item.getPrintout4(), pojo_sd_workstations);
                    addToPrintMap(itemsByBakery, item, item.getPrintout4(), printerName4);
                }
            }
            if ((item.getPrintout5()!= null &&  item.getPrintout5() > 0)
                    || item.getSlFunction() == 3) {
                if (item.getSlFunction() == 3) {
                    for (int k = row; k >= 0; k--) {
                        if (orderItems.get(k).getSlFunction() != 3) {
                            if (orderItems.get(k).getPrintout5() != null) {
                                printerName5 = AppController.getInstance().getWorkstationName(
                                        orderItems.get(k).getPrintout5(), pojo_sd_workstations);
                                addToPrintMap(itemsByOther, item, orderItems.get(k).getPrintout5(), printerName5);
                                break;
                            }
                        }
                    }
                } else {
                    printerName5 = AppController.getInstance().getWorkstationName(
                            item.getPrintout5(), pojo_sd_workstations);
                    addToPrintMap(itemsByOther, item, item.getPrintout5(), printerName5);
                }
            }
        }
    }


    private void fireItemAt(int row, int courseNumber) {
        // Here row indexes salesItems, not orderItems. The item is added with quantity 1 under the
        // given course.
        addItem(salesItems.get(row), false, 1.0, 0.0, courseNumber);
    }




    /**
     * True when any row, the given one included, has the same item id and product id with a
     * positive copy count and a negative unit price.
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
        // Reports whether this app or the calling process holds WRITE_EXTERNAL_STORAGE.
        int result = checkCallingOrSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void applyDiscount(OrderItem orderItem, int getAdapterPosition, int amount) {
        Double price = orderItem.getUnitPriceValue();
        // The amount is a percentage taken off the unit price in place. For example, 20 on 50.0
        // gives 50.0 - 0.5 × 20 = 40.0.
        orderItem.setUnitPrice(price - (price / 100) * amount);
        // The changed row is redrawn before totals are recalculated.
        adapter.notifyItemChanged(getAdapterPosition);
        updateTotals();
    }

    private void clearSelection() {
        // A value of -1 means no customer is selected. The table number on the totals is reset to
        // -1 as well.
        customerId = -1;
        orderTotals.setTableNumber(-1);
        customerNameText.setText("");
    }

    private void goHomeIfAllowed() {
        // Home is started only when the stored preference is exactly "true". The activity finishes
        // either way.
        if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
            startActivity(new Intent(this, Home.class));
        }
        finish();
    }

    private void openCustomerLookup() {
        // This opens the same dialog as openCustomerSelect, but the chosen customer goes to
        // applyCustomer instead of saveCustomer.
        CustomerSearchDialog.getInstance().showCustomerDialog(this, signInService, definitions,
                customers, 1, false, orderType,
                customer -> applyCustomer(customer));
    }

    private void startScanner(int cameraId) {
        // This activity is set as the result handler before the scanner view is called with the
        // camera id.
        scannerView.setResultHandler(this);
        scannerView.f(cameraId);
    }

    private void openCustomerSelect() {
        CustomerSearchDialog.getInstance().showCustomerDialog(this, signInService, definitions,
                customers, 1, false, orderType,
                customer -> saveCustomer(customer));
    }
}
