/*
 * Drives the payment screen PayCloseManagement directly. Each test rebuilds in AppSession the cart
 * and items an order screen would leave; for a table order it also saves the order through
 * put_transaction first. It then starts the screen with the extras those screens pass. Tests type
 * amounts and tap pay types, menu commands and dialog rows. They check the totals text, the result
 * code and extras the screen finishes with, the orders ApiServer stored, the print queue, or the
 * rewards API. Helpers lay lists out by hand so getChildAt finds rows, and waitRunning moves the
 * looper clock forward so delayed work runs.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.merits.MeritsCheckedInGuestActivity;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;

/** The payment screen's jobs, started with the session and extras the take-away and table screens put. */
public class PaymentJobsTest extends AppTest {

    /** The cart and items as the take-away screen's addItemToOrder and applyBranchCurrency fill them (menu 1). */
    private void putTakeawayOrder(Object... idsAndQty) {
        // The cart reuses fields for currency data. Seat number holds the first branch's main
        // currency id and line number its second currency id. The loop copies each currency's
        // description, rate and digit count into comment, multiplier and sequence for the main
        // currency, and into unit name, unit factor and group id for the second.
        DefinitionsModal defs = AppController.getInstance().loadDefinition();
        OrderItemDetails cart = new OrderItemDetails();
        // The table number starts at -1; the on-account test later sets it to 1 to give the order
        // a customer.
        cart.setTableNumber(-1);
        cart.setSeatNumber(defs.getBranches().get(0).getMainCurrency());
        cart.setLineNumber(defs.getBranches().get(0).getSecondCurrency());
        for (POJO_GC_CURRENCY c : defs.getCurrency()) {
            if (cart.getSeatNumber() == c.getId()) {
                cart.setComment(c.getDescription());
                cart.setMultiplier(c.getRate());
                cart.setSequence(c.getDigitNumber());
            }
            if (cart.getLineNumber() == c.getId()) {
                cart.setUnitName(c.getDescription());
                cart.setUnitFactor(c.getRate());
                cart.setGroupId(c.getDigitNumber());
            }
        }
        List<OrderItem> items = new ArrayList<>();
        // idsAndQty is read in pairs: an Integer product id, then a Double quantity. The casts
        // fail for other boxed types, so quantities must be written as 2.0, not 2. An id that
        // matches no sales item adds no line. Item ids come out as 1000, 1002 and so on, from 1000
        // + i.
        for (int i = 0; i < idsAndQty.length; i += 2) {
            for (POJO_SD_SALESITEMS s : defs.getSalesItems()) {
                if (s.getIdBranchId().intValue() == (Integer) idsAndQty[i]) {
                    OrderItem o = new OrderItem();
                    o.setDescription(s.getDescription());
                    o.setProductId(s.getIdBranchId());
                    o.setItemId(1000 + i);
                    o.setMenuId(1);
                    o.setQuantity((Double) idsAndQty[i + 1]);
                    // Every line gets a tip amount of 1.0 and takes the item's first price level
                    // as its unit price.
                    o.setTipAmount(1.0);
                    o.setItemRemark("");
                    o.setSlGroup(s.getSlGroup());
                    o.setSlFunction(s.getSlFunction());
                    o.setPrintout1(s.getPrintout1());
                    o.setPrintout2(s.getPrintout2());
                    o.setUnitPrice(s.getPriceLevel1());
                    items.add(o);
                }
            }
        }
        // The payment screen is started after this, and it reads the order from these session
        // values, so all three must be set first.
        AppSession.getInstance().setCart(cart);
        AppSession.getInstance().setItems(items);
        AppSession.getInstance().setDefinitions(defs);
    }

