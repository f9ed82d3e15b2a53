package com.valridex.olivepos.orders.tables;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.ModeDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.payment.PaymentDetails;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {
    int paymentMode;
    Double tax1Amount, tax2Amount, tax3Amount, tax4Amount, tax5Amount, surchargeAmount;
    DefinitionsModal definitions;
    SignInService signInService;
    RecyclerView recyclerView;
    boolean allowDeleteItems, allowSplit,isDirtyFlag;
    /**
     * Static, so these flags are shared by every instance of this screen.
     */
    static boolean isItemsLocked, hasCashDrawer;
    List<Physical_printer_types> printerTypes;
    String invoiceNumber;
    String  meritsApplied;
    String  meritsTotalPoints;
    String  meritsCustomerId;
    View contentView;

    public void recalculateTaxes() {
        boolean setTextForNotApplicableTaxesFlag = AppSession.getInstance().isTaxExempt();
        int displayFlagTax = 0;
        boolean addTaxAfterAddTaxIfDisplay = false;

        // Config 1 supplies the surcharge percentage. Config 245 set to 0 turns on adding the
        // surcharge to tax bases. If an id repeats, the last entry wins.
        for(int a = 0; a < configs.size(); a++) {
            if (configs.get(a).getConfigId() == 1) {
                displayFlagTax = configs.get(a).getValue();
            } else if (configs.get(a).getConfigId() == 245){
                if (configs.get(a).getValue() == 0) {
                    addTaxAfterAddTaxIfDisplay = true;
                } else {
                    addTaxAfterAddTaxIfDisplay = false;
                }
            }
        }

        Double itemTotal = 0.0;
        Double itemTaxAmt1 = 0.0,itemTaxAmt2 = 0.0,itemTaxAmt3 = 0.0,itemTaxAmt4 = 0.0,itemTaxAmt5 = 0.0;
        Double itemTaxAmtNA = 0.0;
        boolean taxesApplicable1 = false;
        boolean taxesApplicable2 = false;
        boolean taxesApplicable3 = false;
        boolean taxesApplicable4 = false;
        boolean taxesApplicable5 = false;
        boolean noTax = false;

        for (int a = 0; a < orderItems.size(); a++) {

            //Check which taxes apply to the item's group
            for (int c = 0; c < groups.size(); c++) {

                // An item belongs to the group whose id equals its getInvoiceNumber(); the break
                // stops at the first match.
                if(orderItems.get(a).getInvoiceNumber().equals(groups.get(c).getGroupId())) {
                    for (POJO_GC_EMP_CONFIG empConfig : definitions.getEmpConfig()) {

                        int checkWorkstationCounter = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 4,0);
                        if (empConfig.getCounterId() == checkWorkstationCounter) {

                            // A tax counts for the item only when the employee config for the
                            // resolved workstation counter has value -1 and the group's own tax
                            // flag is also -1. Names match case-insensitively, with or without the
                            // space.
                            if(empConfig.getName().equalsIgnoreCase("TAX1") || empConfig.getName().equalsIgnoreCase("TAX 1")) {
                                if(empConfig.getValue() == -1) {
                                    if(groups.get(c).getTax1()== -1) {
                                        taxesApplicable1 = true;
                                    } else {
                                        taxesApplicable1 = false;
                                    }
                                }
                            }

                            if(empConfig.getName().equalsIgnoreCase("TAX2") || empConfig.getName().equalsIgnoreCase("TAX 2")) {
                                if(empConfig.getValue() == -1) {
                                    if(groups.get(c).getTax2()== -1) {
                                        taxesApplicable2 = true;
                                    } else {
                                        taxesApplicable2 = false;
                                    }
                                }
                            }

                            if(empConfig.getName().equalsIgnoreCase("TAX3") || empConfig.getName().equalsIgnoreCase("TAX 3")) {
                                if(empConfig.getValue() == -1) {
                                    if(groups.get(c).getTax3()== -1) {
                                        taxesApplicable3 = true;
                                    } else {
                                        taxesApplicable3 = false;
                                    }
                                }
                            }

                            if(empConfig.getName().equalsIgnoreCase("TAX4") || empConfig.getName().equalsIgnoreCase("TAX 4")) {
                                if(empConfig.getValue() == -1) {
                                    if(groups.get(c).getTax4()== -1) {
                                        taxesApplicable4 = true;
                                    } else {
                                        taxesApplicable4 = false;
                                    }
                                }
                            }

                            if(empConfig.getName().equalsIgnoreCase("TAX5") || empConfig.getName().equalsIgnoreCase("TAX 5")) {
                                if(empConfig.getValue() == -1) {
                                    if(groups.get(c).getTax5()== -1) {
                                        taxesApplicable5 = true;
                                    } else {
                                        taxesApplicable5 = false;
                                    }
                                }
                            }
                        }
                    }

                    if(groups.get(c).getSurchargeFlag() == -1) {
                        noTax = allowDeleteItems;
                    } else {
                        noTax = false;
                    }

                    break;
                } else {
                    noTax = false;
                }
            }

            //Calculate taxable item total
            itemTotal = orderItems.get(a).getPrice() == null ? 0.0 : orderItems.get(a).getPrice();
            Double itemPrice = (itemTotal);
            // A price factor of exactly 0.0 is treated as 1, so price 5 with factor 0 gives 5 and
            // with factor 2 gives 10. Double.equals does not treat -0.0 as equal to 0.0.
            Double itemBasePrice = (orderItems.get(a).getPriceFactor().equals(0.0) ? 1 : orderItems.get(a).getPriceFactor()) *(itemPrice);
            Double itemQty = orderItems.get(a).getQuantity();


            if (taxesApplicable1) {
                itemTaxAmt1 = itemTaxAmt1 + (itemBasePrice * itemQty);
            }

            if (taxesApplicable2 ) {
                itemTaxAmt2 = itemTaxAmt2 + (itemBasePrice * itemQty);
            }

            if (taxesApplicable3) {
                itemTaxAmt3 = itemTaxAmt3 + (itemBasePrice * itemQty);
            }

            if (taxesApplicable4) {
                itemTaxAmt4 = itemTaxAmt4 + (itemBasePrice * itemQty);
            }

            if (taxesApplicable5) {
                itemTaxAmt5 = itemTaxAmt5 + (itemBasePrice * itemQty);
            }

            if (noTax) {
                itemTaxAmtNA = itemTaxAmtNA + (itemBasePrice * itemQty);
            }

        }

        // A negative order total is clamped to 0.
        Double totalAmount =  orderTotals.getTotal() <= 0.0 ? 0.0 : orderTotals.getTotal();
        Double discountedTotal = 0.0;
        // Only non-voided card payments and non-voided cash payments of type 0 count as paid.
        for (int i = 0; i < cardPayments.size(); i++) {
            if(cardPayments.get(i).getVoided() == 0) {
                discountedTotal += cardPayments.get(i).getAmount();
            }
        }

        for (int i = 0; i < cashPayments.size(); i++) {
            if(cashPayments.get(i).getPaymentType() == 0 && cashPayments.get(i).getVoided() == 0) {
                discountedTotal += cashPayments.get(i).getAmount();
            }
        }

        if(!setTextForNotApplicableTaxesFlag) {
            // This first surcharge is set before the taxes because the compound and config-245
            // branches add it to their bases.
            surchargeAmount = (itemTaxAmtNA * displayFlagTax) / 100d;
        }


        //Share of each taxable amount covered by discounts
        Double taxDiscount1 = (itemTaxAmt1 * ((discountedTotal * 100d) / totalAmount)) / 100d;
        Double taxDiscount2 = (itemTaxAmt2 * ((discountedTotal * 100d) / totalAmount)) / 100d;
        Double taxDiscount3 = (itemTaxAmt3 * ((discountedTotal * 100d) / totalAmount)) / 100d;
        Double taxDiscount4 = (itemTaxAmt4 * ((discountedTotal * 100d) / totalAmount)) / 100d;
        Double taxDiscount5 = (itemTaxAmt5 * ((discountedTotal * 100d) / totalAmount)) / 100d;

        if (setTextForNotApplicableTaxesFlag) {

            if (itemTaxAmt1 != 0d) {
                // A compound flag of -1.0 adds the surcharge to the base, and in later taxes the
                // earlier tax amounts too, so taxes must be computed in order 1 to 5.
                if(taxes.get(0).getCompound().equals(-1.0)) {
                    // When the session reports tax exemption, each tax is taken out of an amount
                    // that already contains it, as amount * rate / (rate + 100). For 110 at rate
                    // 10 that is 1100 / 110 = 10.
                    tax1Amount = (((itemTaxAmt1 + surchargeAmount) - taxDiscount1) * taxes.get(0).getRate()) / (taxes.get(0).getRate() + 100);
                } else {
                    tax1Amount = ((itemTaxAmt1 - taxDiscount1) * taxes.get(0).getRate()) / (taxes.get(0).getRate() + 100);
                }
                // Once tax 1 is known, the surcharge is based on the untaxed amount less tax 1.
                // With config 245 at 0 and tax 2 not applicable, it is taken out inclusively
                // instead, as x * rate / (rate + 100).
                surchargeAmount = ((itemTaxAmtNA - tax1Amount) * displayFlagTax) / 100d;
                if (addTaxAfterAddTaxIfDisplay && taxesApplicable2 == false) {
                    surchargeAmount = ((itemTaxAmtNA - tax1Amount) * displayFlagTax) / (displayFlagTax + 100);
                }
            }

            if (itemTaxAmt2 != 0d) {
                tax1Amount = 0.0;
                if(taxes.get(1).getCompound().equals(-1.0)) {
                    tax2Amount = (((itemTaxAmt2 + surchargeAmount + tax1Amount) - taxDiscount2) * taxes.get(1).getRate()) / (taxes.get(1).getRate() + 100);
                } else {
                    tax2Amount = ((itemTaxAmt2 - taxDiscount2) * taxes.get(1).getRate()) / (taxes.get(1).getRate() + 100);
                }

            }

            if (itemTaxAmt3 != 0d) {
                if(taxes.get(2).getCompound().equals(-1.0)) {
                    tax3Amount = (((itemTaxAmt3 + surchargeAmount + tax1Amount + tax2Amount) - taxDiscount3) * taxes.get(2).getRate()) / (taxes.get(2).getRate() + 100);
                } else {
                    tax3Amount = ((itemTaxAmt3 - taxDiscount3) * taxes.get(2).getRate()) / (taxes.get(2).getRate() + 100);
                }

            }

            if (itemTaxAmt4 != 0d) {
                if(taxes.get(3).getCompound().equals(-1.0)) {
                    tax4Amount = (((itemTaxAmt4 + surchargeAmount + tax1Amount + tax2Amount + tax3Amount) - taxDiscount4) * taxes.get(3).getRate()) / (taxes.get(3).getRate() + 100);
                } else {
                    tax4Amount = ((itemTaxAmt4 - taxDiscount4) * taxes.get(3).getRate()) / (taxes.get(3).getRate() + 100);
                }
            }

            if (itemTaxAmt5 != 0d) {
                if(taxes.get(4).getCompound().equals(-1.0)) {
                    tax5Amount = ((((itemTaxAmt5 + surchargeAmount + tax1Amount + tax2Amount + tax3Amount + tax4Amount) - taxDiscount5) * taxes.get(4).getRate())  / (taxes.get(4).getRate() + 100));
                } else {
                    tax5Amount = (((itemTaxAmt5 - taxDiscount5) * taxes.get(4).getRate())  / (taxes.get(4).getRate() + 100));
                }

            }
        } else {
            if (itemTaxAmt1 != 0d) {
                if(taxes.get(0).getCompound().equals(-1.0)) {
                    // Outside exemption, each tax is added on top as amount * rate / 100. For 100
                    // at rate 10 that is 10. The surcharge joins the base only when config 245 is
                    // 0.
                    tax1Amount = (((itemTaxAmt1 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount1) * taxes.get(0).getRate()) / 100;
                } else {
                    tax1Amount = (((itemTaxAmt1 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount1) * taxes.get(0).getRate()) / 100;
                }
            }

            if (itemTaxAmt2 != 0d) {
                if(taxes.get(1).getCompound().equals(-1.0)) {
                    tax2Amount = ((((itemTaxAmt2 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) + tax1Amount) - taxDiscount2) * taxes.get(1).getRate()) / 100;
                } else {
                    tax2Amount = (((itemTaxAmt2 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount2) * taxes.get(1).getRate()) / 100;
                }

            }

            if (itemTaxAmt3 != 0d) {
                if(taxes.get(2).getCompound().equals(-1.0)) {
                    tax3Amount = ((((itemTaxAmt3 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) + tax1Amount) - taxDiscount3) * taxes.get(2).getRate()) / 100;
                } else {
                    tax3Amount = (((itemTaxAmt3 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount3) * taxes.get(2).getRate()) / 100;
                }

            }

            if (itemTaxAmt4 != 0d) {
                if(taxes.get(3).getCompound().equals(-1.0)) {
                    tax4Amount = ((((itemTaxAmt4 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) + tax1Amount) - taxDiscount4) * taxes.get(3).getRate()) / 100;
                } else {
                    tax4Amount = (((itemTaxAmt4 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount4) * taxes.get(3).getRate()) / 100;
                }
            }

            if (itemTaxAmt5 != 0d) {
                if(taxes.get(4).getCompound().equals(-1.0)) {
                    tax5Amount = ((((itemTaxAmt5 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) + tax1Amount) - taxDiscount5) * taxes.get(4).getRate()) / 100;
                } else {
                    tax5Amount = (((itemTaxAmt5 + (addTaxAfterAddTaxIfDisplay ? surchargeAmount : 0d)) - taxDiscount5) * taxes.get(4).getRate()) / 100;
                }
            }
        }

        // A NaN tax, such as one computed while the order total is zero, counts as 0 so it does
        // not spread into the sum below.
        if (tax1Amount.isNaN()) {
            tax1Amount = 0.0;
        }

        if (tax2Amount.isNaN()) {
            tax2Amount = 0.0;
        }

        if (tax3Amount.isNaN()) {
            tax3Amount = 0.0;
        }

        if (tax4Amount.isNaN()) {
            tax4Amount = 0.0;
        }

        if (tax5Amount.isNaN()) {
            tax5Amount = 0.0;
        }

        Double rate = tax1Amount + tax2Amount + tax3Amount + tax4Amount + tax5Amount;

        // Unless the surcharge already went into the tax bases, it is recomputed here on the
        // untaxed amount plus all five taxes, so this must stay after the tax sums. With 40
        // untaxed, 6 in taxes and a rate of 5: (40 + 6) * 5 / 100 = 2.3.
        if(!addTaxAfterAddTaxIfDisplay && !setTextForNotApplicableTaxesFlag) {
            surchargeAmount = ((itemTaxAmtNA + rate) * displayFlagTax) / 100;
        }

        // The order is sent only after every tax field and the surcharge are final.
        sendOrder();

    }

    @Override
    public void onSuccess2(JSONObject response, Header[] headers) {
        try {
            // A status of "OK" inside the "response" object logs out; any other status shows the
            // server message.
            JSONObject main = response.getJSONObject("response");
            if(main.getString("status").equals("OK")) {
                AppController.getInstance().logout(this, signInService);
            } else {
                AppController.hideProgress();
                AppController.showAlert(getString(R.string.appError), "" + main.getString("message"), this);
            }

        } catch (JSONException e) {
            // A malformed reply hides the progress indicator before showing the exception text.
            AppController.hideProgress();
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String error) {

        AppController.showAlert(getString(R.string.appError), "" + error, this);

    }

    /**____________________OBJECT INITIALIZATION______________________*/

    /** List of all added items
     *
     * */
    static List<OrderItem> orderItems = new ArrayList<>();
    List<POJO_GC_CONFIG> configs;
    List<POJO_SD_TAX> taxes;
    List<POJO_SD_GROUPS> groups;
    List<POJO_SD_SALESITEMS> salesItems ;
    List<POJO_SD_INCLUDEDITEMS> includedItems;
    OrderItemDetails orderTotals;
    List<PaymentDetails> cashPayments;
    List<PaymentDetails> cardPayments;

    /**___________________ADAPTER_________________________*/
    TakeAwayItemAdapter adapter;

    /**____________________UTILS_________________________*/
    Double grandTotal;
    TextView changeText, changeText2, dueText, balanceView2;
    int orderType, courseNumber;

    ImageView printButton;
    /**
     * Keys are printer names whose last word is the printer number.
     */
    HashMap<String, List<OrderItem>> itemsByKitchen, itemsByBar, itemsByGrill, itemsByBakery, itemsByOther;

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    public void showModeDialog() {
        ModeDialog.getInstance().show(this, orderType, paymentMode, definitions,  signInService, new ModeDialog.OnModeChangeListener() {
            @Override
            public void onModeSaved(int mode, int allInclusive) {
                paymentMode = -11;
                AppController.saveWorkstationSetting(definitions, signInService, mode);
                // After saving, the label shows the mode resolved from the workstation setting,
                // not the mode passed in.
                dueText.setText("Mode: " + AppController.resolveWorkstationCounter(definitions, signInService, orderType,1,0));
            }

            @Override
            public void onModeConfirmed(int mode) {
                paymentMode = mode;
                dueText.setText("Mode: " + paymentMode);
            }
        });
    }

    public void removeItem(OrderItem item) {

        Double productId =  item.getProductId();

        List<POJO_SD_INCLUDEDITEMS> getCurrentIncluded = new ArrayList<>();

        // Included items are found by parent id matching the removed product's id. Each matching
        // sales item is added back through addItem, selected when its flag is -1.
        for (int i = 0; i < includedItems.size(); i++) {
            if(includedItems.get(i).getParentItemId().equals(productId)) {
                getCurrentIncluded.add(includedItems.get(i));
            }
        }

        for (int i = 0; i < getCurrentIncluded.size(); i++) {
            for (int j = 0; j <salesItems.size(); j++) {
                // Ids are compared after truncation to int, so any fractional part is ignored.
                if(getCurrentIncluded.get(i).getItemId().intValue() == salesItems.get(j).getItemId().intValue()) {
                    addItem(salesItems.get(j), getCurrentIncluded.get(i).getSelected() == -1, getCurrentIncluded.get(i).getPrice(),0d, -1);
                }
            }
        }


        int  delItemIndex = orderItems.indexOf(item);

        // indexOf relies on equals; if the item is not in the list, nothing further is marked.
        if (delItemIndex >= 0) {
            List<OrderItem> removeAlsoList = new ArrayList<>();
            // Every item after the removed one gets status 4 and is attached to it as an add-on,
            // so list order decides what goes with it.
            for (int i = delItemIndex + 1; i < orderItems.size(); i++) {
                orderItems.get(i).setStatus(4);
                removeAlsoList.add(orderItems.get(i));
            }
            item.setAddOns(removeAlsoList);
        }

        recyclerView.l1(orderItems.size() - 1);

    }

    public void printOrders(int courseNumber) {
        //----- TO PRINT HASH MAP ------
        List<PrintListPOJO> toPrint = AppController.getInstance().loadPrintList();
        // The five station maps are walked in a fixed order: kitchen, bar, grill, bakery, other.
        for (int i = 0; i < 5; i++) {
            HashMap<String, List<OrderItem>> printHash = i == 0 ? itemsByKitchen : i == 1 ? itemsByBar : i == 2 ? itemsByGrill :
                    i == 3 ? itemsByBakery : itemsByOther;

            for (Map.Entry<String, List<OrderItem>> entry : printHash.entrySet()) {

                PrintListPOJO item;
                // The printer number is the last whitespace-separated word of the key, so "Kitchen
                // Printer 3" gives "3".
                String[] printerNumber = entry.getKey().split("\\s+");
                // An empty invoice number becomes 0. Anything else must parse as a long, or
                // parseLong throws NumberFormatException.
                item = new PrintListPOJO(
                        printerNumber[printerNumber.length - 1],
                        buildReceiptData(entry.getValue(),courseNumber),
                        invoiceNumber.isEmpty() ? 0 : Long.parseLong(invoiceNumber),
                        entry.getValue()
                );
                toPrint.add(item);
            }
        }

        List<OrderItem> items;
        for (int i = 0; i < orderItems.size(); i++) {
            // Items of type 1 are never marked. Others are marked printed one at a time, and only
            // while their printed quantity is null or not above 0.
            if (orderItems.get(i).getItemType().intValue() != 1) {
                if (orderItems.get(i).getPrintedQuantity() == null || orderItems.get(i).getPrintedQuantity() <= 0) {
                    items = new ArrayList<>();
                    items.add(orderItems.get(i));
                    AppController.markItemsPrinted(invoiceNumber.isEmpty() ? 0 : Long.parseLong(invoiceNumber), items, true);
                }
            }
        }

        // New entries are appended to the stored print list, so jobs already in it are kept.
        AppController.getInstance().savePrintList(toPrint);
        printCancellation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // orderItems is static and outlives this activity, so a completed payment empties
                // it, along with the selection and customer fields, before finishing.
                orderItems.clear();
                clearSelection();
                adapter.setSelectedPosition(-1);
                orderTotals.setCustomerName("");
                orderTotals.setCustomerPhone("");
                orderTotals.setDiscount(0d);
                finish();
            } else if (resultCode == 5) {
                // Results 5 and 25 both reload payments and the merits extras and then
                // recalculate; only 5 marks the order dirty. Recalculation is skipped for an empty
                // order.
                isDirtyFlag = true;
                cardPayments = AppSession.getInstance().getPendingPayments();
                cashPayments = AppSession.getInstance().getPayments();
                meritsApplied = data.getStringExtra("MERITSAPPLIED");
                meritsCustomerId = data.getStringExtra("MERITSCUSTID");
                meritsTotalPoints = data.getStringExtra("MERITSTOTALPOINTS");

                if(orderItems.size() != 0) {
                    recalculateTaxes();
                }
            } else if (resultCode == 160) {
                finish();
            } else if (resultCode == 25) {
                cardPayments = AppSession.getInstance().getPendingPayments();
                cashPayments = AppSession.getInstance().getPayments();
                meritsApplied = data.getStringExtra("MERITSAPPLIED");
                meritsCustomerId = data.getStringExtra("MERITSCUSTID");
                meritsTotalPoints = data.getStringExtra("MERITSTOTALPOINTS");

                if(orderItems.size() != 0) {
                    recalculateTaxes();
                }
            }

            // Runs for every result of request 111, including after finish().
            refreshList();
        } else if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }
}
