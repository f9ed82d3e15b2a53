/*
 * Lets the user settle an order. onCreate reads the cart, items and definitions from the session,
 * and flags from the intent, and turns the session's discounts into rows. Each change of
 * discounts, payments, service, tip, advance or merits ends in refresh, which recomputes the
 * shared totals and balance. Payment rows build up until the balance falls to 0.005 or below; then
 * sendOrder(true) saves and closes the order, and the chain runs through the rewards check-out and
 * the tip request to printInvoice and finishWith. The print button instead saves the order open
 * and prints the check; storeSession hands the discount rows back through the session.
 */
package com.valridex.olivepos.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.CustomerInfo_Activity;
import com.valridex.olivepos.customs.RestApiClient;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.merits.CheckinTypeDialog;
import com.valridex.olivepos.merits.CustomerListDialog;
import com.valridex.olivepos.merits.ManualCheckinDialog;
import com.valridex.olivepos.merits.MeritsCheckedInGuestActivity;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.payment.adapters.PayOptionsAdapter;
import com.valridex.olivepos.payment.dialog.ChequeDialog;
import com.valridex.olivepos.payment.dialog.CreditCardDialog;
import com.valridex.olivepos.payment.dialog.DiscountAmountDialog;
import com.valridex.olivepos.payment.dialog.DiscountTypeDialog;
import com.valridex.olivepos.payment.dialog.ExchangeDialog;
import com.valridex.olivepos.payment.dialog.ExtraAmountDialog;
import com.valridex.olivepos.payment.dialog.ItemDiscountDialog;
import com.valridex.olivepos.payment.dialog.PayCommandDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.CheckedinUserResponse;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.MeritsCheckinUser;
import com.valridex.olivepos.wrappers.MeritsCheckoutResponse;
import com.valridex.olivepos.wrappers.MeritsGetCheckin;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_DISCOUNT;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import cz.msebera.android.httpclient.Header;

/**
 * Pay and close screen, started for request 111 by the table screen (Action 1 table, 3 delivery) and
 * the take-away screen (Action 2) with the order in AppSession. Item discounts travel as the
 * session's payments and order discounts as its pending payments, in the rows the table screen
 * builds. Results: RESULT_OK paid and closed, 5 discounts or prices changed, 25 merits changed,
 * 160 check printed (the table screen leaves).
 */
public class PayCloseManagement extends ApiActivity {

    TextView linesText, totalsText, discountButton, commandButton, printButton, clearButton, backButton;
    EditText amountField;
    RecyclerView payRecycler;

    /**
     * Read once in onCreate. The cart also carries the tip and the values that money formats
     * amounts with.
     */
    SignInService signInService;
    DefinitionsModal definitions;
    OrderItemDetails cart;
    List<OrderItem> items;
    List<POJO_SD_PAYMENTTYPE> payTypes;
    // Rows as the table screen keeps them: item discounts (status 3) and order discounts.
    List<PaymentDetails> itemDiscounts = new ArrayList<>();
    /**
     * Order discounts keep their amount in exchangeRate, their percent in tip, their type in
     * status, the discount id in paymentTypeId, a stored id in timestamp (-1 for new rows) and the
     * description in reference.
     */
    List<PaymentDetails> orderDiscounts = new ArrayList<>();
    /**
     * Tender rows from addPayment. They count toward the balance, but they are sent only when the
     * order is closed.
     */
    List<PaymentDetails> payments = new ArrayList<>();

    /**
     * source comes from "scr_F" (default 1) and is passed to resolveWorkstationCounter. action
     * defaults to 2 when the extra is absent.
     */
    int source, action;
    String invoice, tableNumber, meritsApplied, meritsTotalPoints, meritsCustomerId;
    /**
     * discountsChanged makes the back result 5 and sets realinvoicenumb to -1. meritsChanged gives
     * 25 only when no discount changed.
     */
    boolean printedCheck, reprintCheck, serviceOn, discountsChanged, meritsChanged;
    // As the order screens: a group's tax counts only where the employee role's TAXn config is -1 (the last is service).
    boolean[] roleTaxes = {false, false, false, false, false, true};
    /**
     * advance counts as already paid. tip is added to the total and kept on the cart's weight.
     */
    double advance, tip;
    /**
     * Written only by computeTotals. balance is total minus advance and payments, and it may go
     * negative.
     */
    double subtotal, discount, service, total, balance;
    /**
     * One amount per tax, at the same index as its entry in definitions.getTax().
     */
    double[] taxAmounts = new double[5];

