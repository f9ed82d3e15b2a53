package com.valridex.olivepos.orders.takeAway;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.AskEnterPriceDialog;
import com.valridex.olivepos.orders.dialogs.FormulaDialog;
import com.valridex.olivepos.orders.dialogs.GroupDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMSSPMOD;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Take-away order screen. It builds the order from labels, barcodes and dialogs, and handles held
 * orders, voids, discounts and printing.
 */
public class Takeawayhome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    /**
     * These are static, so they are shared by every instance of this activity and outlive any one
     * of them.
     */
    static ItemGridAdapter itemsAdapter;
    static TakeAwayItemAdapter orderAdapter;
    static List<OrderItem> orderItems = new ArrayList<>();
    RecyclerView itemsView;
    RecyclerView orderView;
    String barcodeValue;
    String infoText;
    Button discountButton;
    ImageView cameraToggle;
    View emptyView;
    SignInService signInService;
    PrinterDetail printerDetail;
    TextView totalView;
    List<PrintData> printData;
    TextView grandTotalText;
    List<OrderSummary> itemGroups;
    TextView cashText;
    DefinitionsModal definitions;
    TextView changeText;
    TextView discountView;
    TextView actionRecallText;
    List<OrderPayload> itemGroups2;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    List<POJO_GC_CONFIG> gcConfigs;
    TextView actionScanText;
    List<POJO_SD_GROUPS> groups;
    boolean isDirty;
    List<POJO_SD_WORKSTATIONS> workstations;
    boolean editMode;
    boolean confirmed;
    boolean isHoldMode;
    List<OrderItem> pendingItems;
    List<OrderItem> kitchen4Items;
    l layoutManager;
    boolean canRemoveItems;
    int voidId;
    private final int cameraRequestCode;
    boolean isLoading;
    boolean autoPrint;
    boolean isLoading2;
    boolean isRecallMode;
    boolean isCustomerSet;
    boolean isAddingItem;
    int orderMode;
    boolean autoPrint2;
    int defaultTypeId;
    int customerId;
    int floorId;
    String customerName;
    String note;
    String address;
    String remark;
    String kitchenTwoName;
    String kitchenFourName;
    Double amountPaid;
    Double tax1Amount;
    Double tax2Amount;
    Double tax4Amount;
    Double tax5Amount;
    Double grandTotal;
    List<SD_SHOWLABLES> labels;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_BARCODES> barcodes;
    List<List<OrderItem>> groupedOrders;
    List<HoldOrdersPojo> heldOrders;
    OrderItemDetails orderTotals;
    String lastScannedCode;
    private ZXingScannerView scannerView;

    private void printInvoice(final String invoiceNumber,
                              final int menuId,
                              final List<String> printLines,
                              boolean isVoidDrink) {

        // Without a connection nothing is sent and no message is shown.
        if (AppController.getInstance().isInternetAvailable(Takeawayhome.this)) {

            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("invoicenumber", "" + invoiceNumber);
            params.put("menu", isVoidDrink ? "VOID" : AppController.getInstance()
                    .getOrderTypeName(definitions.getMenus(),
                            AppController.resolveWorkstationCounter(definitions,
                                    signInService, floorId, 2, 0)));
            params.put("workstationid", "" +
                    AppController.getInstance().loadActiveUser().getWorkstationId());

            if (orderTotals.getTableNumber() != -1)
                params.put("customerid",
                        orderTotals.getTableNumber());
            else
                params.put("customerid", 0);
            // parseInt runs outside the try below, so a non-numeric invoice number throws out of
            // this method. Only numbers strictly above 2000000 send summary=0: "2000001" does,
            // "2000000" does not.
            if (Integer.parseInt(invoiceNumber) > 2000000) {
                params.put("summary", 0);
            }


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
                                    // Each left-to-right or right-to-left mark (U+200E, U+200F)
                                    // becomes one space. This keeps the character count of the
                                    // description unchanged.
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
                            // after it is set goes straight to printInvoiceData. Later ones are
                            // handed to addPrintLists.
                            if (autoPrint) {
                                autoPrint = false;
                                printInvoiceData(printData, printLines, -1, 1);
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
     * The first item holds the whole list, itself included, as its sub-items. The included items
     * of the original item are added after the group.
     */
    private void applyGroupedItems(OrderItem item, List<OrderItem> groupedItems) {
        ((OrderItem) groupedItems.get(0)).setSubItems(groupedItems);
        orderAdapter.addItems(groupedItems);
        addIncludedItems(item);
    }

    private void addItemToOrder(POJO_SD_SALESITEMS originalItem,
                                Double requestedQuantity,
                                Double defaultTipAmount, boolean shouldUseZeroAmount, int explicitMenuId) {
        OrderItem orderItem = new OrderItem();
        orderItem.setMenuDescription(originalItem.getMenuDescription());
        orderItem.setDescription(originalItem.getDescription());
        orderItem.setKitchenDescription(originalItem.getKitchenDesc());
        orderItem.setProductId(originalItem.getIdBranchId());
        orderItem.setItemId(AppController.currentTimeMillis());
        orderItem.setMenuId(AppController.resolveWorkstationCounter(definitions,
                signInService, floorId, 2, 0));
        orderItem.setQuantity(requestedQuantity);
        orderItem.setTableName("");
        orderItem.setTipAmount(defaultTipAmount);
        orderItem.setModifierGroup(originalItem.getAllowDecimal());
        orderItem.setFlagValue(0);
        orderItem.setItemRemark("");
        // The value is read before updateMeterCount is called at the end of this method. Priority
        // is one less than it: 3 gives priority 2.
        int currentMeterCount =
                Takeawayhome.this.findMeterId(originalItem.getIdBranchId());
        orderItem.setPriority(currentMeterCount - 1);
        orderItem.setVariantId(0);
        orderItem.setUserIdValue(0);
        orderItem.setComboId(0);
        // The literal text "null" is treated the same as a missing comment.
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

        // A zero-amount request forces price 0 whatever the menu.
        if (shouldUseZeroAmount) {
            unitPrice = 0.0;
        } else {

            // -1 means "use the current order mode". Mode -11 resolves the menu from the
            // workstation with argument 1, where setMenuId above uses 2.
            if (explicitMenuId == -1) {
                explicitMenuId = orderMode;
                if (explicitMenuId == -11)
                    explicitMenuId = AppController
                            .resolveWorkstationCounter(definitions,
                                    signInService, floorId, 1, 0);
            }
            // Menus 1 to 4 pick the matching price level. Any other value falls back to level 1.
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

        // Cases 1 and 5 below overwrite this price with the value entered in the dialog.
        orderItem.setUnitPrice(unitPrice);

        // The dialog cases only show a dialog here. They add the item inside their callbacks, and
        // the code after this switch does not wait for them.
        switch (orderItem.getSlFunction().intValue()) {
            case -1:
                // A formula value of -1 never adds orderItem directly. The selected items are
                // grouped through applyGroupedItems, which adds them.
                if (originalItem.getFormula().intValue() == -1) {
                    FormulaDialog.getInstance().showFormulaDialog(this,
                            salesItems.indexOf(originalItem), floorId, orderMode,
                            new FormulaDialog.FormulaListener() {
                                @Override
                                public void onItemsSelected(List<OrderItem> items) {
                                    applyGroupedItems(orderItem, items);
                                }
                            });
                } else {
                    // Only a positive slot enters this branch. A slot of -2 is acted on only when
                    // another slot is positive.
                    if (originalItem.getModifier1() > 0
                            || originalItem.getModifier2() > 0
                            || originalItem.getModifier3() > 0) {

                        int group1Id = originalItem.getModifier1();
                        int group2Id = originalItem.getModifier2();
                        int group3Id = originalItem.getModifier3();
                        // The parent row is added before any modifier is prompted, so modifiers
                        // follow it in the order list.
                        orderItem.setRowIndex(-1);
                        orderAdapter.addItem(orderItem);
                        // Reset here, then filled by the three slot calls below. Only its first
                        // entry is prompted.
                        itemGroups2 = new ArrayList<>();

                        List<Double> group1Prices = new ArrayList<>();
                        List<Double> group2Prices = new ArrayList<>();
                        List<Double> group3Prices = new ArrayList<>();

                        for (POJO_SD_SALESITEMSSPMOD specialMod : definitions.getSalesItemsSpmod()) {

                            if (specialMod.getSalesItemId().equals(originalItem.getIdBranchId().intValue())) {
                                // Slots other than 1, 2 and 3 are ignored.
                                switch (specialMod.getModifierSlot()) {
                                    case 1:
                                        // intValue() drops any fractional part, so a modifier
                                        // value of 2.75 would become 2.0.
                                        group1Prices.add(Double.valueOf(specialMod.getModifierValue().intValue()));
                                        break;
                                    case 2:
                                        group2Prices.add(Double.valueOf(specialMod.getModifierValue().intValue()));
                                        break;
                                    case 3:
                                        group3Prices.add(Double.valueOf(specialMod.getModifierValue().intValue()));
                                        break;
                                }
                            }
                        }

                        // -2 builds a special group from the item's misc text, its mandatory flag
                        // and the prices collected above. Any other value goes to buildGroupItems
                        // in its own slot position, with -1 in the other two.
                        if (group1Id == -2) {
                            addSpecialGroup(originalItem.getMisc1(),
                                    originalItem.getMod1Mandatory(), group1Prices);
                        } else {
                            buildGroupItems(originalItem, group1Id, -1, -1);
                        }

                        if (group2Id == -2) {
                            addSpecialGroup(originalItem.getMisc2(),
                                    originalItem.getMod2Mandatory(), group2Prices);
                        } else {
                            buildGroupItems(originalItem, -1, group2Id, -1);
                        }

                        if (group3Id == -2) {
                            addSpecialGroup(originalItem.getMisc3(),
                                    originalItem.getMod3Mandatory(), group3Prices);
                        } else {
                            buildGroupItems(originalItem, -1, -1, group3Id);
                        }

                        if (itemGroups2.size() != 0) {
                            OrderPayload payload = itemGroups2.get(0);
                            // A printed payload supplies its own items. Otherwise salesItems is
                            // filtered by the payload total.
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
                    // Runs for both the modifier and the plain branch, but not for the formula
                    // branch, where applyGroupedItems calls it.
                    addIncludedItems(orderItem);
                }
                break;

            case 1:
                // Only onAmountEntered acts: the entered value replaces the unit price.
                AskEnterPriceDialog.getInstance()
                        .show35(this, 29, 0, new AskEnterPriceDialog.PriceListener() {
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

            case 2:
                // Only onAmountEntered acts: the entered value becomes the quantity.
                AskEnterPriceDialog.getInstance()
                        .show35(this, 19, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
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
                // Adds nothing when the order is still empty.
                if (orderItems.size() != 0) {
                    orderItem.setUserIdValue(2);
                    orderAdapter.addItem(orderItem);
                    addIncludedItems(orderItem);
                }
                break;

            case 4:
                // Only onAmountEntered acts: the entered value becomes the tip amount.
                AskEnterPriceDialog.getInstance()
                        .show35(this, 39, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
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

            case 5:
                // Only onAmountAndPriceEntered acts, setting both quantity and price.
                AskEnterPriceDialog.getInstance()
                        .show35(this, 59, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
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

        // This runs for every slFunction, including case 3 when nothing was added and the default
        // case.
        updateMeterCount(Double.parseDouble("" + orderItem.getProductIdValue()),
                true);
        // The success toast is shown once and then the flag is cleared.
        if (isAddingItem) {
            isAddingItem = false;
            Toast.makeText(this, "Item Added Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateCustomer(POJO_SD_CUSTOMERINFO cust) {
        applyCustomerInfo(cust);
        Toast.makeText(this, "Customer Updated Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * A null customer is ignored. With no customer set yet (id -1), the info is applied at once.
     * Otherwise it is applied only after the user confirms the update.
     */
    private void confirmCustomerUpdate(POJO_SD_CUSTOMERINFO cust) {
        if (cust != null) {
            try {
                if (customerId != -1) {
                    ConfirmDialog.getInstance()
                            .show3(this, getResources().getString(R.string.update_cust_confirmation_msg)
                                    , new ConfirmDialog.ConfirmationListener() {
                                        @Override
                                        public void onPositiveResponse() {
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
     * The held order is removed from the list and the recall control hidden only after the server
     * answers "OK". An error or a non-OK status leaves the list as it was.
     */
    private void recallHoldOrder(int orderPosition) {

        final HoldOrdersPojo selectedOrder = heldOrders.get(orderPosition);
        RequestParams params = new RequestParams();
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("workstationid", "" +
                AppController.getInstance().loadActiveUser().getWorkstationId());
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

                        if (heldOrders.isEmpty())
                            actionRecallText.setVisibility(4);
                        // Removing items stays disabled while hold mode is on.
                        canRemoveItems = !isHoldMode;
                        layoutManager.m(null);
                        updateHoldMode(isHoldMode);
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
     * This is the locally stored counterpart of recallHoldOrder. The list is reloaded first, so
     * the position refers to the stored list, and the shortened list is saved back.
     */
    private void removeSavedOrder(int orderPosition) {
        groupedOrders = AppController.getInstance().loadHold();
        orderAdapter.addItems(groupedOrders.get(orderPosition));
        groupedOrders.remove(orderPosition);
        if (groupedOrders.size() == 0)
            actionRecallText.setVisibility(4);
        AppController.getInstance().saveHold(groupedOrders);
        canRemoveItems = !isHoldMode;
        layoutManager.m(null);
        updateHoldMode(isHoldMode);
    }

    /**
     * The percentage applies to the current unit price. 15 on 20.00 gives 17.00, and a second 15
     * gives 14.45. A value of 100 gives 0, and above 100 the price turns negative.
     */
    private void applyDiscount(int position, int percentage) {
        OrderItem item = orderItems.get(position);
        Double reduced = item.getUnitPriceValue() -
                ((item.getUnitPriceValue() / 100.0) * percentage);

        item.setUnitPrice(reduced);
        orderAdapter.notifyItemChanged(position);
        updateTotals();
    }

    private void applyVoid(List<POJO_SD_VOIDDETAILS> voidDetails,
                           int selection, boolean sendToPrinter) {

        // The void description is kept in lastScannedCode.
        voidId =
                voidDetails.get(selection).getVoidId();
        lastScannedCode = voidDetails.get(selection).getVoidDescription();

        for (OrderItem item : orderItems) {
            item.setQuantity(1.0);
            item.setComboId(0);
            Double originalPrice = item.getUnitPriceValue() == null ? 0.0 : item.getUnitPriceValue();

            // A zero price is passed through rather than negated, so it stays 0.0 and never
            // becomes -0.0. A null price is treated as 0.0.
            item.setUnitPrice(originalPrice != 0 ?
                    -originalPrice : originalPrice);

            item.setSendStatus(voidDetails.get(selection).getVoidId());

            // This runs after quantity was set to 1.0, so every voided item gets a tax amount of
            // 1.0.
            item.setTaxAmount(item.getQuantity());
            // -1 when the void goes to the printer, 0 otherwise.
            item.setCopyCount(sendToPrinter ? -1 : 0);
            item.setPrintBatch(1);
        }

        recalculateTotals();
    }

    private void startScanner(int cameraId) {
        // The result handler is attached before the scanner is started on the given camera.
        scannerView.setResultHandler(this);

        scannerView.f(cameraId);
    }

    private void requestSessionData() {
        // Online, the session data is requested. Offline, handling passes to handleOffline.
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            callApi(this, AppConstants.sessionDataPath, params, "");
        } else {
            AppController.getInstance().handleOffline(this, signInService);
        }
    }

    private boolean isPermissionMissing(String permission) {
        // Below API 23 this always returns false. From 23 on, any non-zero result of the check
        // counts as missing.
        return Build.VERSION.SDK_INT >= 23 && androidx.core.content.a_2.a(this, permission) != 0;
    }

    private void onLabelClicked(int labelIndex) {
        // Type -1 adds every sales item whose id matches the link, so duplicate ids add more than
        // once. Type -3 stops at the first match.
        if (labels.get(labelIndex).getLabelType() == -1) {

            for (int item = 0; item < salesItems.size(); item++) {
                if (labels.get(labelIndex).getLinkId().equals(
                        salesItems.get(item).getIdBranchId())) {
                    addItemOnUi(salesItems.get(item),
                            false, 1.0, 000.0, -1);
                }
            }
        } else if (labels.get(labelIndex).getLabelType() == -2) {

            final List<POJO_SD_SALESITEMS> items = new ArrayList<>();
            for (int item = 0; item < salesItems.size(); item++) {
                if (labels.get(labelIndex).getLinkId().equals(
                        salesItems.get(item).getSlGroup())) {
                    items.add(salesItems.get(item));
                }
            }

            // No dialog opens when no item matches. The dialog's value is passed where the other
            // label types pass 1.0.
            if (items.size() != 0)
                GroupDialog.getInstance().showGroupDialog(this, items, getResources()
                                .getString(R.string.group_items_text) + labels.get(labelIndex).getCaption(),
                        new GroupDialog.GroupSelectListener() {
                            @Override
                            public void onGroupItemSelected(int index, Double price) {
                                addItemOnUi(items.get(index), false, price, 0.0, -1);
                            }
                        });

        } else if (labels.get(labelIndex).getLabelType() == -3) {

            for (int item = 0; item < salesItems.size(); item++) {
                if (labels.get(labelIndex).getLinkId().equals(
                        salesItems.get(item).getIdBranchId())) {
                    addItemOnUi(salesItems.get(item), false, 1.0, 000.0, -1);
                    break;
                }
            }
        } else {

            List<SD_SHOWLABLES> items = new ArrayList<>();

            // Other label types are page numbers starting at 1. Type 3 gives group 2 and shows
            // positions 81 to 120.
            int group = labels.get(labelIndex).getLabelType().intValue() - 1;

            // each page holds 40 label positions
            for (int item = 0; item < labels.size(); item++) {

                if (labels.get(item).getPosition() > (40 * group) &&
                        labels.get(item).getPosition() <= (40 * (group + 1))) {
                    items.add(labels.get(item));
                }
            }

            itemsAdapter.setItems(items);
        }
    }

    private void printNoSaleRecord() {
        POJO_SD_PAYMENTTYPE type = findDefaultPaymentType();
        POJO_GC_EMPLOYEE employee = AppController.findEmployee(definitions, signInService);
        // The record is produced only when the default payment type has code -1 and the employee's
        // no-sale right is 1.
        if (type != null &&
                type.getTypeCode() == -1 &&
                employee != null && employee.getNoSaleRight() == 1) {

            List<PrintData> cashMachineData = new ArrayList<>();
            PrintData openCashMachine = new PrintData();
            openCashMachine.setText("pNOSALE 0 25 250");
            openCashMachine.setStyle("p 0 25 250");
            cashMachineData.add(openCashMachine);

            String printer1 = AppController.getInstance()
                    .getWorkstationField(3, definitions.getWorkstation());
            String printer2 = AppController.getInstance()
                    .getWorkstationField(4, definitions.getWorkstation());
            // The record is appended to the stored print list, which is then saved.
            List<PrintListPOJO> lists = AppController.getInstance().loadPrintList();
            if (!printer1.isEmpty()) {
                lists.add(new PrintListPOJO(printer1, cashMachineData));
            }

            // The second printer is skipped only when its name is empty or equals the first. If
            // only the first is empty, the second still receives it.
            if (!printer2.isEmpty() &&
                    !printer1.equals(printer2)) {
                lists.add(new PrintListPOJO(printer2, cashMachineData));
            }

            AppController.getInstance().savePrintList(lists);
        }
    }
}
