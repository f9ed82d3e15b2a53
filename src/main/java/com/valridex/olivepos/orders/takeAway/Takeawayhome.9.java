package com.valridex.olivepos.orders.takeAway;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Takeawayhome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    // ──────────────────────────────────────────────
    // Layout views
    // ──────────────────────────────────────────────
    RecyclerView orderView;
    TextView infoLabel;
    TextView statusLabel;


    // ──────────────────────────────────────────────
    // Data state
    // ──────────────────────────────────────────────

    DefinitionsModal definitions;
    SignInService signInService;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_GROUPS> groups;
    List<POJO_SD_INCLUDEDITEMS> includedItems;
    List<POJO_GC_CONFIG> gcConfigs;
    List<POJO_SD_TAX> taxes;
    /**
     * Static, so the order list outlives this activity and is shared by every instance;
     * printAndClearOrder empties it for all of them.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    OrderItemDetails orderTotals;

    Double tax1Amount, tax2Amount, tax3Amount, tax4Amount, tax5Amount, grandTotal, amountPaid;
    List<Double> amountList;
    boolean autoPrint, autoPrint2, confirmed, isAddingItem, isLoading2, isRecallMode, isCustomerSet;
    int orderMode, floorId;

    static ItemGridAdapter itemsAdapter;
    static TakeAwayItemAdapter orderAdapter;
    InvoiceNoModal invoiceNoModal;
    String invoiceNumber;

    TextView modeLabel; // "Mode: ..." label

    List<Physical_PRINTERS> printers;

    public void recalculateTotals() {

        {
            isCustomerSet = AppSession.getInstance().isTaxExempt();
            int taxType = 0, taxPrintInTak = 0;


            // The last matching config entry wins. Without a line 1 entry taxType stays 0, and
            // taxPrintInTak is 1 only when line 245 has number 0.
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
                    // Only isEmpServerRate is reset per item. The taxRate flags carry over from
                    // the previous item unless a matching group with a TAX config of status -1
                    // sets them again.
                    isEmpServerRate = false;
                    for (int j = 0; j < groups.size(); j++) {
                        // Only the first group whose grid branch id equals the item's invoice
                        // number is used; the break below stops the search.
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

                            // The server rate applies only while isDirty is also set.
                            isEmpServerRate = groups.get(j).getServer() == -1 && isDirty;
                            break;

                        }

                    }
                    // Line value is unit price × multiplier × quantity. A null price counts as 0.0
                    // and a tip amount of 0.0 acts as multiplier 1. Example: price 5.0, tip 0.0,
                    // qty 3 gives 15.0; tip 2.0 gives 30.0.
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

                // The server charge is a plain percentage of the server-rate subtotal, e.g. 200 ×
                // 10 / 100 = 20. When exempt, grandTotal keeps its earlier value until the branch
                // below replaces it.
                if (!isCustomerSet)
                    grandTotal = (totalforServerRateApplied * taxType) / 100;

                Double surcharge = (orderTotals.getSurcharge() <= 0 ? 0.0 : orderTotals.getSurcharge());
                // Amounts deducted from each taxable total; NaN when surcharge is zero (NaN taxes are reset below)
                Double deduction1 = totalforTax1 * (0.0 * 100 / surcharge) / 100;
                Double deduction2 = totalforTax2 * (0.0 * 100 / surcharge) / 100;
                Double deduction3 = totalforTax3 * (0.0 * 100 / surcharge) / 100;
                Double deduction4 = totalforTax4 * (0.0 * 100 / surcharge) / 100;
                Double deduction5 = totalforTax5 * (0.0 * 100 / surcharge) / 100;


                // This branch extracts tax already contained in the amount with rate/(100+rate);
                // 110 at rate 10 gives 10. A tax with TaxAmount -1 also counts grandTotal and the
                // earlier taxes in its base.
                if (isCustomerSet) {
                    if (totalforTax1 != 0.0) {
                        tax1Amount = (taxes.get(0).getTaxAmount().equals(-1.0) ? totalforTax1 + grandTotal : totalforTax1) - deduction1;
                        tax1Amount = tax1Amount * taxes.get(0).getRate() / (100 + taxes.get(0).getRate());
                        if (totalforServerRateApplied != 0.0) {
                            grandTotal = totalforServerRateApplied * taxType / (100 + taxType);
                            // With taxPrintInTak set and no tax2 subtotal, the server charge is
                            // taken on the server-rate subtotal net of tax1.
                            if (taxPrintInTak != 0 && totalforTax2 == 0.0)
                                grandTotal = (totalforServerRateApplied - tax1Amount) * taxType / (100 + taxType);
                        }

                    }

                    if (totalforTax2 != 0.0) {
                        // Any tax2 subtotal discards the tax1 amount computed above, so tax1 never
                        // adds to the tax2 base here.
                        tax1Amount = 0.0;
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


                    // This branch adds tax on top: base × rate / 100, so 100 at rate 10 gives 10.
                    // grandTotal joins each base only when taxPrintInTak is set.
                    if (totalforTax1 != 0.0) {
                        tax1Amount = (taxes.get(0).getTaxAmount().equals(-1.0)
                                ? (totalforTax1 + (taxPrintInTak != 0 ? grandTotal : 0) - (deduction1))
                                : totalforTax1 + (taxPrintInTak != 0 ? grandTotal : 0) - (deduction1));
                        tax1Amount = (tax1Amount) * taxes.get(0).getRate() / 100;
                    }

                    if (totalforTax2 != 0.0) {
                        // With TaxAmount -1 this tax is also charged on tax1Amount. Example: base
                        // 100, tax1 10, rate 5 gives 5.5.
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
                // and keep their previous field value.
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

                // amountPaid holds the sum of the five taxes, not a payment.
                amountPaid = tax1Amount + tax2Amount + tax3Amount + tax4Amount + tax5Amount;


                // Without taxPrintInTak the server charge is recomputed on subtotal plus taxes:
                // (200 + 20) × 10 / 100 = 22.
                if (taxPrintInTak == 0 && !isCustomerSet && totalforServerRateApplied != 0.0) {
                    grandTotal = (totalforServerRateApplied + amountPaid) * taxType / 100;
                }

                // Exempt orders submit no taxes, and also no server charge when taxPrintInTak is
                // set. The surcharge is added unclamped, so a negative value lowers the total.
                submitOrder(((isCustomerSet ? 0.0 : amountPaid) + ((isCustomerSet && taxPrintInTak != 0) ? 0.0 : grandTotal)) + (orderTotals.getSurcharge()));

        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    List<OrderItem> pendingItems;
    boolean isLoading, editMode, isDirty;

    HashMap<String, List<OrderItem>> itemsByCategory1;
    HashMap<String, List<OrderItem>> itemsByCategory2;
    HashMap<String, List<OrderItem>> itemsByCategory3;
    HashMap<String, List<OrderItem>> itemsByCategory4;
    HashMap<String, List<OrderItem>> itemsByCategory5;

    /* ══════════════════════════════════════════════
       MODE DIALOG
    ══════════════════════════════════════════════ */
    public void showModeDialog() {
        // The dialog needs the definitions, so it does nothing until they are loaded.
        if (definitions == null) return;
        com.valridex.olivepos.orders.dialogs.ModeDialog.getInstance()
                .show(this, floorId, orderMode, definitions, signInService,
                        new com.valridex.olivepos.orders.dialogs.ModeDialog.OnModeChangeListener() {
                            @Override
                            public void onModeConfirmed(int newMode) {
                                orderMode = newMode;
                                modeLabel.setText("Mode: " + orderMode);
                            }

                            @Override
                            public void onModeSaved(int orderMode1, int type) {
                                // After saving, the label shows the resolved workstation counter
                                // rather than orderMode.
                                orderMode = -11;
                                AppController.saveWorkstationSetting(definitions, signInService, orderMode1);
                                modeLabel.setText("Mode: " + AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0));
                            }

                        });
    }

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
                // Both ids are truncated to int before comparing.
                if (temp.get(i).getInclSalesItem().intValue() == salesItems.get(j).getIdBranchId().intValue()) {
                    addItemOnUi(salesItems.get(j), temp.get(i).getFreeOrCharge().intValue() == -1, temp.get(i).getQty(), 0.0, -1);
                }
            }
        }

        // Every row after addedItem becomes its add-on and is tagged with user id 4, including
        // rows that were already below it. Nothing is attached if addedItem is not in the list.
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
        orderView.l1(orderItems.size() - 1);
    }

    public void printAndClearOrder() {
        List<PrintListPOJO> freshLoad = AppController.getInstance().loadPrintList();

        for (int i = 0; i < 5; i++) {
            HashMap<String, List<OrderItem>> items = (i == 0 ? itemsByCategory1 : i == 1 ? itemsByCategory2 : i == 2 ? itemsByCategory3 : i == 3 ? itemsByCategory4 : itemsByCategory5);

            for (Map.Entry<String, List<OrderItem>> entry : items.entrySet()) {
                PrintListPOJO temp;
                // The printer name is the last whitespace-separated word of the key: "Kitchen
                // Printer 2" gives "2". An empty invoice number prints as 0; a non-numeric one
                // throws.
                String[] splitName = entry.getKey().split("\\s+");
                temp = new PrintListPOJO(splitName[splitName.length-1], buildReceiptData(entry.getValue()), (invoiceNumber.isEmpty() ? 0L : Long.parseLong(invoiceNumber)), entry.getValue());
                freshLoad.add(temp);
            }
        }

        // Items are marked one at a time, skipping modifier-group rows and rows already printed.
        // This must run before orderItems is cleared, and nothing is marked without an invoice
        // number.
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).getModifierGroup().intValue() == 1) continue; // skip modifier-group items
            if (orderItems.get(i).getPrintout1() != null && orderItems.get(i).getPrintout1() > 0.0) continue; // skip already printed
            List<OrderItem> temp = new ArrayList<>();
            temp.add(orderItems.get(i));
            if(invoiceNumber.length() > 0)
                AppController.markItemsPrinted(Long.parseLong(invoiceNumber), temp, true);
        }

        // New jobs are appended to the stored list, so earlier unsaved jobs are kept.
        AppController.getInstance().savePrintList(freshLoad);
        orderItems.clear();
        if (autoPrint2) {
            fetchSessionData();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {

            if (resultCode == RESULT_OK) {

                // With autoPrint2 the reset below and the fireItems check are both skipped.
                if (autoPrint2) {
                    fetchSessionData();
                    return;
                } else {
                    if (isLoading) {
                        refreshMeterCounters();
                        isLoading = false;
                    }


                    orderItems.clear();
                    resetOrderScreen();
                    orderTotals.setReference("");
                    orderTotals.setTitle("");
                    orderTotals.setSurcharge(0.0);
                    orderTotals.setCourseId(0);
                    orderMode = -11;
                    modeLabel.setText("Mode: " + AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0));
                    setupCartAdapter();
                    editMode = false;
                }
            } else {
                // A cancelled or failed result only clears the loading flag; the order is kept.
                isLoading = false;
            }


            // Queued items are sent only when amounts exist and a connection is available,
            // whatever the result code.
            if (!amountList.isEmpty() && AppController.getInstance().isInternetAvailable(this)) {
                fireItems();
            }

        }
    }
}
