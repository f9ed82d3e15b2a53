package com.valridex.olivepos.orders.tables;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.GroupDialog;
import com.valridex.olivepos.orders.dialogs.ModifierDialog;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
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
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.Table;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {
    /**
     * These flags are static, so values set by applyButtonStates are shared by every instance and
     * outlive this one.
     */
    static boolean hasCashDrawer;
    static boolean allowTransfer;
    static boolean allowRefund;
    /**
     * This list starts out non-null; loadOrderItems replaces it rather than clearing it.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    ModifierDialog itemPicker;
    int pendingFireCount;
    RecyclerView itemsRecycler;
    RecyclerView recyclerView;
    List<OrderItem> pendingItems;
    ItemGridAdapter meterAdapter;
    TakeAwayItemAdapter adapter;
    Button discountButton;
    boolean allowDeleteItems;
    TextView subtotalText, statusText;
    boolean allowSplit;
    TextView checkoutButton;
    TextView dueText;
    boolean allowReprint;
    TextView discountText, balanceView;
    ItemTouchHelper footerAdapter;
    TextView serviceText;
    TextView payCardView;
    ActiveUserDATA activeUser8;
    TextView balanceText;
    SignInService signInService;
    GestureDetector gestureDetector;
    TextView balanceView2, subtotalView, totalText;
    List<Physical_printer_types> printerTypes;
    ImageView backButton;
    List<OrderSummary> modifierList;
    ImageView deleteButton;
    DefinitionsModal definitions;
    ImageView backButton2, cameraIcon, printButton;
    View cameraOverlay, emptyView;
    List<OrderPayload> counterItems;
    int guestCount;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    int orderType;
    List<POJO_GC_CONFIG> configs;
    List<POJO_SD_METERCOUNTER> meterCounters;
    private final int maxItems;
    Boolean flagged;
    int dineMode, pageIndex, customerId, seatCount, courseCount, courseNumber, itemCount, currentCourse;
    Double discountTotal, discountAmount, discountAmount2;
    boolean isDirtyFlag, hasAppliedPrice;
    String customerName, meritsApplied, meritsTotalPoints, meritsCustomerId, customerName2, invoiceNumber2, tableNumber, categoryName, itemCategory, offlineInvoiceNumber, invoiceNumber;
    Double advanceAmount;
    List<SD_SHOWLABLES> itemLabels;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_INCLUDEDITEMS> includedItems;
    OrderItemDetails orderTotals;
    List<Discount> discounts2;
    List<PaymentDetails> cashPayments, cardPayments;
    boolean allowTip, hasPrintedInvoice, allowPrint;
    int paymentMode;
    boolean allowSplitBill, allowMerge, allowCustomerSearch;
    int selectedCount;
    private ZXingScannerView scannerView;

    /**
     * Always false below API 23, where permissions are granted at install time.
     */
    private boolean hasMissingPermission(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Applies the employee settings that belong to this branch and to the group resolved for the
     * workstation. A value of -1 allows a feature and any other value denies it. When an id
     * appears more than once, the last entry wins.
     */
    private void applyButtonStates() {
        // Swipe-to-decrease stays allowed unless a matching entry denies it.
        boolean allowSwipeSplit = true;
        for(int i = 0 ; i < employeeConfigs.size() ; i++){
            if(     employeeConfigs.get(i).getGroupId() == AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4, 0) &&
                    signInService.getBranchId() == employeeConfigs.get(i).getBranchId()){
                switch (employeeConfigs.get(i).getConfigId()){
                    case(13) :
                        payCardView.setEnabled(employeeConfigs.get(i).getValue() == -1);
                        if(employeeConfigs.get(i).getValue() != -1) {
                            // Denied buttons are dimmed to 0.3 alpha as well as disabled; this
                            // method only ever lowers the alpha.
                            payCardView.setAlpha(0.3f); }
                        break;
                    case(258) :
                        hasCashDrawer = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case (270) :
                        discountButton.setVisibility( (employeeConfigs.get(i).getValue() == -1) ? View.VISIBLE : View.GONE );
                        break;
                    case(14) :
                        checkoutButton.setEnabled(employeeConfigs.get(i).getValue() == -1);
                        if(employeeConfigs.get(i).getValue() != -1) {
                            checkoutButton.setAlpha(0.3f); }
                        break;
                    case(16): {
                        balanceText.setEnabled(employeeConfigs.get(i).getValue() == -1);
                        if(employeeConfigs.get(i).getValue() != -1) {
                            balanceText.setAlpha(0.3f);
                        }
                        break;
                    }
                    case(261) :
                        allowReprint = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case(392):
                        allowMerge = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case(404):
                        allowTip = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case(388):
                        allowSwipeSplit = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case(510):
                        allowTransfer = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case(417):
                        allowCustomerSearch = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case(534):
                        allowSplit = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case (259):
                        allowSplitBill = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case (364) :
                        allowRefund = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case (30) :
                        allowDeleteItems = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case (546) :
                        flagged = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case (42) :
                        allowPrint = employeeConfigs.get(i).getValue() == -1;
                        break;
                    case (46) :
                        deleteButton.setEnabled(employeeConfigs.get(i).getValue() == -1);
                        if(employeeConfigs.get(i).getValue() != -1) {
                            deleteButton.setAlpha(0.3f); }
                        break;
                }
            }
        }
        // This runs after the loop because it needs both swipe flags. allowSplitBill keeps its
        // earlier value when no matching entry sets it.
        attachSwipeHelper(allowSplitBill, allowSwipeSplit);
    }

    /**
     * Left swipes split and right swipes decrease. No helper is attached when both are off or the
     * invoice has already been printed. Each call creates a new ItemTouchHelper.
     */
    private void attachSwipeHelper(boolean allowSplit, boolean allowDecrease) {
        if ((allowSplit || allowDecrease) && !hasPrintedInvoice) {
            // The 0 is always overwritten, because this branch runs only when at least one flag is
            // true.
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
     * Restores the order for the current table from locally saved data. A saved table whose id
     * equals AppConstants.retryCount marks syncing; nothing here ever sets it back to false.
     */
    private void loadOrderItems() {

        List<Table> tables = AppController.getInstance().loadTempTables();
        if (tables != null && tables.size() != 0) {
            for (int i = 0; i < tables.size(); i++) {
                if (tables.get(i).getTableId() == AppConstants.retryCount) {
                    AppConstants.isSyncing = true;
                    break;
                }
            }
        }
            List<OrderHeader> cart = null;
            cart = AppController.getInstance().loadTempSales();
            if (cart != null && cart.size() != 0) {
                for (int i = 0; i < cart.size(); i++) {
                    // A table id of -11 never matches, even when retryCount is -11. Headers with
                    // status -1 are skipped, and only the first matching header is loaded.
                    if (cart.get(i).getTableId() != -11
                            && cart.get(i).getTableId() == AppConstants.retryCount) {
                        if (cart.get(i).getStatus() != -1) {
                            discounts2 = cart.get(i).getDiscounts();
                            // A new list is assigned rather than the static one being cleared, so
                            // any holder of the old list keeps its old contents.
                            orderItems = new ArrayList<>();
                            orderItems.addAll(cart.get(i).getItems());
                            resetItemStates();
                            customerId = cart.get(i).getCustomerId();
                            orderTotals.setTableNumber(customerId);
                            itemCount = 1;
                            currentCourse = 1;
                            invoiceNumber2 = cart.get(i).getInvoiceNo() + "";
                            invoiceNumber2 = AppController.extractCode(invoiceNumber2);
                            // syncCount is taken from the restored header so later saves continue
                            // from it.
                            AppConstants.syncCount = cart.get(i).getSyncCount();
                            refreshHeader();
                            break;
                        }

                    }
                }

            }
            // The sort also runs when no header matched, and then it reorders whatever the static
            // list already held. Items go in ascending sort index, for example 3, 1, 2 becomes 1,
            // 2, 3.
            if(orderItems!= null) {

        Collections.sort(orderItems,
                (o1, o2) -> Integer.valueOf(o1.getSortIndex())
                        .compareTo(Integer.valueOf(o2.getSortIndex())));
                adapter.setItems(orderItems);
            }

        }
    /**
     * Turns the saved discount entries into payment rows. Type 3 goes to the cash list and every
     * other type goes to the card list. Both lists are rebuilt only when discounts2 is not null;
     * otherwise the old lists are kept.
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
                // For cash rows, amountPaid is fixed at 1.0, the product id becomes the secondary
                // amount and the quantity becomes the change due.
                if (temp.getTypeDiscount() == 3) {
                    pay.setAmountPaid(1.0);
                    pay.setSecondaryAmount(temp.getProductId());
                    pay.setChangeDue(temp.getQty());
                    cashPayments.add(pay);
                } else {
                    try {
                        // Type 1 recomputes the amount as a percentage of the surcharge, for
                        // example a surcharge of 200 at 10 percent gives 20. If that throws, the
                        // discount amount set above is kept.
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
     * The label status picks the action: -1 and -3 add the first sales item whose id matches, -2
     * opens that group's items, and any other status fills the grid with a page of labels.
     */
    private void onItemSelected(int position) {
        List<POJO_SD_SALESITEMS> group;
        switch ((itemLabels.get(position).getStatus())) {
            case -1:
                for (int i = 0; i < salesItems.size(); i++) {
                    // -1 compares unboxed int values, while -3 below uses equals, which is false
                    // when the two boxed types differ.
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
                // For example, status 3 gives page 2, which shows label numbers 81 to 120.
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
                // An empty group opens no dialog, so the tap does nothing.
                if (group.size() != 0) {
                    GroupDialog.getInstance()
                            .showGroupDialog(this, group, getResources().getString(R.string.group_items_text) +
                                    itemLabels.get(position).getLabelName(), new GroupDialog.GroupSelectListener() {
                                @Override
                                public void onGroupItemSelected(int index, Double price) {

                                    addItem(group.get(index), false, price, 0.0, -1);
                                }
                            });
                }
                break;
        }
    }

    /**
     * Only configs for the signed-in branch and company apply. Unlike the employee flags, a value
     * of -1 here hides the discount and balance views.
     */
    private void applyTextVisibility() {
        for(int i = 0 ; i< configs.size() ; i++){
            POJO_GC_CONFIG temp = configs.get(i);
            if( temp.getBranchId() == signInService.getBranchId()
                    && temp.getCompanyId() == signInService.getCompanyId()){
                switch (temp.getConfigId()){
                    case (5):
                        discountText.setVisibility(configs.get(i).getValue()==-1? View.GONE : View.VISIBLE);
                        balanceView.setVisibility(configs.get(i).getValue()==-1? View.GONE : View.VISIBLE);
                        break;
                    case (82) :
                        // The raw config value is stored, not a -1 flag.
                        pendingFireCount = configs.get(i).getValue();
                        break;
                }

            }
        }
    }

    /**
     * Runs one stage of a chained modifier picker; selectMode indexes counterItems, and each
     * finished stage may open stage selectMode + 1 with that payload's own min and max counts.
     * With itemModifiers == 1 the stage needs one pick, closes after it and never chains on.
     */
    private void showModifiers(Double price, int selectMode, int minCount, int maxCount, List<POJO_SD_SALESITEMS> items, int itemModifiers) {
        List<POJO_SD_SALESITEMS> arrayList;
        // The copy is shallow, so setPickCount(1) below also changes the POJO_SD_SALESITEMS
        // objects held by the caller's list.
        arrayList = new ArrayList<>(items);
        for (int i = 0; i < arrayList.size(); i++) {
            ((POJO_SD_SALESITEMS) arrayList.get(i)).setPickCount(1);
        }
        if (itemModifiers==1) {
            minCount = 1;
        }
        // This is a field shared by the listener below, so it is reset for each stage; a chained
        // call starts its own count from zero.
        selectedCount = 0;
        // The listener needs an effectively final copy, because minCount may be reassigned above.
        int count = minCount;
        itemPicker = ModifierDialog.create();
        itemPicker.showDialog(this, minCount,
                maxCount, arrayList, getResources().getString(R.string.modifiers_text), orderType, paymentMode, new ModifierDialog.ModifierDialogListener() {

                    @Override
                    public void onModifierSelected(int position, Dialog dialog) {
                        OrderItem orderItem = new OrderItem();
                        orderItem.setMenuDescription(((POJO_SD_SALESITEMS) arrayList.get(position)).getDescription());
                        orderItem.setMenuDescription(((POJO_SD_SALESITEMS) arrayList.get(position)).getMenuDescription());
                        orderItem.setDescription(((POJO_SD_SALESITEMS) arrayList.get(position)).getDescription());
                        orderItem.setKitchenDescription(((POJO_SD_SALESITEMS) arrayList.get(position)).getKitchenDesc());
                        orderItem.setProductId(((POJO_SD_SALESITEMS) arrayList.get(position)).getIdBranchId());
                        orderItem.setItemId(AppController.currentTimeMillis());
                        orderItem.setMenuId(AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0));
                        // A catalogue quantity of 0 becomes 1.0, so every added modifier has a
                        // nonzero quantity.
                        orderItem.setQuantity(!(((POJO_SD_SALESITEMS) arrayList.get(position)).getQuantity() == 0) ? Double.parseDouble("" + ((POJO_SD_SALESITEMS) arrayList.get(position)).getQuantity()) : 1.0);
                        orderItem.setTipAmount(0.0);
                        // Both a null comment and the literal text "null" are replaced by the
                        // default no-comment text.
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
                        // A price of 0.0 makes the modifier free. Any other value only selects a
                        // price level; the price itself is never used as the unit price. price
                        // must not be null.
                        if (price.equals(0.0)) {
                            unitPrice = price;
                        } else {
                            // -11 means the price level comes from the workstation
                            int priceLevel = paymentMode;
                            if (priceLevel == -11) {
                                priceLevel = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 1, 0);
                            }
                            // Levels 2, 3 and 4 map to their own prices; 1 and any other value
                            // fall back to level 1.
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
                        // Picks add up by quantity, with 0 counting as 1, so one item with
                        // quantity 3 can fill a minimum of 3 by itself.
                        selectedCount += !(((POJO_SD_SALESITEMS) arrayList.get(position)).getQuantity() == 0) ? ((POJO_SD_SALESITEMS) arrayList.get(position)).getQuantity() : 1;
                        if(itemModifiers==1){
                            dialog.dismiss();
                        }else {
                            if (count != 0) {
                                // The stage advances only when the running total equals count
                                // exactly, and only if a next payload exists in counterItems.
                                if (selectedCount == count) {
                                    dialog.dismiss();
                                    if (selectMode + 1 < counterItems.size()) {
                                        OrderPayload temp = counterItems.get(selectMode + 1);
                                        // A preloaded payload brings its own items; otherwise the
                                        // stage lists the sales items filtered by the payload's
                                        // group id.
                                        List<POJO_SD_SALESITEMS> itemList = temp.isPreloaded() ? temp.getItems()
                                                : AppController.getInstance().filterSalesItems(salesItems, temp.getGroupId());
                                        showModifiers(price, selectMode + 1, temp.getMinCount(), temp.getMaxCount(), itemList,0);
                                    }
                                }
                            }
                        }
                    }


                    @Override
                    public void onClose(Dialog dialog) {
                        dialog.dismiss();
                        if(itemModifiers!=1) {
                            if ((selectedCount == count || count == 0 || maxCount == -1)
                                    && selectMode + 1 < counterItems.size()) {
                                        OrderPayload temp = counterItems.get(selectMode + 1);
                                        List<POJO_SD_SALESITEMS> itemList = temp.isPreloaded() ? temp.getItems()
                                                : AppController.getInstance().filterSalesItems(salesItems, temp.getGroupId());
                                        showModifiers(price, selectMode + 1, temp.getMinCount(), temp.getMaxCount(), itemList,0);
                            }
                        }
                    }
                });

    }

    /**
     * Looks up the branch's primary and secondary currency ids, then copies each one's name, rate
     * and symbol. Without definitions, the language preference is cleared and the app returns to
     * sign-in.
     */
    private void loadBranchCurrencies() {
        int id = signInService.getBranchId();
        if (definitions != null) {
            try {
                List<POJO_GC_BRANCH> branches = definitions.getBranches();
                if (branches != null) {
                    for (int i3 = 0; i3 < branches.size(); i3++) {
                        if (branches.get(i3).getBranchId() == id) {
                            orderTotals.setSeatNumber(branches.get(i3).getCurrencyId());
                            orderTotals.setLineNumber(branches.get(i3).getSecondCurrencyId());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // The error is only shown as a toast; the currency lookup still runs with whatever
                // ids orderTotals already holds.
                Toast.makeText(this, getResources().getString(R.string.branch_currencies_not_found_msg), Toast.LENGTH_SHORT).show();
            }
            List<POJO_GC_CURRENCY> currency = definitions.getCurrency();
            // There is no break, because both currencies must be found. When both ids are the
            // same, one entry fills both sets of fields.
            for (int i4 = 0; i4 < currency.size(); i4++) {
                if (orderTotals.getSeatNumberValue() == currency.get(i4).getCurrencyId()) {
                    orderTotals.setComment(currency.get(i4).getName());
                    orderTotals.setMultiplier(currency.get(i4).getRate());
                    orderTotals.setSequence(currency.get(i4).getSymbol());
                }
                if (orderTotals.getLineNumber() == currency.get(i4).getCurrencyId()) {
                    orderTotals.setUnitName(currency.get(i4).getName());
                    orderTotals.setUnitFactor(currency.get(i4).getRate());
                    orderTotals.setGroupId(currency.get(i4).getSymbol());
                }

            }
            return;
        }
        AppController.putPreference(AppConstants.employeeLanguageKey, "");
        Intent intent = new Intent(this, SigninOmega.class);
        intent.addFlags(67141632);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Voids the whole order under the reason the user picks. Cancelling leaves the items
     * unchanged.
     */
    private void showVoidDialog() {
        final List<POJO_SD_VOIDDETAILS> voidReasons = definitions.getVoidReasons();
        RefundDialog.getInstance().show(this, voidReasons, new RefundDialog.RefundListener() {
            @Override
            public void onReasonConfirmed(int position) {
                for (int i = 0; i < orderItems.size(); i++) {
                    // Every quantity changes sign, for example 2 becomes -2, so running this twice
                    // restores the original sign.
                    orderItems.get(i).setQuantity(-orderItems.get(i).getQuantityValue());
                    orderItems.get(i).setSortOrder(voidReasons.get(position).getVoidId());
                }
                orderTotals.setReference(voidReasons.get(position).getVoidDescription());
                // Totals and the list are refreshed before the cart is stored in AppSession, so
                // the session holds the negated amounts.
                updateTotals();
                refreshList();
                orderTotals.setPriority(AppController.getInstance().loadInvoiceNo().getNumber());
                AppSession.getInstance().setCart(orderTotals);
                AppSession.getInstance().setItems(orderItems);
                AppSession.getInstance().setDiscounts(discounts2);
                AppSession.getInstance().setDefinitions(definitions);
                Intent intent;
                intent = new Intent(Tablehome.this, PayCloseManagement.class);
                intent.putExtra("refund", 0);
                intent.putExtra("scr_F", orderType);
                // The Action extra is 1 when guestCount is -1 and 3 otherwise.
                intent.putExtra("Action", guestCount ==  -1 ? 1 : 3 );
                intent.putExtra("invoice", invoiceNumber2);
                intent.putExtra("MERITSAPPLIED", meritsApplied);
                intent.putExtra("MERITSTOTALPOINTS", meritsTotalPoints);
                intent.putExtra("MERITSCUSTID", meritsCustomerId);
                intent.putExtra("adw_amt",advanceAmount);
                intent.putExtra("ord",tableNumber);
                // Request code 111 is how this activity's result handling tells this screen's
                // result apart.
                startActivityForResult(intent, 111);
                overridePendingTransition(0, 0);

            }


            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The first config 369 for this branch and company sets courseCount. When configs is null or
     * has no match, courseCount keeps its value.
     */
    private void loadServiceMode() {
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                if (configs.get(i).getConfigId() == 369 && configs.get(i).getBranchId() == signInService.getBranchId()
                        && (configs.get(i).getCompanyId() == signInService.getCompanyId())) {
                    courseCount = configs.get(i).getValue();
                    break;
                }
            }
        }
    }

}