    private PayCloseManagement startTakeawayPayment(Object... idsAndQty) throws Exception {
        // No invoice extra is passed, unlike startTablePayment, and nothing is saved on the server
        // before the payment.
        signInAndPut(idsAndQty);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayCloseManagement.class);
        i.putExtra("scr_F", 2);
        i.putExtra("Action", 2);
        return start(i);
    }

    private void signInAndPut(Object... idsAndQty) throws Exception {
        // Sends Robolectric's log output to standard output, so the screen's logging appears with
        // the test output.
        ShadowLog.stream = System.out;
        activateDevice();
        signIn(1, "1234");
        putTakeawayOrder(idsAndQty);
    }

    /**
     * A table order as the table screen keeps it: saved on the stand-in (put_transaction, status 0, as its
     * buildOrderJson sends), then handed to the payment screen with launchPayment's extras.
     */
    private PayCloseManagement startTablePayment(int table, Object... idsAndQty) throws Exception {
        signInAndPut(idsAndQty);
        // Clears any discounts left in the session so the table order starts without one.
        AppSession.getInstance().setDiscounts(new ArrayList<>()); // the table's own, none
        // Every field is sent as a string, and the session key travels in the body as x-session
        // rather than as a request header.
        JSONObject save = new JSONObject().put("type", "TABLE").put("status", "0").put("table_nbr", "" + table)
                .put("invoice_nbr", "0").put("workstationid", "1").put("x-session", AppController.getInstance().loadActiveUser().getUserKey());
        JSONArray lines = new JSONArray();
        for (OrderItem o : AppSession.getInstance().getItems()) {
            lines.put(new JSONObject().put("PRODUCTID", "" + o.getProductIdValue()).put("QTY", "" + o.getQuantity())
                    .put("UNITPRICE", "" + o.getUnitPriceValue()).put("ID", "" + o.getItemId()).put("DESCRIPTION", o.getDescription()));
        }
        save.put("items", lines);
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@?", AppConstants.putTransactionPath)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(save.toString().getBytes(StandardCharsets.UTF_8));
        // The save must succeed, because the invoice extra below is read from the newest stored
        // order, which is this one.
        assertEquals(200, c.getResponseCode());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayCloseManagement.class);
        i.putExtra("scr_F", 1);
        i.putExtra("Action", 1);
        i.putExtra("invoice", lastOrder().get("INVOICENUMBER").getAsString());
        i.putExtra("ord", "" + table);
        // Merits fields are zero and no check was printed or reprinted, with no advance amount, so
        // the screen starts from a plain open table.
        i.putExtra("MERITSAPPLIED", "0");
        i.putExtra("MERITSTOTALPOINTS", "0");
        i.putExtra("MERITSCUSTID", "0");
        i.putExtra("printedCheck", false);
        i.putExtra("reprintCheck", false);
        i.putExtra("adw_amt", 0.0);
        return start(i);
    }

    private static PayCloseManagement start(Intent i) {
        PayCloseManagement screen = Robolectric.buildActivity(PayCloseManagement.class, i).setup().get();
        // Once setup has run, the choreographer is paused, and the pay-type list is measured and
        // laid out once by hand so that pay() can reach its rows by child index.
        ShadowChoreographer.setPaused(true);
        RecyclerView pay = screen.findViewById(R.id.pay_recycler);
        pay.measure(0, 0);
        pay.layout(0, 0, 1000, 2000);
        return screen;
    }

    private static String totals(PayCloseManagement screen) {
        return ((TextView) screen.findViewById(R.id.totals_text)).getText().toString();
    }

    /** Taps a row of a list a dialog shows. */
    private static void tapRow(int listId, int position) {
        // Measuring with 0 passes unspecified specs, and the fixed layout box then creates the
        // child views, so position counts laid-out children.
        RecyclerView list = (RecyclerView) dialogView(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(position).performClick();
        // Idling after the click lets the work the click posted finish before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the pay-command menu and taps one of its buttons. */
    private static void command(PayCloseManagement screen, int buttonId) {
        // The command button opens a menu dialog, and the button inside it is found through
        // dialogView as the newest showing view with that id.
        screen.findViewById(R.id.action_cmd).performClick();
        dialogView(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the dialog shown last that has this id. */
    private static View dialogView(int id) {
        // Dialogs are searched from the newest back and dismissed ones are skipped, so when
        // stacked dialogs share an id the top showing one is used. Throwing AssertionError when
        // none matches lets hasDialog turn absence into false.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).findViewById(id);
            if (shown.get(i).isShowing() && v != null) return v;
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /**
     * Types the amount, then taps pay-type row typePosition. Tests pass an empty amount to pay the
     * whole balance; in the tip test, for example, the 2.00 total is stored as paid.
     */
    private static void pay(PayCloseManagement screen, String amount, int typePosition) throws Exception {
        ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
        ((RecyclerView) screen.findViewById(R.id.pay_recycler)).getChildAt(typePosition).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, letting the main looper's clock run too (delayed messages). */
    private static void waitRunning(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each turn moves the main looper's clock 20 ms forward so delayed messages fire, then
        // sleeps 20 ms of real time for background work. The wait fails after 20 seconds of wall
        // time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private JsonObject lastOrder() {
        // With no order stored this asks for index -1 and throws, so callers must first save or
        // pay an order.
        JsonArray orders = ApiServer.api().storedOrders();
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void takeAwayPaidInCashWithChangeIsClosedAndItsInvoiceQueued() throws Exception {
        PayCloseManagement screen = startTakeawayPayment(101, 2.0, 302, 1.0);
        // Cash is row 0; receiving 20 on an 11.00 order makes the change dialog show 20 − 11 =
        // 9.00, and the payment stores 11 paid and 20 received.
        pay(screen, "20", 0);
        assertEquals("9.00", ((TextView) dialogView(R.id.mainCurreny)).getText().toString());
        dialogView(R.id.ok_btn).performClick();
        waitRunning(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject order = lastOrder();
        assertEquals(1, order.get("CLOSED").getAsInt());
        JsonObject payment = order.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(11.0, payment.get("AMOUNTPAID").getAsDouble(), 0.001);
        assertEquals(20.0, payment.get("AMOUNTRECEIVED").getAsDouble(), 0.001);
        assertEquals(2, AppController.getInstance().loadPrintList().size());
        assertTrue(AppController.getInstance().loadPrintList().get(0).isSent()); // CASH opens the manager's drawer
        assertFalse(AppController.getInstance().loadPrintList().get(1).isSent()); // once: the same printer
    }

    @Test
    public void taxAndServiceAreChargedOnlyWhereTheEmployeesRoleHasTheirConfigs() throws Exception {
        activateDevice();
        // A fresh cart is built for each employee, so the two runs price the same order
        // independently.
        for (int employee : new int[]{2, 1}) { // the waiter's role has no TAX1 or service (30) config, the manager's has
            signIn(employee, employee == 1 ? "1234" : "2222");
            putTakeawayOrder(501, 1.0, 1003, 1.0); // the Catering Tray, in the taxed group; Fries, in a service group
            // The price is changed after the items are put and before the screen starts, so the
            // totals are computed from 20.0.
            AppSession.getInstance().getItems().get(0).setUnitPrice(20.0); // its open price
            // Only Action 1 is passed here, with no scr_F and no invoice.
            String totals = totals(start(new Intent(RuntimeEnvironment.getApplication(), PayCloseManagement.class).putExtra("Action", 1)));
            assertEquals(totals, employee == 1, totals.contains("VAT: 2.20"));
            assertEquals(totals, employee == 1, totals.contains("Service: 0.42")); // 10 % of Fries 2.00 + VAT 2.20, as the order screens
        }
    }

    @Test
    public void partPaidByCardStaysOpenUntilAChequePaysTheRest() throws Exception {
        PayCloseManagement screen = startTakeawayPayment(101, 2.0, 302, 1.0);
        // Card is row 1; paying 5 of 11.00 leaves a balance of 11 − 5 = 6.00, keeps the screen
        // open, and stores no order yet.
        pay(screen, "5", 1);
        ((EditText) dialogView(R.id.et_cc)).setText("4111111111111111");
        ((EditText) dialogView(R.id.et_exp)).setText("12/30");
        dialogView(R.id.button_confirm).performClick();
        assertTrue(totals(screen), totals(screen).contains("Balance: 6.00"));
        assertFalse(screen.isFinishing());
        assertEquals(0, ApiServer.api().storedOrders().size());
        // Row 4 with an empty amount opens the cheque dialog, whose amount field takes the cheque
        // number. The remaining 6.00 then closes the order, with the two payments stored in the
        // order they were made.
        pay(screen, "", 4);
        ((EditText) dialogView(R.id.et_amount)).setText("778899");
        dialogView(R.id.button_confirm).performClick();
        waitRunning(screen::isFinishing);
        JsonArray payments = lastOrder().getAsJsonArray("payments");
        assertEquals(1, lastOrder().get("CLOSED").getAsInt());
        assertEquals("VISA 4111111111111111", payments.get(0).getAsJsonObject().get("TRANSACTIONTYPE").getAsString());
        assertEquals(5.0, payments.get(0).getAsJsonObject().get("AMOUNTPAID").getAsDouble(), 0.001);
        assertEquals("CHEQUE 778899", payments.get(1).getAsJsonObject().get("TRANSACTIONTYPE").getAsString());
        assertEquals(6.0, payments.get(1).getAsJsonObject().get("AMOUNTPAID").getAsDouble(), 0.001);
    }

    @Test
    public void tableOrderPaidInEurosAfterTheExchangeViewIsClosedOnTheStandIn() throws Exception {
        // Product 201 × 1 and 303 × 2 come to 16.50, as the payment stored below confirms.
        PayCloseManagement screen = startTablePayment(7, 201, 1.0, 303, 2.0);
        String invoice = lastOrder().get("INVOICENUMBER").getAsString();
        assertEquals(0, lastOrder().get("CLOSED").getAsInt());
        // The exchange-value view lists the rates, and row 1 shows 17.93; it is cancelled before
        // any payment is made.
        command(screen, R.id.action_ex_value);
        RecyclerView rates = (RecyclerView) dialogView(R.id.group_recycler);
        rates.measure(0, 0);
        rates.layout(0, 0, 1000, 2000);
        assertEquals("17.93", ((TextView) rates.getChildAt(1).findViewById(R.id.price)).getText().toString());
        dialogView(R.id.action_cancel).performClick();
        // Row 3 pays 20 in the other currency; the payment stores 18.4 received against 16.5 paid,
        // and the change shown is 18.4 − 16.5 = 1.90.
        pay(screen, "20", 3);
        assertEquals("1.90", ((TextView) dialogView(R.id.mainCurreny)).getText().toString());
        dialogView(R.id.ok_btn).performClick();
        waitRunning(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject order = lastOrder();
        // Paying closes the invoice saved before the screen started, rather than storing a new
        // one.
        assertEquals(invoice, order.get("INVOICENUMBER").getAsString());
        assertEquals(1, order.get("CLOSED").getAsInt());
        JsonObject payment = order.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(16.5, payment.get("AMOUNTPAID").getAsDouble(), 0.001);
        assertEquals(18.4, payment.get("AMOUNTRECEIVED").getAsDouble(), 0.001);
    }

    @Test
    public void onAccountNeedsTheOrdersCustomer() throws Exception {
        PayCloseManagement screen = startTakeawayPayment(204, 1.0, 304, 2.0);
        // Row 2 pays on account; with no customer on the cart it shows the required-customer
        // message and stores no order.
        pay(screen, "", 2);
        assertEquals(screen.getString(R.string.payment_customer_required), shownMessage());
        assertEquals(0, ApiServer.api().storedOrders().size());
        AppSession.getInstance().getCart().setTableNumber(1); // the customer the order screen's customer search sets
        pay(screen, "", 2);
        waitRunning(screen::isFinishing);
        // The stored order carries customer 1 and records the 12.50 total as paid.
        assertEquals(1, lastOrder().get("CUSTID").getAsInt());
        assertEquals(12.5, lastOrder().getAsJsonArray("payments").get(0).getAsJsonObject().get("AMOUNTPAID").getAsDouble(), 0.001);
    }

    private static String shownMessage() {
        // android.R.id.message is where a standard alert dialog shows its text, and the newest
        // showing one is read.
        TextView message = (TextView) dialogView(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void orderAndItemDiscountsGoBackToTheOrderScreenAndAPercentAbove100IsRefused() throws Exception {
        PayCloseManagement screen = startTakeawayPayment(101, 2.0, 302, 1.0);
        screen.findViewById(R.id.action_discount).performClick();
        tapRow(R.id.disc_type_listView, 2); // OPEN %, typed
        EditText percent = (EditText) dialogView(R.id.et_amount);
        percent.setText("150");
        // Typing 150 is capped to 100, and the field shows the error "it is Max.".
        assertEquals("100", percent.getText().toString());
        assertEquals("it is Max.", percent.getError().toString());
        percent.setText("10");
        // Row 0 confirms the discount with the 10 typed.
        tapRow(R.id.disc_type_listView, 0);
        // Clicks on a screen are throttled to one a second, so the test waits before opening the
        // discount menu again.
        Thread.sleep(1100);
        screen.findViewById(R.id.action_discount).performClick();
        tapRow(R.id.disc_type_listView, 3); // ITEM 50%, fixed
        tapRow(R.id.disc_type_listView, 0);
        RecyclerView lines = (RecyclerView) dialogView(R.id.item_dis_recycler);
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 2000);
        lines.getChildAt(0).findViewById(R.id.minus).performClick(); // 2 Hummus down to 1
        lines.getChildAt(0).performClick();
        dialogView(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both discounts together take 3.35 off the 11.00 order, leaving 11.00 − 3.35 = 7.65.
        assertTrue(totals(screen), totals(screen).contains("Discount: 3.35") && totals(screen).contains("Total: 7.65"));
        screen.findViewById(R.id.action_back).performClick();
        // Back returns result code 5, and the session keeps the pending payments and payments read
        // below.
        assertEquals(5, shadowOf(screen).getResultCode());
        assertEquals(1.1, AppSession.getInstance().getPendingPayments().get(0).getExchangeRate(), 0.001);
        assertEquals(1.0, AppSession.getInstance().getPayments().get(0).getChangeDue(), 0.001);
    }

    @Test
    public void clientTipAndAllPricesZeroChangeTheTotalPaid() throws Exception {
        PayCloseManagement screen = startTakeawayPayment(101, 2.0, 302, 1.0);
        ((EditText) screen.findViewById(R.id.et_amount)).setText("2");
        // The client-tip command takes the typed 2 as the tip: 11.00 + 2 = 13.00.
        command(screen, R.id.action_cltip);
        assertTrue(totals(screen), totals(screen).contains("Total: 13.00"));
        Thread.sleep(1100);
        screen.findViewById(R.id.action_discount).performClick();
        tapRow(R.id.disc_type_listView, 3); // ITEM 50%, fixed
        tapRow(R.id.disc_type_listView, 0);
        tapRow(R.id.item_dis_recycler, 0); // 2 Hummus
        dialogView(R.id.button_confirm).performClick();
        // The 50 % item discount on the two lines of product 101 brings 13.00 down to 8.50.
        assertTrue(totals(screen), totals(screen).contains("Total: 8.50"));
        Thread.sleep(1100);
        screen.findViewById(R.id.action_discount).performClick();
        tapRow(R.id.disc_type_listView, 1); // OPEN DISCOUNT, an amount
        ((EditText) dialogView(R.id.et_amount)).setText("3");
        tapRow(R.id.disc_type_listView, 0);
        // The open amount discount of 3 brings 8.50 down to 5.50.
        assertTrue(totals(screen), totals(screen).contains("Total: 5.50"));
        command(screen, R.id.action_allprice_zero); // no price left to discount
        // Only the 2.00 tip is left once every price is zero.
        assertTrue(totals(screen), totals(screen).contains("Total: 2.00"));
        pay(screen, "", 0);
        waitRunning(screen::isFinishing);
        JsonObject order = lastOrder();
        // The stored order has a subtotal of 0, a tip of 2 and 2 paid in cash.
        assertEquals(0.0, order.get("SUBTOTAL").getAsDouble(), 0.001);
        assertEquals(2.0, order.get("tip").getAsDouble(), 0.001);
        assertEquals(2.0, order.getAsJsonArray("payments").get(0).getAsJsonObject().get("AMOUNTPAID").getAsDouble(), 0.001);
    }

    @Test
    public void advancePaymentIsSavedOnTheTableOrderAndCleared() throws Exception {
        // Table 8 totals 16.50.
        PayCloseManagement screen = startTablePayment(8, 201, 1.0, 303, 2.0);
        ((EditText) screen.findViewById(R.id.et_amount)).setText("5");
        command(screen, R.id.action_adw_pay);
        // An advance of 5 leaves 16.50 − 5 = 11.50, and the saved order lists it as an amount of
        // 5.
        waitRunning(() -> totals(screen).contains("Balance: 11.50"));
        assertEquals(5.0, lastOrder().getAsJsonArray("amounts").get(0).getAsJsonObject().get("AMOUNT").getAsDouble(), 0.001);
        command(screen, R.id.action_adw_pay); // the amount left empty: the 5.00 paid stays
        ((EditText) screen.findViewById(R.id.et_amount)).setText("1");
        command(screen, R.id.action_adw_pay);
        // A further advance of 1 adds to the first, giving 16.50 − 6 = 10.50.
        waitRunning(() -> totals(screen).contains("Balance: 10.50"));
        command(screen, R.id.action_adw_pay_clear);
        // Clearing restores the full 16.50 and empties the order's amounts on the server.
        waitRunning(() -> totals(screen).contains("Balance: 16.50"));
        assertEquals(0, lastOrder().getAsJsonArray("amounts").size());
    }

    @Test
    public void meritsCheckInByPhoneChoosesAmongItsUsersAndDiscountsTheOrder() throws Exception {
        PayCloseManagement screen = startTablePayment(9, 201, 1.0, 303, 2.0);
        command(screen, R.id.action_merits);
        // Checks in manually by phone number; the number matches several users, so a list of them
        // is shown.
        dialogView(R.id.manuelcheckinbtn).performClick();
        ((android.widget.RadioButton) dialogView(R.id.phonenumberRB)).setChecked(true);
        ((EditText) dialogView(R.id.etvalue)).setText("70111222");
        dialogView(R.id.checkinBtn).performClick();
        waitRunning(() -> hasDialog(R.id.customers_recycler));
        tapRow(R.id.customers_recycler, 1); // Nadia, 10 %
        // The chosen user's 10 % of 16.50 gives a discount of 1.65.
        waitRunning(() -> totals(screen).contains("Discount: 1.65"));
        screen.findViewById(R.id.action_back).performClick();
        // Back returns 25, with the chosen user's id "3" as MERITSCUSTID.
        assertEquals(25, shadowOf(screen).getResultCode());
        assertEquals("3", shadowOf(screen).getResultIntent().getStringExtra("MERITSCUSTID"));
    }

    @Test
    public void checkedInGuestsAreListedRefreshedAndForcedOut() throws Exception {
        PayCloseManagement screen = startTablePayment(9, 201, 1.0);
        command(screen, R.id.action_merits);
        dialogView(R.id.checkedinguestsbtn).performClick();
        // The one-element array lets the polling lambda keep the intent it found.
        Intent[] next = new Intent[1];
        waitRunning(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        MeritsCheckedInGuestActivity guests = Robolectric.buildActivity(MeritsCheckedInGuestActivity.class, next[0]).setup().get();
        RecyclerView list = guests.findViewById(R.id.customers_Recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the first guest selects it, and the relayout below redraws the row as selected.
        list.getChildAt(0).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000); // the next frame rebinds the tapped row as selected
        guests.findViewById(R.id.forcecheckoutBtn).performClick();
        waitRunning(() -> list.getAdapter().getItemCount() == 1);
        // Asks the rewards API for check-ins and expects only guest 2 to remain.
        JsonArray checkedIn = new Gson().fromJson(getRewards("pos/GetCheckins"), JsonObject.class).getAsJsonArray("response");
        assertEquals(1, checkedIn.size());
        assertEquals(2, checkedIn.get(0).getAsJsonObject().get("id").getAsInt());
        guests.findViewById(R.id.refreshBtn).performClick();
        // After a refresh the list still has one guest, and that guest is bound to a row.
        waitRunning(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
    }

    @Test
    public void noServiceAndAddServiceTakeTheServiceGroupsChargeOffAndOn() throws Exception {
        PayCloseManagement screen = startTakeawayPayment(101, 2.0, 1003, 3.0); // Fries: EXTRAS, a service group; 10 %
        // Items of 15.00 plus 0.60 service give 15.60.
        assertTrue(totals(screen), totals(screen).contains("Service: 0.60") && totals(screen).contains("Total: 15.60")); // config 30
        command(screen, R.id.action_no_service);
        assertTrue(totals(screen), !totals(screen).contains("Service") && totals(screen).contains("Total: 15.00"));
        // Adding the service back means the cash payment stores service 0.6 and a grand total of
        // 15.6.
        command(screen, R.id.action_add_service);
        pay(screen, "", 0);
        waitRunning(screen::isFinishing);
        assertEquals(0.6, lastOrder().get("service").getAsDouble(), 0.001);
        assertEquals(15.6, lastOrder().get("GRANDTOTAL").getAsDouble(), 0.001);
    }

    @Test
    public void printedCheckSavesTheTableOrderOpenAndQueuesIt() throws Exception {
        PayCloseManagement screen = startTablePayment(10, 201, 1.0, 303, 2.0);
        // Printing the check finishes with result 160 and leaves the table order open.
        screen.findViewById(R.id.action_print).performClick();
        waitRunning(screen::isFinishing);
        assertEquals(160, shadowOf(screen).getResultCode());
        assertEquals(0, lastOrder().get("CLOSED").getAsInt());
        String queued = new Gson().toJson(AppController.getInstance().loadPrintList());
        assertEquals(queued, 1, AppController.getInstance().loadPrintList().size()); // the workstation's check printer
        // The single job goes to address "1" and lists the lines with the 16.50 total.
        assertTrue(queued, queued.contains("\"ipAddress\":\"1\"") && queued.contains("2 Fresh Orange Juice") && queued.contains("TOTAL: 16.50"));
    }

    @Test
    public void meritsCheckInByUserIdRefusesAnUnknownIdAndDiscountsTheOrder() throws Exception {
        PayCloseManagement screen = startTablePayment(11, 201, 1.0, 303, 2.0);
        // Each id is a new check-in. Id 9 fails with the server message and gives no discount. Id
        // 1 gives 5 % of 16.50 = 0.825, shown starting "0.8". Id 3 replaces it with 10 % = 1.65
        // instead of adding to it.
        for (String id : new String[]{"9", "1", "3"}) {
            command(screen, R.id.action_merits);
            dialogView(R.id.manuelcheckinbtn).performClick();
            ((EditText) dialogView(R.id.etvalue)).setText(id); // the user-id choice is the default
            dialogView(R.id.checkinBtn).performClick();
            if (id.equals("9")) {
                waitRunning(() -> hasDialog(android.R.id.message));
                assertEquals(screen.getString(R.string.server_res_failed_msg), shownMessage());
                assertFalse(totals(screen).contains("Discount"));
            } else { // Karim, 5 %, then Nadia, 10 %, in its place
                waitRunning(() -> totals(screen).contains(id.equals("1") ? "Discount: 0.8" : "Discount: 1.65"));
            }
            // Waits out the one-second click throttle before the next command.
            Thread.sleep(1100);
        }
        // Cash pays 16.50 − 1.65 = 14.85, and the screen returns the last checked-in id "3".
        pay(screen, "", 0);
        waitRunning(screen::isFinishing);
        assertEquals("3", shadowOf(screen).getResultIntent().getStringExtra("MERITSCUSTID"));
        String nadia = getRewards("pos/GetCheckinUser?userid=3"); // checked out, a point for the 14.85 paid
        // The user ends with 61.0 points and no longer appears among the check-ins.
        assertTrue(nadia, nadia.contains("\"points\":61.0") && !getRewards("pos/GetCheckins").contains("Nadia"));
    }

    private static String getRewards(String path) throws Exception {
        // Replaces the @@? placeholder with the path and appends merchantid=1, using & when the
        // path already has a query and ? otherwise, then reads the whole body.
        try (java.util.Scanner in = new java.util.Scanner(new URL(AppConstants.topMeritsApiUrl.replace("@@?", path + (path.contains("?") ? "&" : "?") + "merchantid=1")).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static boolean hasDialog(int id) {
        // Turns the lookup's AssertionError into false, so it can serve as a polling condition.
        try {
            dialogView(id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }
}
