package com.valridex.olivepos.orders.tables;

import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.AskEnterPriceDialog;
import com.valridex.olivepos.orders.dialogs.CommandDialog;
import com.valridex.olivepos.orders.dialogs.FormulaDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMSSPMOD;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener,ZXingScannerView.ResultHandler {
    RecyclerView itemsRecycler;
    TakeAwayItemAdapter adapter;
    List<OrderItem> cartItems;
    TextView subtotalText, customerNameText, customerText, totalLabel,dateText,changeText,balanceView2;
    TextView subtotalView;
    View firstDivider;
    GestureDetector gestureDetector,altGestureDetector;
    RecyclerView recyclerView;
    SignInService signInService;
    DefinitionsModal definitions;
    List<POJO_SD_SALESITEMS> salesItems;
    TextView categoryButton;
    List<OrderPayload> counterItems;
    ImageView backButton,deleteButton,backButton2,printButton,cameraIcon;
    List<OrderSummary> modifierList;
    View emptyView;
    boolean isDirtyFlag;
    List<POJO_GC_CONFIG> configs;
    int orderType,paymentMode;
    int guestCount;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    List<POJO_SD_TAX> taxes;
    List<String> notes;
    List<Physical_printer_types> printerTypes;
    Double discountTotal;
    Double discountAmount;
    int currentCourse;

    Double  discountAmount2;
    int customerId;
    int courseIndex;
    private final int REQUEST_CODE;
    static boolean hasCashDrawer;
    static boolean allowTransfer;
    static boolean allowRefund;
    String customerName,meritsApplied,meritsTotalPoints,meritsCustomerId;
    boolean isDatePickerEnabled;
    boolean allowDeleteItems;
    ActiveUserDATA activeUser;
    boolean hasAppliedPrice;
    String invoiceNumber3,categoryName;
    List<POJO_SD_VOIDDETAILS> voidDetails;
    List<SD_SHOWLABLES> itemLabels;
    Double advanceAmount;
    boolean hasPrintedInvoice,allowPrint;
    String tableNumber;
    String tableNumberOfApi,customerName2,invoiceNumber4,itemCategory;
    int courseNumber;
    OrderItemDetails orderTotals;
    int pageIndex;
    String offlineInvoiceNumber;
    int pendingFireCount;
     ItemGridAdapter meterAdapter;
    /**
     * Static, so it is shared by every instance of this activity. The cancellation slip and the
     * case 3 check both read it.
     */
    static List<OrderItem> orderItems = new ArrayList<>();


    /**
     * Builds a cancellation slip for the items in the shared order list and queues it for the
     * workstation printers. It then returns home whether or not anything was printed.
     */
    private void printCancellation() {
        boolean canPrintCancellation = false;
        // Looks for config line 14 for the signed-in branch and brand. A number of -1 enables
        // cancellation printing.
        for (int i=0;i<configs.size();i++){
            POJO_GC_CONFIG config = configs.get(i);
            //14 - print cancellation
            if(config.getLine()==14 && config.getBranchId()==signInService.getBranchId() && config.getBrandId() == signInService.getBrandId()){
                if(config.getNumber()==-1) canPrintCancellation = true;break;
            }
        }
        List<OrderItem> cancelledItems = new ArrayList<>();
        // An item counts as cancelled when its copy count value is above 0. That same value is
        // matched against void IDs below.
        for (int i=0;i<orderItems.size();i++){
            if(((OrderItem)orderItems.get(i)).getCopyCountValue() >0)
                cancelledItems.add((OrderItem)orderItems.get(i));
        }
        // When nothing is cancelled or printing is off, no slip is queued, but goHomeIfAllowed
        // still runs.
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
        // With the date picker enabled and no connection, the workstation number is appended
        // unless the table number already contains "-". For example, "12" at workstation 3 prints
        // "ORDER # 12 - 3", while "12 - 3" prints unchanged.
        if(isDatePickerEnabled) {
            if(AppController.getInstance().isInternetAvailable(Tablehome.this)){
                printData5.setText("ORDER # " + tableNumber);
            } else {
                if(!tableNumber.contains("-"))
                    printData5.setText("ORDER # " + tableNumber + " - " + activeUser.getWorkstationNumber());
                else {
                    printData5.setText("ORDER # " + tableNumber);
                }
            }
        } else {
            printData5.setText("Table # " + AppConstants.retryCount);
        }

        printData5.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        cancelData.add(printData5);

        // The same blank spacer instance is added several times as a separator.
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
            // Uses the description of the first void detail whose ID equals the item's copy count
            // value. If none matches, the line is added with no text.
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

            // The quantity is multiplied by the tip amount whenever that is non-zero, then split
            // at the decimal point. For example, 2 × 1.5 gives "3.0", so "3" is printed. For 1 ×
            // 2.25 the fraction is non-zero, so the raw quantity "1.0" is printed instead. Only
            // the first two decimals are checked, so 3.001 still prints "3".
            String[] qtyParts = ("" +  (item.getQuantity() *
                    (item.getTipAmount().equals(0.0)? 1:item.getTipAmount()) )).split("\\.");
            String temp;
            if(Integer.parseInt(qtyParts[1].length()>2? qtyParts[1].substring(0,2):qtyParts[1])>0)
                temp = "" +  item.getQuantity();
            else
                temp = "" + qtyParts[0];
            // Every item in this list has a positive copy count, so the quantity always gets a
            // leading minus.
            if(item.getCopyCountValue() > 0)
                temp = "-" + temp;
            String prev="";
            // Left-pads the quantity to three characters, so "-3" becomes " -3".
            if(temp.length()<3){
                for(int k =0;k<3-temp.length();k++)
                    prev = prev+" ";
            }
            temp = prev + temp;
            String description = "" + item.getKitchenDescription();
            String amount;
            // A non-zero tip amount acts as a multiplier in the printed amount, the same way it
            // does for the quantity.
            if (!item.getTipAmount().equals(0.0))
                amount = "" + AppController.formatAmount(""
                        + (item.getQuantity() * item.getTipAmount() * item.getUnitPriceValue()), orderTotals.getSequence(), 0);
            else
                amount = "" + AppController.formatAmount(""
                        + (item.getQuantity() *  item.getUnitPriceValue()), orderTotals.getSequence(), 0);

            PrintData printData7 = new PrintData();
            // Combo lines with ID 1 print as " qty >> description", with no amount and no
            // "withSeatNum" type.
            if (item.getComboId() == 1) {
                printDataT2.setText(" " + temp + " >> " + description);
            } else {
                if(isDatePickerEnabled)
                    description = temp+ " " + description + " " + amount;
                else {
                    // The "***" marker is replaced with enough spaces to push the amount right. A
                    // 30-character line gets 13 spaces and ends up 40 characters long, because the
                    // marker's own 3 characters count toward the 43. Lines of 43 or more simply
                    // lose the marker. Any "***" inside the description is replaced too.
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

        // Appends to the saved print list rather than replacing it. The same slip list is queued
        // once for each non-empty workstation printer field: fields 3 and 4 with the date picker
        // enabled, 1 and 2 otherwise.
        List<PrintListPOJO> printList =
                AppController.getInstance().loadPrintList();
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


    private void refreshView() {
        this.updateTotals();
    }

    /**
     * Stores the customer ID as the order's table number and the automatic discount as its printer
     * ID, then pushes the cart to the session. Any exception is printed and swallowed, so earlier
     * steps may already have been applied. A null customer is ignored.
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
     * Passes mode 3 when the date picker is enabled and 1 otherwise. The chosen action is sent to
     * handleMenuAction.
     */
    private void showPaymentDialog() {
        CommandDialog.newInstance().show(this, isDatePickerEnabled?3:1,this.employeeConfigs,this.configs,modifierList, this::handleMenuAction);
    }
    /**
     * A customer ID of -1 means none is assigned yet. Replacing an existing customer asks for
     * confirmation first. A null customer is ignored.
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
     * Builds a cart line from a sales item and routes it by its SL function. When id is true, the
     * price is left at 0.0 and no price level is read.
     */
    private void addItem(POJO_SD_SALESITEMS item, boolean id, Double qty, Double amount, int pLevel) {

        OrderItem orderItem = new OrderItem();
        orderItem.setMenuDescription(item.getMenuDescription());

        String description = item.getDescription() ;
        String kitchenDescription = item.getKitchenDesc();

        orderItem.setDescription(description);
        orderItem.setKitchenDescription(kitchenDescription);
        orderItem.setProductId(item.getIdBranchId());
        // The item ID comes from the current time in milliseconds, so two items added within the
        // same millisecond would share an ID.
        orderItem.setItemId(AppController.currentTimeMillis());
        orderItem.setMenuId(AppController.resolveWorkstationCounter(this.definitions, this.signInService, this.orderType, 2,0));
        orderItem.setQuantity(qty);
        orderItem.setTipAmount(amount);
        orderItem.setCourseNumber(this.courseNumber);
        orderItem.setBatchNumber(1);
        orderItem.setModifierGroup(item.getAllowDecimal());
        orderItem.setFlagValue(0);
        orderItem.setItemRemark("");
        orderItem.setVariantId(0);
        // Priority is one less than the item's meter ID.
        orderItem.setPriority(findMeterId(item.getIdBranchId()) - 1);
        orderItem.setSeatNumber(AppConstants.retryCount);
        orderItem.setSeparateCustomers(this.pageIndex);
        orderItem.setUserIdValue(0);
        orderItem.setComboId(0);
        // A comment that is null, or the literal text "null", is replaced by the default
        // no-comment text.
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
            // A pLevel of -1 means use the current payment mode. A payment mode of -11 is then
            // resolved from the workstation. Any level outside 1 to 4 falls back to level 1.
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

        int itemFunction = orderItem.getSlFunction();

        // -1 is a normal item, 1 asks for a price, 2 for a quantity, 4 for a tip amount, and 5 for
        // both quantity and price. 3 is only added when orders already exist. In each case the
        // line goes into the adapter and then into removeItem.
        switch (itemFunction) {

            case -1: //normal item

            // Formula items are not added here. The formula dialog hands its result to
            // updateItemGroup instead.
            if(item.getFormula() == -1){
                FormulaDialog.getInstance().showFormulaDialog(this,
                        salesItems.indexOf(item), orderType, paymentMode, newItems -> updateItemGroup(orderItem, newItems));
            } else {
            if ((item.getModifier1() > 0) || (item.getModifier2() > 0) || item.getModifier3()>0) {
                int group1 = item.getModifier1();
                int group2 = item.getModifier2();
                int group3 = item.getModifier3();

                // The parent line is added with row index -1 before its modifier groups are
                // collected.
                orderItem.setRowIndex(-1);
                this.adapter.addItem(orderItem);

                // Reset on every add, so only this item's modifier payloads are considered.
                this.counterItems = new ArrayList<>();
                List<Double> groupA = new ArrayList<>();
                List<Double> groupB = new ArrayList<>();
                List<Double> groupC = new ArrayList<>();

                // Splits this item's modifier candidates by mode 1, 2 or 3 into groups A, B and C.
                // Any other mode is ignored.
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

                // A group value of -2 picks from the collected list, using the item's misc and
                // mandatory settings. Any other value is passed to addGroupedItems in its own
                // slot, with -1 for the other two.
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

                // Only the first collected payload is shown. A printed payload uses its own items;
                // otherwise the sales items are filtered by its total.
                if (this.counterItems.size() != 0) {
                    OrderPayload payload = this.counterItems.get(0);
                    List<POJO_SD_SALESITEMS> items = payload.getPrinted() ? payload.getItems() : AppController.getInstance().filterSalesItems(this.salesItems, payload.getTotal());
                    this.showModifiers(orderItem.getUnitPriceValue(), 0, payload.getTableId(), payload.getGuestCount(), items, 0);
                }

            } else {
                // Normal items, add to cart
                this.adapter.addItem(orderItem);
            }
            removeItem(orderItem);
            }
            break;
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
            case 3:
                // When the order list is empty, this item is dropped without notice. User ID value
                // 2 marks the added line.
                if(orderItems.size()!=0){
                    orderItem.setUserIdValue(2);
                    adapter.addItem(orderItem);
                    removeItem(orderItem);
                }
                break;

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

        // Runs as soon as the switch returns, so it fires before any dialog callback has added the
        // item, and also for the default case and for a skipped case 3.
        adjustMeterCounter(Double.parseDouble(""+orderItem.getProductIdValue()), true);
        // The flag is cleared here, so the toast shows once per time it is set.
        if(this.hasAppliedPrice==true){
            this.hasAppliedPrice=false;
            Toast.makeText(Tablehome.this, "Item Added Successfully", Toast.LENGTH_SHORT).show();
        }
    }





}