    /**
     * Runs only when the rewards reply's meta status is OK. Anything it throws ends in the generic
     * failure alert in postMerits.
     */
    interface MeritsReply {
        void onReply(JSONObject response) throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_close_management);
        // These come from the controller and session singletons before any intent extra is read.
        signInService = AppController.getInstance().loadLoginData();
        definitions = AppSession.getInstance().getDefinitions();
        cart = AppSession.getInstance().getCart();
        items = AppSession.getInstance().getItems();
        payTypes = definitions.getPaymentType();
        Intent intent = getIntent();
        source = intent.getIntExtra("scr_F", 1);
        action = intent.getIntExtra("Action", 2);
        invoice = intent.getStringExtra("invoice");
        tableNumber = intent.getStringExtra("ord");
        // The table screen started from Home keeps its table number in AppConstants.retryCount, not in "ord".
        if (action == 1 && isBlank(tableNumber)) tableNumber = "" + AppConstants.retryCount;
        meritsApplied = intent.getStringExtra("MERITSAPPLIED");
        meritsTotalPoints = intent.getStringExtra("MERITSTOTALPOINTS");
        meritsCustomerId = intent.getStringExtra("MERITSCUSTID");
        printedCheck = intent.getBooleanExtra("printedCheck", false);
        reprintCheck = intent.getBooleanExtra("reprintCheck", false);
        // An absent extra gives null, and so an advance of 0.
        Double adw = (Double) intent.getSerializableExtra("adw_amt");
        advance = adw == null ? 0 : adw;
        // The tip is carried on the cart's weight; storeSession and onCltip write it back there.
        tip = cart.getWeight();
        // Service is charged as the order screens charge it: when the employee's config 30 allows it.
        serviceOn = false;
        int role = AppController.resolveWorkstationCounter(definitions, signInService, source, 4, 0);
        // Rows of other roles are skipped, so both the service flag and the tax flags come only
        // from the resolved role.
        for (POJO_GC_EMP_CONFIG config : definitions.getEmpConfig()) {
            if (config.getEmpRole() != role) continue;
            if (config.getId() == 30 && config.getBranchId() == signInService.getBranchId()) {
                // A status of -1 means allowed here, as it does for the TAX rows below.
                serviceOn = config.getStatus() == -1;
            }
            // Spaces are dropped and the text upper-cased, so "tax 3" becomes "TAX3", whose fourth
            // character '3' sets roleTaxes[2]. A null description becomes "NULL" and matches
            // nothing.
            String name = ("" + config.getDescConfig()).replace(" ", "").toUpperCase();
            // Flags are only set to true here, never cleared.
            if (config.getStatus() == -1 && name.matches("TAX[1-5]")) roleTaxes[name.charAt(3) - '1'] = true;
        }
        // The take-away screen leaves the session's discounts as an earlier table left them.
        List<Discount> discounts = AppSession.getInstance().getDiscounts();
        if (discounts != null && action != 2) {
            for (Discount d : discounts) {
                PaymentDetails row = new PaymentDetails();
                // Each session discount is copied field by field onto a row: amount, id (-1 when
                // null), discount id, tax, description, percent and type.
                row.setExchangeRate(d.getDiscAmount());
                row.setTimestamp(d.getId() == null ? -1 : d.getId());
                row.setPaymentTypeId(d.getDiscountId());
                row.setOrderId(d.getDiscountTax());
                row.setReference(d.getDiscDescription());
                row.setTip(d.getPercent());
                row.setStatus(d.getTypeDiscount());
                // A factor of 1, which computeTotals and buildOrderJson multiply by.
                row.setAmountPaid(1.0);
                // Type 3 rows are item discounts. They also keep the product id and the quantity
                // that the totals multiply by.
                if (d.getTypeDiscount() == 3) {
                    row.setSecondaryAmount(d.getProductId());
                    row.setChangeDue(d.getQty());
                    itemDiscounts.add(row);
                } else {
                    orderDiscounts.add(row);
                }
            }
        }
        // init must run first, because refresh writes into the views it finds.
        init();
        refresh();
    }

    private void init() {
        linesText = findViewById(R.id.lines_text);
        totalsText = findViewById(R.id.totals_text);
        amountField = findViewById(R.id.et_amount);
        discountButton = (TextView) findTouchable(R.id.action_discount);
        commandButton = (TextView) findTouchable(R.id.action_cmd);
        printButton = (TextView) findTouchable(R.id.action_print);
        clearButton = (TextView) findTouchable(R.id.action_clear);
        backButton = (TextView) findTouchable(R.id.action_back);
        // A check can be printed for a table or delivery order only, and not again once printing
        // is no longer allowed.
        printButton.setVisibility(action == 2 || printedCheck ? View.GONE : View.VISIBLE);
        if (reprintCheck) printButton.setText(R.string.payment_reprint_check);
        payRecycler = findViewById(R.id.pay_recycler);
        payRecycler.setLayoutManager(new LinearLayoutManager(this));
        // A click hands over the type at the same position in payTypes, so the adapter's rows must
        // follow that list's order.
        payRecycler.setAdapter(new PayOptionsAdapter(this, getResources().getDisplayMetrics().heightPixels / 2, source,
                signInService, definitions, payTypes, (holder, position) -> onPayType(payTypes.get(position))));
    }

    /**
     * Null and zero both give the default, so a zero factor counts as 1 while a zero quantity
     * stays 0.
     */
    private static double nz(Double d, double def) {
        return d == null || d == 0 ? def : d;
    }

    private double lineAmount(OrderItem item) {
        // Price times factor times quantity: price 2.5, no factor and quantity 4 give 2.5 x 1 x 4
        // = 10.
        return nz(item.getUnitPriceValue(), 0) * nz(item.getTipAmount(), 1) * nz(item.getQuantity(), 0);
    }

    private POJO_SD_GROUPS groupOf(OrderItem item) {
        for (POJO_SD_GROUPS g : definitions.getGroups()) {
            // Returns the first group whose GridBranchId equals the item's InvoiceNumber. An item
            // with no such group joins no tax or service base.
            if (Objects.equals(g.getGridBranchId(), item.getInvoiceNumber())) return g;
        }
        return null;
    }

    /**
     * Totals as the order screens compute them: a type-1 discount is a percent of the lines, item
     * discounts are amount x factor x quantity, each tax takes its share of the discount, the
     * service (config line 1 percent) is on the lines of service groups plus all taxes, or, with
     * config 245 at 0, on those lines alone and added to the tax bases.
     */
    private void computeTotals() {
        subtotal = 0;
        // A null or zero quantity adds nothing.
        for (OrderItem item : items) subtotal += lineAmount(item);
        discount = 0;
        for (PaymentDetails row : orderDiscounts) {
            // Type-1 amounts are redone from the current subtotal each time, so 10 percent of 50
            // gives 5. Other types keep the amount stored with them.
            if (row.getStatus() == 1) row.setExchangeRate(subtotal * nz(row.getTip(), 0) / 100.0);
            discount += nz(row.getExchangeRate(), 0);
        }
        for (PaymentDetails row : itemDiscounts) {
            // Amount x factor x quantity: 0.5 x 1 x 2 gives 1.
            discount += nz(row.getExchangeRate(), 0) * nz(row.getAmountPaid(), 1) * nz(row.getChangeDue(), 1);
        }
        // The discount's fraction of the subtotal, which reduces every tax base. An empty order
        // gives 0 instead of dividing by zero.
        double share = subtotal > 0 ? discount / subtotal : 0;
        // Slots 0 to 4 are the five tax bases; slot 5 is the service base.
        double[] bases = new double[6];
        for (OrderItem item : items) {
            POJO_SD_GROUPS g = groupOf(item);
            if (g == null) continue;
            int[] flags = {g.getTax1(), g.getTax2(), g.getTax3(), g.getTax4(), g.getTax5(), g.getServer()};
            // A line joins a base only when its group flags it with -1 and the role allows that
            // tax. roleTaxes[5] is always true, so service follows the group flag alone.
            for (int i = 0; i < 6; i++) if (flags[i] == -1 && roleTaxes[i]) bases[i] += lineAmount(item);
        }
        double servicePercent = 0;
        boolean serviceInBases = false;
        for (POJO_GC_CONFIG config : definitions.getConfig()) {
            if (config.getLine() == 1) servicePercent = config.getNumber();
            else if (config.getLine() == 245) serviceInBases = config.getNumber() == 0;
        }
        // The service base is not reduced by the discount share.
        service = serviceOn ? bases[5] * servicePercent / 100 : 0;
        // When this is set, prices are taken to include tax, so tax is drawn out of the base
        // rather than added on top.
        boolean inclusive = AppSession.getInstance().isTaxExempt();
        List<POJO_SD_TAX> taxes = definitions.getTax();
        double taxTotal = 0;
        for (int i = 0; i < 5; i++) {
            double rate = taxes != null && i < taxes.size() ? nz(taxes.get(i).getRate(), 0) : 0;
            // An empty base stays 0, so the service is never added to a tax that no line uses.
            double base = bases[i] == 0 ? 0 : bases[i] * (1 - share) + (serviceInBases && !inclusive ? service : 0);
            // Inclusive: base 110 at 10 percent gives 110 x 10 / 110 = 10. Exclusive: base 100 at
            // 10 percent gives 100 x 10 / 100 = 10.
            taxAmounts[i] = inclusive ? base * rate / (rate + 100) : base * rate / 100;
            taxTotal += taxAmounts[i];
        }
        // Otherwise, service is also charged on the taxes: service 5, taxes 10 and 10 percent give
        // 5 + 1 = 6.
        if (service != 0 && !serviceInBases && !inclusive) service += taxTotal * servicePercent / 100;
        // Inclusive taxes are already inside the subtotal, so only exclusive ones are added.
        // Subtotal 100, discount 10, taxes 9, service 0 and tip 2 give 101.
        total = subtotal - discount + (inclusive ? 0 : taxTotal) + service + tip;
        double paid = advance;
        // Each payment counts with its applied amount, not with the amount received.
        for (PaymentDetails p : payments) paid += p.getAmountPaid();
        balance = total - paid;
    }

    private String money(double amount) {
        // The amount is divided by the cart's multiplier, formatted with its sequence, and
        // followed by its comment.
        return AppController.formatAmount("" + (amount / cart.getMultiplier()), cart.getSequence(), 0) + " " + cart.getComment();
    }

    private void refresh() {
        // Called after each change, so the lines, totals and amount field show the current rows.
        computeTotals();
        StringBuilder lines = new StringBuilder();
        for (OrderItem item : items) {
            lines.append(item.getQuantity()).append(" x ").append(item.getDescription()).append("   ").append(money(lineAmount(item))).append('\n');
        }
        // Item discounts appear only as their description under the lines; their amounts are
        // inside the discount total.
        for (PaymentDetails row : itemDiscounts) lines.append("  - ").append(row.getReference()).append('\n');
        linesText.setText(lines.toString());
        StringBuilder totals = new StringBuilder();
        totals.append(getString(R.string.payment_subtotal)).append(": ").append(money(subtotal)).append('\n');
        // Zero rows are left out, but the total and the balance are always shown.
        if (discount != 0) totals.append(getString(R.string.payment_discount)).append(": ").append(money(discount)).append('\n');
        List<POJO_SD_TAX> taxes = definitions.getTax();
        for (int i = 0; i < 5; i++) {
            // A non-zero amount needs a non-zero rate, and a rate exists only where taxes has
            // entry i, so get(i) stays in range.
            if (taxAmounts[i] != 0) totals.append(taxes.get(i).getDescription()).append(": ").append(money(taxAmounts[i])).append('\n');
        }
        if (service != 0) totals.append(getString(R.string.payment_service)).append(": ").append(money(service)).append('\n');
        if (tip != 0) totals.append(getString(R.string.payment_tip)).append(": ").append(money(tip)).append('\n');
        totals.append(getString(R.string.payment_total)).append(": ").append(money(total)).append('\n');
        if (advance != 0) totals.append(getString(R.string.payment_advance)).append(": ").append(money(advance)).append('\n');
        for (PaymentDetails p : payments) totals.append(p.getReference()).append(": ").append(money(p.getAmountPaid())).append('\n');
        totals.append(getString(R.string.payment_balance)).append(": ").append(money(balance));
        // When the cart's line number is set and differs from its seat number, the balance is
        // shown a second time, divided by the unit factor and followed by the unit name. The same
        // test decides the flag passed to ExtraAmountDialog.
        if (cart.getLineNumber() != 0 && cart.getLineNumber() != cart.getSeatNumber()) {
            totals.append(" / ").append(AppController.formatAmount("" + (balance / cart.getUnitFactor()), cart.getGroupId(), 0)).append(" ").append(cart.getUnitName());
        }
        totalsText.setText(totals.toString());
        // The field is emptied after each change. The hint offers the balance, never below 0.
        amountField.setText("");
        amountField.setHint(AppController.formatAmount("" + Math.max(balance, 0), cart.getSequence(), 0));
    }

    private double typedAmount(double fallback) {
        try {
            return Double.parseDouble(amountField.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or unparsable input gives the caller's fallback.
            return fallback;
        }
    }

    /** Card asks for the card, cheque for its number, on account needs the order's customer. */
    private void onPayType(POJO_SD_PAYMENTTYPE type) {
        // With nothing left to pay, for example when the advance covers the total, any type closes
        // the order without adding a row. The 0.005 margin absorbs rounding residue.
        if (balance <= 0.005) {
            sendOrder(true);
            return;
        }
        // A null credit counts as 0, the plain case.
        int credit = type.getCredit() == null ? 0 : type.getCredit().intValue();
        double rate = 1;
        if (credit == 3) {
            // Credit 3 takes the rate of the currency whose id is the type's payment currency. If
            // none is found, the rate stays 1.
            for (POJO_GC_CURRENCY c : definitions.getCurrency()) {
                if (Objects.equals(c.getId(), type.getPaymentCurrency())) rate = nz(c.getRate(), 1);
            }
        }
        final double finalRate = rate;
        // The default is the balance in the payment's currency: a balance of 30 at rate 1.5
        // suggests 20.
        final double amount = typedAmount(balance / rate);
        if (credit == 1) {
            CreditCardDialog.getInstance().show(this, (card, expiry) -> addPayment(type, amount, finalRate, card));
        } else if (credit == 7) {
            ChequeDialog.getInstance().show(this, number -> addPayment(type, amount, finalRate, number));
        } else if (credit == -1 && cart.getTableNumber() == -1) {
            AppController.showAlert(getString(R.string.appMessage), getString(R.string.payment_customer_required), this);
        } else {
            addPayment(type, amount, rate, "");
        }
    }

    private void addPayment(POJO_SD_PAYMENTTYPE type, double amount, double rate, String reference) {
        // received is in the order's currency. applied is capped at the balance, and the rest is
        // change: a balance of 30 and 50 received give 30 applied and 20 change.
        double received = amount * rate;
        double applied = Math.min(received, balance);
        PaymentDetails payment = new PaymentDetails();
        payment.setPaymentTypeId(type.getPaymentId().intValue());
        payment.setTimestamp(System.currentTimeMillis());
        payment.setReference(type.getPaymentType() + (reference.isEmpty() ? "" : " " + reference));
        payment.setExchangeRate(rate);
        // The tendered amount is sent as AMOUNTRECEIVED and the applied amount as AMOUNTPAID.
        payment.setSecondaryAmount(received);
        payment.setAmountPaid(applied);
        payment.setChangeDue(received - applied);
        payments.add(payment);
        refresh();
        // Paying less than the balance keeps the screen open for the next payment.
        if (balance > 0.005) return;
        // Change over 0.005 is shown first, and the order is sent only from the dialog's callback.
        if (received - applied > 0.005) {
            ExtraAmountDialog.getInstance().show(this, cart, received - applied,
                    cart.getLineNumber() != 0 && cart.getLineNumber() != cart.getSeatNumber(), () -> sendOrder(true));
        } else {
            sendOrder(true);
        }
    }

    private void addOrderDiscount(POJO_SD_DISCOUNT d, Double value) {
        PaymentDetails row = new PaymentDetails();
        // -1 marks a new row, which is sent with an empty ID.
        row.setTimestamp(-1);
        row.setPaymentTypeId(d.getDiscountBranchId().intValue());
        row.setOrderId(d.getDiscountTax());
        row.setReference(d.getDiscountDescription());
        row.setStatus(d.getDiscountType());
        // The value is kept both as a percent and as an amount. For type 1, computeTotals replaces
        // the amount; for other types, it stays a fixed amount.
        row.setTip(value);
        row.setExchangeRate(value);
        row.setAmountPaid(1.0);
        orderDiscounts.add(row);
    }

    /** A discount of type 3 goes on the ticked items, as a percent of each item's price. */
    private void chooseDiscount() {
        final List<POJO_SD_DISCOUNT> discounts = definitions.getDiscount();
        // Three steps: pick the discount, enter its value, and for type 3 tick the items.
        DiscountTypeDialog.getInstance().show(this, discounts, pos -> {
            final POJO_SD_DISCOUNT d = discounts.get(pos);
            // Percent types show "%"; the others show the same suffix that money appends to
            // amounts.
            String typeText = d.getDiscountType() == 1 || d.getDiscountType() == 3 ? "%" : cart.getComment();
            DiscountAmountDialog.getInstance().show(this, typeText, Collections.singletonList(d), (p, value) -> {
                if (d.getDiscountType() != 3) {
                    // Order discounts need no item choice and apply at once.
                    addOrderDiscount(d, value);
                    discountsChanged = true;
                    refresh();
                    return;
                }
                final List<OrderItem> copies = new ArrayList<>();
                // The dialog works on copies made in items' order, so a copy's index in copies is
                // its original's index in items.
                for (OrderItem item : items) copies.add(new OrderItem(item));
                ItemDiscountDialog.getInstance().show(this, copies, selected -> {
                    for (OrderItem item : selected) {
                        PaymentDetails row = new PaymentDetails();
                        row.setTimestamp(-1);
                        row.setPaymentTypeId(d.getDiscountBranchId().intValue());
                        row.setOrderId(d.getDiscountTax());
                        row.setReference(d.getDiscountDescription() + " " + item.getDescription());
                        row.setStatus(3);
                        row.setTip(value);
                        // The per-unit amount, which computeTotals multiplies by the quantity:
                        // price 8, factor 1 and 25 percent give 2.
                        row.setExchangeRate(nz(item.getUnitPriceValue(), 0) * nz(item.getTipAmount(), 1) * value / 100.0);
                        row.setAmountPaid(1.0);
                        // The product id marks matching items with ITEMDISC in buildOrderJson.
                        row.setSecondaryAmount(item.getProductIdValue());
                        row.setChangeDue(item.getQuantity());
                        // indexOf gives -1 for an object that equals no copy, and buildOrderJson
                        // then sends no ITEMID for that row.
                        row.setIndex(copies.indexOf(item));
                        itemDiscounts.add(row);
                    }
                    // Set even when no item was ticked.
                    discountsChanged = true;
                    refresh();
                });
            });
        });
    }

    private void showCommands() {
        // The merits flag is true when a rewards customer id other than "0" is set; the advance
        // flag is true when an advance exists.
        PayCommandDialog.getInstance().show(this, source, definitions, definitions.getConfig(), action,
                meritsCustomerId != null && !meritsCustomerId.isEmpty() && !meritsCustomerId.equals("0"), advance != 0, true,
                new PayCommandDialog.PayCommandListener() {
                    @Override
                    public void onExValue() {
                        ExchangeDialog.getInstance().show(PayCloseManagement.this, balance, payTypes, definitions.getCurrency(), new ExchangeDialog.ExchangeListener() {
                        });
                    }

                    @Override
                    public void onNoService() {
                        // Both service commands override the config flag from onCreate, for this
                        // screen only.
                        serviceOn = false;
                        refresh();
                    }

                    @Override
                    public void onAddService() {
                        serviceOn = true;
                        refresh();
                    }

                    @Override
                    public void onAllPriceZero() {
                        for (OrderItem item : items) item.setUnitPrice(0.0);
                        // A zero-price order has no item discount left, nor an order discount of a fixed amount.
                        itemDiscounts.clear();
                        // The loop runs backwards so removing a row does not skip the next one.
                        // Type-1 rows stay because a percent of 0 is 0.
                        for (int i = orderDiscounts.size() - 1; i >= 0; i--) {
                            if (orderDiscounts.get(i).getStatus() != 1) orderDiscounts.remove(i);
                        }
                        discountsChanged = true;
                        refresh();
                    }

                    @Override
                    public void onCltip() {
                        // The typed amount becomes the client's tip, kept on the cart.
                        tip = typedAmount(0);
                        cart.setWeight(tip);
                        refresh();
                    }

                    @Override
                    public void onAdwPay() {
                        // The typed amount is saved as an advance; empty input sends 0.
                        advancePayment(AppConstants.advancePaymentSavePath, typedAmount(0));
                    }

                    @Override
                    public void onAdwPayClear() {
                        advancePayment(AppConstants.advancePaymentClearPath, 0);
                    }

                    @Override
                    public void onMerits() {
                        // Offers manual entry or the list of guests already checked in.
                        CheckinTypeDialog.getInstance().show(PayCloseManagement.this, new CheckinTypeDialog.Listener() {
                            @Override
                            public void onManual() {
                                manualCheckin();
                            }

                            @Override
                            public void onGuests() {
                                // The checked-in guests open in a list screen, whose answer comes
                                // back as request 7.
                                postMerits(AppConstants.checkinsPath, meritsBody(null, null), response -> {
                                    MeritsGetCheckin[] list = new Gson().fromJson(response.getJSONArray("response").toString(), MeritsGetCheckin[].class);
                                    Intent intent = new Intent(PayCloseManagement.this, MeritsCheckedInGuestActivity.class);
                                    intent.putExtra("checkinList", new ArrayList<>(Arrays.asList(list)));
                                    intent.putExtra("merchantid", signInService.getCompanyId());
                                    startActivityForResult(intent, 7);
                                });
                            }
                        });
                    }
                });
    }

    /** Saves (amount > 0) or clears the table's advance payment on its invoice. */
    private void advancePayment(String path, final double amount) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("invoicenumber", "" + invoice);
        params.put("amount", "" + amount);
        // The first payment type's id, or 1 when there are none.
        params.put("paymentid", "" + (payTypes.isEmpty() ? 1 : payTypes.get(0).getPaymentId()));
        new AsyncRestClient(this, path, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                if (response.optJSONObject("response") != null && "OK".equals(response.optJSONObject("response").optString("status"))) {
                    // The local advance changes only after the server answers OK: clearing sets it
                    // to 0, and saving 15 onto 20 gives 35.
                    advance = path.equals(AppConstants.advancePaymentClearPath) ? 0 : advance + amount;
                    refresh();
                } else {
                    Toast.makeText(PayCloseManagement.this, getString(R.string.res_status_not_ok_error_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                AppController.showAlert(getString(R.string.omega_soft), msg, PayCloseManagement.this);
            }
        });
    }

    private JSONObject meritsBody(String key, String value) {
        // Every rewards request carries the merchant id, plus one optional extra field.
        JSONObject body = new JSONObject();
        try {
            body.put("merchantid", "" + signInService.getCompanyId());
            if (key != null) body.put(key, value);
        } catch (Exception ignored) {
        }
        return body;
    }

    private void postMerits(String path, JSONObject body, final MeritsReply reply) {
        new RestApiClient(this, path, body, definitions, "", new RestApiClient.RestResponseCallback() {
            @Override
            public void onSuccess3(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                try {
                    // A missing meta or status throws and lands in the same alert as a status
                    // other than OK.
                    if (response.getJSONObject("meta").getString("status").equals("OK")) {
                        reply.onReply(response);
                    } else {
                        AppController.showAlert(getString(R.string.appError), getString(R.string.server_res_failed_msg), PayCloseManagement.this);
                    }
                } catch (Exception e) {
                    AppController.showAlert(getString(R.string.appError), getString(R.string.server_res_failed_msg), PayCloseManagement.this);
                }
            }

            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.omega_soft), error, PayCloseManagement.this);
            }
        });
    }

    /** Type 1 checks in a user id; type 2 looks the phone up and lets the user pick among several. */
    private void manualCheckin() {
        ManualCheckinDialog.getInstance().show(this, (value, type) -> {
            // Any type other than 2 is taken as a user id.
            if (type != 2) {
                checkin(value);
                return;
            }
            postMerits(AppConstants.usersByPhonePath, meritsBody("phone", value), response -> {
                final MeritsCheckinUser[] users = new Gson().fromJson(response.getJSONArray("response").toString(), MeritsCheckinUser[].class);
                // One match checks in at once, several let the user pick, and none opens the
                // customer card as request 8.
                if (users.length == 1) {
                    checkin("" + users[0].getId());
                } else if (users.length > 1) {
                    CustomerListDialog.getInstance().show(this, Arrays.asList(users), position -> checkin("" + users[position].getId()));
                } else {
                    Toast.makeText(this, getString(R.string.payment_merits_not_found), Toast.LENGTH_SHORT).show();
                    // A new rewards customer is entered on the customer card, which saves and checks them in.
                    startActivityForResult(new Intent(this, CustomerInfo_Activity.class).putExtra("phone", value)
                            .putExtra("merchantid", signInService.getCompanyId()), 8);
                }
            });
        });
    }

    private void checkin(String userId) {
        // Check-in comes first, then the user's data and discount, as two requests in a row.
        postMerits(AppConstants.manualCheckinPath, meritsBody("userid", userId), response -> applyMerits(userId));
    }

    /** The checked-in user's discount becomes an order discount of that percent. */
    private void applyMerits(String userId) {
        postMerits(AppConstants.checkinUserPath, meritsBody("userid", userId), response -> {
            CheckedinUserResponse user = new GsonBuilder().create().fromJson(response.getJSONObject("response").toString(), CheckedinUserResponse.class);
            // The rewards id, points and applied flag go into the next order JSON and back to the
            // caller in finishWith.
            meritsCustomerId = "" + user.getUserId();
            meritsTotalPoints = "" + user.getPoints();
            meritsApplied = "1";
            // One guest's discount replaces the last one's.
            for (int i = orderDiscounts.size() - 1; i >= 0; i--) {
                // Rewards rows are recognised by their "MERITS " prefix; the "" + guards against a
                // null reference.
                if (("" + orderDiscounts.get(i).getReference()).startsWith("MERITS ")) orderDiscounts.remove(i);
            }
            if (user.getDiscount() > 0) {
                PaymentDetails row = new PaymentDetails();
                row.setTimestamp(-1);
                row.setReference("MERITS " + user.getFirstName() + " " + user.getLastName());
                // A type-1 row with no stored amount, so computeTotals derives the amount from the
                // percent on the next refresh.
                row.setStatus(1);
                row.setTip((double) user.getDiscount());
                row.setAmountPaid(1.0);
                orderDiscounts.add(row);
            }
            meritsChanged = true;
            refresh();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null) {
            // The guest list answers "1" to ask for a manual check-in, or else gives a user id,
            // where "0" means none.
            if ("1".equals(data.getStringExtra("value"))) {
                manualCheckin();
            } else if (!"0".equals(data.getStringExtra("userid"))) {
                applyMerits(data.getStringExtra("userid"));
            }
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK && data != null) {
            // The customer card hands back the phone number; the user is looked up again and the
            // first match is applied.
            postMerits(AppConstants.usersByPhonePath, meritsBody("phone", data.getStringExtra("phone")), response -> {
                MeritsCheckinUser[] users = new Gson().fromJson(response.getJSONArray("response").toString(), MeritsCheckinUser[].class);
                if (users.length > 0) {
                    applyMerits("" + users[0].getId());
                }
            });
        }
    }

    /** The order JSON the order screens send, with this screen's totals, payments and discounts. */
    private JSONObject buildOrderJson(boolean close) throws Exception {
        JSONObject params = new JSONObject();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("type", action == 2 ? "TAKEAWAY" : action == 3 ? "DELIVERY" : "TABLE");
        params.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());
        // The mode id uses selector 1 and the menu id selector 2 of resolveWorkstationCounter;
        // onCreate used 4 for the role.
        params.put("modeid", AppController.resolveWorkstationCounter(definitions, signInService, source, 1, 0));
        // -1 closes the order; 0 saves it open for the printed check.
        params.put("status", close ? "-1" : "0");
        params.put("offlineinvoice", "0");
        // -1 for take-away orders and whenever discounts were changed on this screen.
        params.put("realinvoicenumb", action == 2 || discountsChanged ? "-1" : "0");
        params.put("meritsapplied", meritsApplied);
        params.put("meritscustid", meritsCustomerId);
        params.put("meritstotalpoints", meritsTotalPoints);
        if (action == 3) {
            // The delivery's time and address, as the table screen sends them for a delivery.
            params.put("deliverytime", "" + AppSession.getInstance().getOrderNote());
            params.put("addressid", "" + AppSession.getInstance().getGuestCount());
            params.put("pickedup_byhim", "" + AppSession.getInstance().getItemCount());
        }
        // Take-away orders and orders without an invoice send 0.
        params.put("invoice_nbr", action == 2 || isBlank(invoice) ? "0" : invoice);
        // The same session flag that makes taxes inclusive in computeTotals.
        params.put("iseuropean", AppSession.getInstance().isTaxExempt() ? 1 : 0);
        // Left out when no table number is known.
        if (tableNumber != null) params.put("table_nbr", tableNumber);
        params.put("menuid", "" + AppController.resolveWorkstationCounter(definitions, signInService, source, 2, 0));
        // At least 1.
        params.put("customer_nbr", "" + (cart.getCourseId() <= 0 ? 1 : cart.getCourseId()));
        // 0 when the cart has no customer (-1).
        params.put("customerid", "" + (cart.getTableNumber() != -1 ? cart.getTableNumber() : 0));
        params.put("remchar", cart.getTitle());
        for (int i = 0; i < 5; i++) params.put("tax" + (i + 1), "" + taxAmounts[i]);
        // The discount total is sent as 0.0; the discounts travel in the discounts array.
        params.put("discount", "0.0");
        params.put("service", "" + service);
        JSONArray array = new JSONArray();
        for (OrderItem item : items) {
            JSONObject object = new JSONObject();
            double factor = nz(item.getTipAmount(), 1);
            int itemDisc = 0;
            for (PaymentDetails row : itemDiscounts) {
                // Flags every item that shares a product id with an item discount row, not only
                // the ticked one.
                if (Objects.equals(row.getSecondaryAmount(), item.getProductIdValue())) itemDisc = -1;
            }
            // The absolute price; only QTY carries a negative sign.
            object.put("UNITPRICE", "" + Math.abs(nz(item.getUnitPriceValue(), 0)));
            object.put("DESCRIPTION", "" + item.getDescription());
            object.put("ID", "" + item.getItemId());
            object.put("PRODUCTID", "" + item.getProductIdValue());
            object.put("MENUID", "" + item.getMenuId());
            object.put("REMARKBYITEM", "" + item.getItemRemark());
            object.put("KITCHENREMARK", "" + cart.getReference());
            object.put("ITEMDISC", "" + itemDisc);
            object.put("SERVED", "" + item.getCopyCount());
            if (item.getCopyCountValue() != 0) object.put("VOIDID", "" + item.getCopyCountValue());
            // Quantity times factor, negated when getCopyCountValue is non-zero: quantity 2 and
            // factor 1.5 give "3.0", or "-3.0" when negated.
            object.put("QTY", "" + (item.getCopyCountValue() != 0 ? -1 : 1) * item.getQuantity() * factor);
            object.put("SEPERATEINVOICE", "" + item.getSeparateInvoice());
            object.put("SEPERATECUSTOMERS", "" + item.getSeparateCustomers());
            object.put("COURSENB", "" + item.getCourseNumberValue());
            for (int p = 1; p <= 5; p++) object.put("PRINTOUT" + p, "" + AppController.getItemValue(items, items.indexOf(item), p));
            array.put(object);
        }
        params.put("items", array);
        // The subtotal of the lines, before discounts, taxes and service.
        params.put("amount", "" + subtotal);
        JSONArray amountArray = new JSONArray();
        // Payments are sent only with a close; a printed check sends an empty array.
        if (close) {
            for (PaymentDetails p : payments) {
                JSONObject amountObject = new JSONObject();
                amountObject.put("PAYMENTTID", "" + p.getPaymentTypeId());
                amountObject.put("AMOUNTPAID", "" + p.getAmountPaid());
                amountObject.put("AMOUNTRECEIVED", "" + p.getSecondaryAmount());
                amountObject.put("TRANSACTIONTYPE", p.getReference());
                amountArray.put(amountObject);
            }
        }
        params.put("amountpaid", amountArray);
        JSONArray discArray = new JSONArray();
        for (PaymentDetails row : orderDiscounts) {
            JSONObject d = new JSONObject();
            d.put("QTY", "1");
            // New rows (-1) send an empty ID, and stored rows send their id.
            d.put("ID", "" + (row.getTimestamp() == -1 ? "" : row.getTimestamp()));
            // For type 1, this is the amount from the last computeTotals.
            d.put("DISCAMOUNT", "" + row.getExchangeRate());
            d.put("DISCOUNTID", "" + row.getPaymentTypeId());
            d.put("DISCDESCRIPTION", "" + row.getReference());
            discArray.put(d);
        }
        for (PaymentDetails row : itemDiscounts) {
            JSONObject d = new JSONObject();
            d.put("PRODUCTID", "" + row.getSecondaryAmount());
            d.put("QTY", "" + row.getChangeDue());
            d.put("ID", "" + (row.getTimestamp() == -1 ? "" : row.getTimestamp()));
            // The per-unit amount times the factor; the quantity goes separately in QTY.
            d.put("DISCAMOUNT", "" + nz(row.getExchangeRate(), 0) * nz(row.getAmountPaid(), 1));
            d.put("DISCOUNTID", "" + row.getPaymentTypeId());
            d.put("DISCDESCRIPTION", "" + row.getReference());
            // ITEMID is sent only for an index that points into items.
            if (row.getIndex() >= 0 && row.getIndex() < items.size()) d.put("ITEMID", "" + items.get(row.getIndex()).getItemId());
            discArray.put(d);
        }
        params.put("discounts", discArray);
        return params;
    }

    /**
     * Saves the order with its discounts; with close, also with its payments, which closes it. The
     * invoice is then queued for printing and the screen returns RESULT_OK (closed) or 160
     * (check printed).
     */
    private void sendOrder(final boolean close) {
        JSONObject json;
        try {
            json = buildOrderJson(close);
        } catch (Exception e) {
            AppController.showAlert(getString(R.string.appError), "" + e, this);
            return;
        }
        // The payload is left in the session before the request goes out.
        AppSession.getInstance().setJsonPayload(json);
        new RestApiClient2(this, AppConstants.putTransactionPath, json, definitions, "", new RestApiClient2.ApiCallback() {
            @Override
            public void onSuccess7(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                JSONObject res = response.optJSONObject("response");
                if (res != null && "OK".equals(res.optString("status"))) {
                    // Both keep their old values when the reply omits them; a take-away order gets
                    // its number here.
                    invoice = res.optString("invoice_nbr", invoice);
                    tableNumber = res.optString("tablenumber", tableNumber); // a take-away's number, for its tickets
                    // The session gets the discount rows before any later step can finish the
                    // screen.
                    storeSession();
                    // An open save only prints the check (160). A close goes through the rewards
                    // check-out when a customer is set, then the tip.
                    if (!close) {
                        printInvoice(160);
                    } else if (meritsCustomerId != null && !meritsCustomerId.isEmpty() && !meritsCustomerId.equals("0")) {
                        checkoutMerits();
                    } else {
                        sendTip();
                    }
                } else {
                    AppController.showAlert(getString(R.string.serverError), res == null ? "" : res.optString("message"), PayCloseManagement.this);
                }
            }

            @Override
            public void onError(String errMsg) {
                AppController.showAlert(getString(R.string.omega_soft), errMsg, PayCloseManagement.this);
            }
        });
    }

    /**
     * Closes the checked-in guest's rewards transaction on the paid invoice (points for the amount,
     * check-out), then goes on to the tip and the print whatever the rewards server answers.
     */
    private void checkoutMerits() {
        JSONObject body = meritsBody("userid", meritsCustomerId);
        try {
            body.put("invoice", "" + invoice);
            // The rewards amount is the order total, which includes service and tip.
            body.put("amount", "" + total);
        } catch (Exception ignored) {
        }
        new RestApiClient(this, AppConstants.checkoutTransactionPath, body, definitions, "", new RestApiClient.RestResponseCallback() {
            @Override
            public void onSuccess3(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                JSONObject res = response.optJSONObject("response");
                if (res != null) {
                    MeritsCheckoutResponse checkout = new GsonBuilder().create().fromJson(res.toString(), MeritsCheckoutResponse.class);
                    // The answer is only logged.
                    Log.d("MERITS_CHECKOUT", "programs: " + checkout.getPrograms());
                }
                // Success and failure both continue to the tip.
                sendTip();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(PayCloseManagement.this, error, Toast.LENGTH_SHORT).show();
                sendTip();
            }
        });
    }

    /** Adds the client tip to the closed invoice, as the older-sales screen sends a tip, then prints it. */
    private void sendTip() {
        // Without a tip, no request is made.
        if (tip == 0) {
            printInvoice(Activity.RESULT_OK);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("invoicenumber", "" + invoice);
        params.put("tip", "" + tip);
        new AsyncRestClient(this, AppConstants.olderSalesAddTipPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                printInvoice(Activity.RESULT_OK);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(PayCloseManagement.this, msg, Toast.LENGTH_SHORT).show();
                // A failed tip is reported, but the invoice still prints.
                printInvoice(Activity.RESULT_OK);
            }
        });
    }

    private void finishWith(int result) {
        // The caller gets the rewards state, invoice, table number and advance, whatever the
        // result code.
        setResult(result, new Intent().putExtra("MERITSAPPLIED", meritsApplied).putExtra("MERITSTOTALPOINTS", meritsTotalPoints)
                .putExtra("MERITSCUSTID", meritsCustomerId).putExtra("invoice", invoice).putExtra("tablenumber", tableNumber).putExtra("adw_amt", advance));
        finish();
        // No closing animation.
        overridePendingTransition(0, 0);
    }

    /** Fetches the invoice's print lines and queues them for the workstation's check printers. */
    private void printInvoice(final int result) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("invoicenumber", "" + invoice);
        params.put("menu", "" + AppController.getInstance().getOrderTypeName(definitions.getMenus(), AppController.resolveWorkstationCounter(definitions, signInService, source, 2, 0)));
        params.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());
        // 0 when the cart has no customer.
        params.put("customerid", cart.getTableNumber() != -1 ? cart.getTableNumber() : 0);
        new AsyncRestClient(this, AppConstants.jsonPrinterPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                InvoicePrint print = new GsonBuilder().create().fromJson(response.toString(), InvoicePrint.class);
                if (print.getMeta() != null && print.getMeta().getStatus().equals("OK")) {
                    // The take-away screen prints on workstation fields 3 and 4, the table screen
                    // on 1 and 2.
                    int field = action == 2 ? 3 : 1;
                    List<PrintListPOJO> printList = AppController.getInstance().loadPrintList();
                    // A paid order opens the drawer as the order screens' addPrintLists rule has it: a payment
                    // type with OPENCASHDRAWER -1, an employee with OPENCD 1; once for a printer named twice.
                    POJO_GC_EMPLOYEE employee = AppController.findEmployee(definitions, signInService);
                    boolean drawer = false;
                    for (PaymentDetails p : payments) {
                        // True when any payment's type has OpenCashDrawer -1.
                        for (POJO_SD_PAYMENTTYPE t : payTypes) drawer |= t.getPaymentId().intValue() == p.getPaymentTypeId() && Objects.equals(t.getOpenCashDrawer(), -1);
                    }
                    drawer &= result == Activity.RESULT_OK && employee != null && employee.getOpenCode() == 1;
                    String first = AppController.getInstance().getWorkstationField(field, definitions.getWorkstation());
                    // Two consecutive workstation fields: 1 and 2, or 3 and 4.
                    for (int f = field; f <= field + 1; f++) {
                        String printer = AppController.getInstance().getWorkstationField(f, definitions.getWorkstation());
                        PrintListPOJO job = new PrintListPOJO(printer, print.getResponse());
                        // Fields holding "P1" and "P1" give the drawer flag to the first job only;
                        // "P1" and "P2" give it to both.
                        job.setSent(drawer && (f == field || !printer.equals(first)));
                        // An empty field adds no job.
                        if (!printer.isEmpty()) printList.add(job);
                    }
                    AppController.getInstance().savePrintList(printList);
                } else {
                    Toast.makeText(PayCloseManagement.this, getString(R.string.res_status_not_ok_error_msg), Toast.LENGTH_SHORT).show();
                }
                // The screen finishes whether or not the print lines arrived.
                finishWith(result);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(PayCloseManagement.this, msg, Toast.LENGTH_SHORT).show();
                finishWith(result);
            }
        });
    }

    /** Hands the discount rows back to the caller in the lists it reads them from. */
    private void storeSession() {
        // Called after each successful save and before leaving by back, so the caller finds the
        // current rows either way.
        cart.setDiscountAmount(discount);
        cart.setWeight(tip);
        AppSession.getInstance().setPayments(itemDiscounts);
        AppSession.getInstance().setPendingPayments(orderDiscounts);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == discountButton) {
            chooseDiscount();
        }
        if (v == commandButton) {
            showCommands();
        }
        if (v == printButton) {
            // Saves the order open and prints the check.
            sendOrder(false);
        }
        if (v == clearButton) {
            // Removes only the payment rows; the advance still counts.
            payments.clear();
            refresh();
        }
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs even when nothing was saved, so discount changes made here still reach the caller.
        storeSession();
        // 5 outranks 25 when both changed; with neither, the result is RESULT_CANCELED.
        finishWith(discountsChanged ? 5 : meritsChanged ? 25 : Activity.RESULT_CANCELED);
    }
}
