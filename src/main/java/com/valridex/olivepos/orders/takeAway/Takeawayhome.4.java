package com.valridex.olivepos.orders.takeAway;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.ModifierDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.items.Range;
import com.valridex.olivepos.orders.takeAway.dialogs.RefundDialog;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONObject;

public class Takeawayhome extends ApiActivity implements
        ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {


    // Labels
    TextView modeLabel, subtotalView, totalView, dueText, cashText;
    TextView grandTotalText;

    // Buttons
    Button  discountButton;

    View emptyView;

    // RecyclerViews
    RecyclerView orderView, itemsView;
    l layoutManager;

    // Adapters
    static ItemGridAdapter itemsAdapter;
    static TakeAwayItemAdapter orderAdapter;

    /**
     * cameraRequestCode is final, so a constructor must assign it.
     */
    private final int cameraRequestCode;
    // State flags
    boolean isRefreshing, isCustomerSet, confirmed, editMode, isDiscountApplied, isLoading, isDirty, autoPrint, autoPrint2;
    boolean allowVoid, canRemoveItems;

    boolean isRecallMode;
    boolean isLoading2;

    // Data models
    DefinitionsModal definitions;
    POJO_SD_WORKSTATIONS workstation;
    ActiveUserDATA activeUser;
    SignInService signInService;

    InvoiceNoModal invoiceNoModal;
    OrderItemDetails orderTotals;
    PrinterDetail printerDetail;

    // Data lists
    List<SD_SHOWLABLES> labels;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_BARCODES> barcodes;
    List<POJO_GC_CONFIG>gcConfigs;
    List<List<OrderItem>> groupedOrders;
    List<OrderItem> pendingItems;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    List<OrderSummary> itemGroups;
    List<POJO_SD_CUSTOMERINFO> customers;

    int orderMode;
    int floorId;
    Double grandTotal;

    String remark;
    String kitchenTwoName;
    String kitchenFourName;
    String address;
    String customerName;
    String noteValue;
    Double amountPaid, tax2Amount, tax4Amount, tax5Amount;
    int orderType;
    ImageView backImage;
    ImageView addButton,cameraToggle;
    List<Double> amountList;


    static List<OrderItem> orderItems = new ArrayList<>();

    List<HoldOrdersPojo> heldOrders;
    TextView actionMainText, actionScanText;
    List<PrintData> printData;
    String grandTotalAmount;
    String barcodeValue;

    List<Physical_PRINTERS> printers;

    List<OrderPayload> itemGroups2;
    ModifierDialog modifierDialog;
    /**
     * Shows the modifier dialog for the group at index. Once its target is reached, or it is
     * closed, it opens the next group in itemGroups2.
     */
    private void promptModifiers(
            Double itemCost,                                    // 0.0 keeps the modifiers free of charge
            int index,                                          // current group index
            int modifierCount,                                  // picks after which the dialog closes
            int waiterId,
            List<POJO_SD_SALESITEMS> modifiers,                 // list of modifier items to show
            int modifierGroup                                   // 1 closes the dialog after a single pick
    ) {
        // This is a new list, but its elements are the same objects, so setRank(1) also changes
        // the entries in modifiers.
        List<POJO_SD_SALESITEMS> items = new ArrayList<>(modifiers);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setRank(1);
        }
        // Group 1 allows exactly one pick, whatever modifierCount was passed in.
        if (modifierGroup == 1) modifierCount = 1;
        // addedCount is a field shared by every chained call. It is reset here so it only counts
        // picks for the group now on screen. A nested promptModifiers call resets it again.
        addedCount = 0;
        // The target is captured once, because the listener needs an effectively final copy.
        int targetCount = modifierCount;

        ModifierDialog dlg = ModifierDialog.create();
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
                    newItem.setSeatNumber(AppController.resolveWorkstationCounter(definitions,signInService,
                            floorId, 2, 0));
                    // A catalog quantity of 0 is added as quantity 1.
                    newItem.setQuantity(items.get(modIndex).getQuantity() != 0 ? Double.parseDouble(items.get(modIndex).getQuantity() + "") : 1);
                    newItem.setTipAmount(0.0);
                    // Both a null comment and the literal text "null" are treated as no comment.
                    newItem.setNotes(items.get(modIndex).getItemComment() != null && !items.get(modIndex).getItemComment().equals("null") ? items.get(modIndex).getItemComment() : getResources().getString(R.string.no_comment_text));
                    newItem.setTableName("");
                    newItem.setModifierGroup(items.get(modIndex).getAllowDecimal());
                    newItem.setFlagValue(0);

                    newItem.setItemRemark("");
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
                    Double effectiveUnitPrice = itemCost;
                    // A zero itemCost keeps the modifier free. Any other value is only used as a
                    // switch: the price then comes from the price level chosen by mode. For
                    // example, orderMode 3 takes getPriceLevel3(). Unknown modes fall back to
                    // level 1.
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
                    // Progress counts quantities, not picks, and a zero quantity counts as 1. With
                    // a target of 4, two picks of quantity 2 close the dialog.
                    addedCount += items.get(modIndex).getQuantity() != 0 ? items.get(modIndex).getQuantity() : 1;
                    if(modifierGroup == 1){
                        dialog.dismiss();
                    }else if (targetCount != 0 && addedCount == targetCount) {
                        dialog.dismiss();
                        // This chains to the next group only while one exists. Printed groups
                        // reuse their own items; the others are filtered from salesItems by the
                        // group's total.
                        if (index + 1 < itemGroups2.size()) {
                            OrderPayload tableItems2 = itemGroups2.get(index + 1);
                            List<POJO_SD_SALESITEMS> existing = tableItems2.getPrinted() ? tableItems2.getItems() : AppController.getInstance()
                                    .filterSalesItems(salesItems, tableItems2.getTotal());
                            promptModifiers(itemCost, index + 1, tableItems2.getTableId(), tableItems2.getGuestCount(), existing,0);
                        }
                    }
                } catch (Exception e) {
                    // A failure ends this pick after logging. Steps already done, such as adding
                    // the item to the adapter, stay in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(Dialog dialog) {
                dialog.dismiss();
                // Closing moves on to the next group only for multi-pick groups, and only when the
                // target was reached, there was no target, or waiterId is -1. Single-pick groups
                // never chain from here.
                if (modifierGroup != 1 && (addedCount == targetCount || targetCount == 0 || waiterId == -1)) {
                    if (index + 1 < itemGroups2.size()) {
                        OrderPayload tableItems2 = itemGroups2.get(index + 1);
                        List<POJO_SD_SALESITEMS> existing = tableItems2.getPrinted() ? tableItems2.getItems() :
                                AppController.getInstance().filterSalesItems(salesItems, tableItems2.getTotal());
                        promptModifiers(itemCost, index + 1, tableItems2.getTableId(), tableItems2.getGuestCount(), existing, 0);
                    }
                }
            }
        });
    }
    int addedCount;
    /**
     * Appends up to two entries, one per kitchen printer from workstation fields 3 and 4, to the
     * saved print list, then saves the whole list back.
     */
    private void addPrintLists(List<PrintData> printData) {
        List<PrintListPOJO> printData2 = AppController.getInstance().loadPrintList();
        String kitchenOne = AppController.getInstance().getWorkstationField(3, definitions.getWorkstation());
        String kitchenTwo = AppController.getInstance().getWorkstationField(4, definitions.getWorkstation());
        POJO_SD_PAYMENTTYPE paymentType = findDefaultPaymentType();

        POJO_GC_EMPLOYEE employee = AppController.findEmployee(definitions,signInService);


        // Entries are marked sent only when the default payment type opens the cash drawer (-1)
        // and the employee's open code is 1.
        boolean isSent = paymentType != null && paymentType.getOpenCashDrawer() == -1 && employee != null &&
                employee.getOpenCode() == 1;
        PrintListPOJO data1 = new PrintListPOJO(kitchenOne, printData);
        data1.setSent(isSent);
        PrintListPOJO data2 = new PrintListPOJO(kitchenTwo, printData);
        // The second printer is marked sent only when it differs from the first, so a shared
        // printer is not flagged twice.
        data2.setSent(isSent && !kitchenOne.equals(kitchenTwo));
        // Printers with an empty name get no entry.
        if (!kitchenOne.isEmpty()) {
            printData2.add(data1);
        }
        if (!kitchenTwo.isEmpty()) {
            printData2.add(data2);
        }
        AppController.getInstance().savePrintList(printData2);
    }
    private void startRefund() {
        List<POJO_SD_VOIDDETAILS> reasons = definitions.getVoidReasons();


        RefundDialog.getInstance().show(this, reasons, new RefundDialog.RefundListener() {
            @Override
            public void onReasonConfirmed(int i) {

                for (int i1 = 0; i1 < orderItems.size(); i1++) {
                    // Refund lines keep their quantity with the sign flipped: 2 becomes -2. Each
                    // line is tagged with the chosen void id.
                    orderItems.get(i1).setQuantity(-orderItems.get(i1).getQuantity());
                    orderItems.get(i1).setSortOrder(reasons.get(i).getVoidId());
                }
                orderTotals.setReference(reasons.get(i).getVoidDescription());
                refreshOrderView();
                setupItemsAdapter();
                // The refund takes the current invoice number as its priority.
                orderTotals.setPriority(AppController.getInstance().loadInvoiceNo().getInvoiceNumber());
                // The cart, items and definitions go into the session before the payment screen
                // starts. The result comes back under request code 111.
                AppSession.getInstance().setCart(orderTotals);
                AppSession.getInstance().setItems(orderItems);
                AppSession.getInstance().setDefinitions(definitions);
                Intent intent = new Intent(Takeawayhome.this, PayCloseManagement.class);

                intent.putExtra("refund", 0);
                intent.putExtra("Action", 2);
                intent.putExtra("scr_F", floorId);
                startActivityForResult(intent, 111);
                isLoading = true;
                Takeawayhome.this.overridePendingTransition(0, 0);


            }

            @Override
            public void onCancel() {
                // No action required
            }
        });
    }

    private  void addItemOnUi(POJO_SD_SALESITEMS item,boolean fromScan,Double itemCount, Double price, int groupModifier){
        // This always posts through runOnUiThread, so callers off the main thread can use it. Note
        // that fromScan is the fourth argument of addItemToOrder.
        activity.runOnUiThread(()->{
            addItemToOrder(item,itemCount,price,fromScan,groupModifier);
        });

    }
    // ---------- Setup adapters ----------
    private void setupCartAdapter() {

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
                        // A typed quantity only applies to lines without a modifier group. Lines
                        // with a non-zero row index get a message instead.
                        if (orderItems.get(pos).getModifierGroup() == 0 || orderItems.get(pos).getModifierGroup() == null) {
                            if (orderItems.get(pos).getRowIndex() != 0) {
                                Toast.makeText(Takeawayhome.this, getResources().getString(R.string.item_have_modifiers_msg), Toast.LENGTH_SHORT).show();
                            } else {
                                orderItems.get(pos).setQuantity(qty);
                                refreshOrderView();
                            }

                        }
                    }

                    @Override
                    public void onMinusClicked(RecyclerView.d0 vh, int pos) {
                        // Combo ids 1, 3 and 4, and lines with a modifier group, ignore minus.
                        // Above 1 the quantity drops by one. At exactly 1 the line and its
                        // children are removed, but only when both canRemoveItems and allowVoid
                        // are set. Fractions below 1, such as 0.5, are left unchanged.
                        if (orderItems.get(pos).getComboId() != 1 && orderItems.get(pos).getComboId() != 3 && orderItems.get(pos).getComboId() != 4 &&  (orderItems.get(pos).getModifierGroup() == 0 || orderItems.get(pos).getModifierGroup() == null)) {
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
                    public void onPlusClicked(RecyclerView.d0 vh, int pos) {
                        // Combo ids 1, 3 and 4 ignore plus.
                        if (orderItems.get(pos).getComboId() != 1 && orderItems.get(pos).getComboId() != 3 && orderItems.get(pos).getComboId() != 4) {
                            POJO_SD_SALESITEMS posSalesitems = null;
                            for (int i = 0; i<salesItems.size(); i++){
                                if (orderItems.get(pos).getProductIdValue().equals(salesItems.get(i).getIdBranchId())){

                                    posSalesitems = salesItems.get(i);
                                    break;
                                }
                            }
                            if(posSalesitems!=null){
                                // Catalog items with a formula (-1) or any modifier are added as a
                                // fresh line through the full add flow instead of bumping this
                                // line's quantity.
                                boolean formula = posSalesitems.getFormula() == -1,
                                        modifiers = posSalesitems.getModifier1() > 0 ||
                                                posSalesitems.getModifier2() > 0 ||
                                                posSalesitems.getModifier3() > 0;
                                if (formula || modifiers) {
                                    addItemOnUi(posSalesitems,false, 1.0, 0.0, -1);
                                    return;
                                }
                            }

                            // Modifier-group lines are repeated as a copy with quantity 1, a new
                            // time-based id, print batch 0 and combo id 0. Plain lines just gain
                            // 1.
                            if (orderItems.get(pos).getModifierGroup() != 0 && orderItems.get(pos).getModifierGroup()!=null){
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
                        // Totals are recomputed on every adapter data change.
                        updateTotals();
                    }
                });

        orderView.setAdapter(orderAdapter);
    }

    private void setupItemsAdapter() {
        // The grid gets -1 as waiter number unless isLoading2 is set.
        int waiterNumber=-1;
        if (isLoading2) {
            waiterNumber = AppController.resolveWorkstationCounter(definitions,signInService,
                    floorId, 2, 0);
        }
        itemsAdapter = new ItemGridAdapter(this, floorId, definitions, labels,meterCounters,waiterNumber, new ItemGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.d0 holder, int position) {
                onLabelClicked(position);
            }
        });
        itemsView.setAdapter(itemsAdapter);
    }

    private void fireItems() {
        RequestParams params = new RequestParams();
        params.put("omega_customerid", signInService.getAddress() + "");
        for (int i = 0; i < amountList.size(); i++) {
            // Each entry is sent as itemids[i]; two entries give itemids[0] and itemids[1].
            params.put("itemids[" + (i) + "]", amountList.get(i) + "");
        }
        new AsyncRestClient(this, AppConstants.saveDeletedItemsPath, params, "",
                new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response, Header[] headers) {
                        // The list is cleared only on success, so after an error the same entries
                        // are sent again on the next call.
                        amountList.clear();
                        AppController.hideProgress();
                    }

                    @Override
                    public void onError(String error) {
                        AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.item_not_fired_error), Takeawayhome.this);
                    }
                });
    }

    private void addItemByCode(String codes) {
        POJO_SD_SALESITEMS item = null;

        // The first catalog item matching barcode, barcode2, barcode3 or unicode wins. Null fields
        // are compared as "".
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
        Log.d("TAG", "setPaymentOptions: "+new c.c.b.g_2().b().q(salesItems).a());
        if (item == null) {
            // Fallback search: only the first matching barcode row is used. Within it, the last
            // sales item with that id wins, because that loop does not break.
            for (int i = 0; i < barcodes.size(); i++) {
                POJO_SD_BARCODES pojoSdBarcodes = barcodes.get(i);
                String value = pojoSdBarcodes.getBarcode() != null ? pojoSdBarcodes.getBarcode() : "";
                if (value.equals(codes)) {
                    for (int i1 = 0; i1 < salesItems.size(); i1++) {
                        POJO_SD_SALESITEMS pojoSdSalesitems = salesItems.get(i1);
                        int saleItemId = pojoSdBarcodes.getSalesItemId();
                        // The branch id is compared as a double against the integer id from the
                        // barcode row.
                        if (pojoSdSalesitems.getIdBranchId().doubleValue() == saleItemId) {
                            item = salesItems.get(i1);
                        }
                    }
                    break;
                }
            }
        }
        if (item != null) {
            // Scanned items are added with quantity 1, price 0.0 and group -1.
            addItemOnUi(item,false, 1.0, 0.0, -1);
        } else {
            AppController.showAlert(getResources().getString(R.string.olive_text).toUpperCase(), getResources().getString(R.string.not_available_msg), this);
        }
    }




    private void updateMeterCounters(RequestParams params,List<Range> ranges,boolean delete ) {
        // Requests are only sent when online. Offline, a dialog is shown and nothing changes.
        if (AppController.getInstance().isInternetAvailable(this))
        {AppController.showProgress(this, "");
            RequestParams parameter;
            parameter = new RequestParams();

            // Decide endpoint at call time
            String path = delete ? AppConstants.getItemsCounterPath : AppConstants.setCounterPath;

            new AsyncRestClient(this, path, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess(JSONObject response, Header[] headers) {
                    // Each Range holds a product id in start and the new count in end. An existing
                    // counter is updated; otherwise a new one is appended.
                    for (int i = 0; i < ranges.size(); i++) {
                        int productId = ranges.get(i).getStart();
                        int counter = ranges.get(i).getEnd();
                        boolean found = false;
                        for (int j = 0; j < meterCounters.size(); j++) {
                            // The product id is truncated to an int for the comparison, so 12.0
                            // matches 12.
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
                            // The int id is stored as a double, so 12 becomes 12.0.
                            counter1.setProductId(Double.parseDouble(productId + ""));
                            meterCounters.add(counter1);
                        }
                    }
                    // The counters are saved with the definitions before the grid is refreshed, so
                    // the grid shows the saved values.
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



}
