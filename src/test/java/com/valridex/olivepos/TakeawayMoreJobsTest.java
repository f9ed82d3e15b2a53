/*
 * Robolectric tests that drive the take-away screen through its views and check both what it shows
 * and what the stub server recorded in ApiServer.api(). Each test opens the screen as a signed-in
 * employee with the inherited open. It then taps grid tiles, command-menu options and dialog keys,
 * found by the text they display. After each action the main looper is idled, so posted work has
 * run before the assertions. Clicks that repeat within a second are spaced with the inherited
 * click or a 1.1 s sleep, because the screens accept one click a second.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valridex.olivepos.orders.takeAway.Takeawayhome;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiServer;

/** More take-away jobs: void, customer, refund, modifiers, taxes and the command menu's options. */
public class TakeawayMoreJobsTest extends TakeawayScreenTest {

    /**
     * Uses the default anyTag of false, so only views tagged "number_button" (the keypad keys) can
     * match.
     */
    private static View find(View v, String text) {
        return find(v, text, false);
    }

    private static View find(View v, String text, boolean anyTag) {
        // The text must match exactly, and the tag check stops a label such as "1" elsewhere in
        // the dialog from being pressed instead of the key.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && (anyTag || "number_button".equals(v.getTag()))) {
            return v;
        }
        // Searches depth first and returns the first match in child order, or null when nothing
        // matches; the instanceof test in the loop condition makes leaf views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text, anyTag);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Types a value on a dialog's keypad and presses its done key. */
    private static void key(Dialog d, String value) {
        // Clears the field first, so a second call on the same dialog (the waiter test types "2"
        // and then "1") replaces the typed value instead of appending to it.
        d.findViewById(R.id.t9_key_cl).performClick();
        for (char c : value.toCharArray()) {
            // Each character is looked up among the keypad keys; a character that has no key makes
            // find return null and throws here.
            find(d.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
        d.findViewById(R.id.t9_key_next).performClick();
        // Lets the done key's handling run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(Activity screen) {
        // Counts adapter items rather than children, so the result does not depend on whether the
        // list has been laid out.
        return ((RecyclerView) screen.findViewById(R.id.takeaway_orders)).getAdapter().getItemCount();
    }

    private static String shownText() {
        StringBuilder b = new StringBuilder();
        // getShownDialogs also returns dialogs that have since been dismissed, so only those still
        // showing add their text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            b.append(d.isShowing() ? dump(d.getWindow().getDecorView()) : "");
        }
        return b.toString();
    }

    private static void command(Activity screen, String option) throws InterruptedException {
        click(screen, R.id.cmd);
        Dialog commands = shown(R.id.cmd_recycler);
        // open pauses the choreographer, so no frame fires this view's global-layout listeners;
        // they are run by hand before the options list is tapped.
        commands.findViewById(R.id.optionsView).getViewTreeObserver().dispatchOnGlobalLayout();
        tap(commands.findViewById(R.id.cmd_recycler), option);
    }

    @Test
    public void waiterLeavesAfterTheManagersCodeAndTheUnpaidOrderIsNotVoided() throws Exception {
        Takeawayhome screen = open(2, "2222");
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Cola");
        click(screen, R.id.closeView); // into the payment screen, and back without paying: nothing was saved
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Cancelling the result plays the user backing out of the payment screen without paying.
        shadowOf(screen).receiveResult(pay, Activity.RESULT_CANCELED, null);
        click(screen, R.id.menu_icon);
        Dialog code = shown(R.id.t9_key_next);
        // Employee 2 is the signed-in waiter, so this code is refused.
        key(code, "2"); // the waiter's own code
        waitFor(() -> shownText().contains("Invalid code."));
        // A refused code must not open the void list.
        assertNull(shown(R.id.void_recycler));
        key(code, "1"); // the manager's: leaving is confirmed, there is no saved invoice to void
        waitFor(() -> shownText().contains("Are you sure?"));
        assertNull(shown(R.id.void_recycler));
        // Nothing reached the server, because the order was never paid.
        assertEquals(0, ApiServer.api().storedOrders().size());
    }

    @Test
    public void chosenCustomerIsShownAndSentWithTheOrder() throws Exception {
        Takeawayhome screen = open(1, "1234");
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Cola");
        command(screen, "Customers");
        Dialog search = shown(R.id.search_recycler);
        ((EditText) search.findViewById(R.id.searchView)).setText("Haddad");
        RecyclerView found = search.findViewById(R.id.search_recycler);
        // Search results arrive asynchronously, so the test waits for exactly one match before
        // tapping.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        tap(found, "Karim");
        assertEquals("Karim Haddad", text(screen, R.id.action_cust));
        click(screen, R.id.cashView);
        waitFor(() -> ApiServer.api().storedOrders().size() == 1);
        JsonObject order = ApiServer.api().storedOrders().get(0).getAsJsonObject();
        // The stored order carries the chosen customer's id and full name.
        assertEquals(1, order.get("CUSTID").getAsInt());
        assertEquals("Karim Haddad", order.get("CUSTOMERNAME").getAsString());
    }

    @Test
    public void refundWithAReasonIsPaidBackInThePaymentScreen() throws Exception {
        Takeawayhome screen = open(1, "1234");
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Cola");
        command(screen, "Refund");
        Dialog reasons = shown(R.id.refund_recycler);
        reasons.findViewById(R.id.button_confirm).performClick(); // no reason chosen: refused
        // Without a reason the dialog stays open.
        assertTrue(reasons.isShowing());
        tap(reasons.findViewById(R.id.refund_recycler), "WRONG ITEM");
        // Waits out the one-click-a-second limit, so the confirm is not swallowed right after the
        // reason tap.
        Thread.sleep(1100);
        reasons.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Robolectric does not start the next activity itself, so the payment screen is built from
        // the intent the take-away screen started.
        PayCloseManagement payScreen = Robolectric.buildActivity(PayCloseManagement.class, pay).setup().get();
        tap(payScreen.findViewById(R.id.pay_recycler), "CASH");
        waitFor(payScreen::isFinishing);
        JsonObject order = ApiServer.api().storedOrders().get(0).getAsJsonObject();
        // Hummus alone totals 4.5 in the open-price test, so the two lines' 6.5 is stored as -6.5.
        assertEquals(-6.5, order.get("GRANDTOTAL").getAsDouble(), 0.001);
        for (int i = 0; i < 2; i++) {
            JsonObject line = order.getAsJsonArray("items").get(i).getAsJsonObject();
            // Each refunded line has quantity -1 and the chosen reason as its kitchen remark.
            assertEquals(-1.0, line.get("QTY").getAsDouble(), 0.001);
            assertEquals("WRONG ITEM", line.get("KITCHENREMARK").getAsString());
        }
    }

    @Test
    public void modifierChosenInTheBurgersDialogFollowsIt() throws Exception {
        Takeawayhome screen = open(1, "1234");
        tap(screen.findViewById(R.id.takeaway_screens), "Beef Burger");
        Dialog modifiers = shown(R.id.group_recycler);
        RecyclerView list = modifiers.findViewById(R.id.group_recycler);
        // The dialog's rows only exist as child views after a layout pass.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (dump(list.getChildAt(i)).startsWith("Extra Cheese")) {
                // The click goes to the row's name view, not to the row itself.
                list.getChildAt(i).findViewById(R.id.name).performClick();
            }
        }
        modifiers.findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The displayed total includes the chosen modifier.
        assertEquals("12.50", text(screen, R.id.action_main_cur));
        click(screen, R.id.cashView);
        waitFor(() -> ApiServer.api().storedOrders().size() == 1);
        StringBuilder lines = new StringBuilder();
        for (com.google.gson.JsonElement l : ApiServer.api().storedOrders().get(0).getAsJsonObject().getAsJsonArray("items")) {
            lines.append(l.getAsJsonObject().get("DESCRIPTION").getAsString()).append(";");
        }
        // Fries comes with the burger without being picked, and the modifier is stored after the
        // burger's lines.
        assertEquals("Beef Burger;Fries;Extra Cheese;", lines.toString());
    }

    @Test
    public void openPriceItemTakesTheTypedPriceAndItsGroupsTax() throws Exception {
        Takeawayhome screen = open(1, "1234");
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Catering Tray");
        Dialog price = shown(R.id.button_confirm);
        // Types the price on the keypad, but the price is only taken when the confirm button is
        // pressed below.
        key(price, "100");
        price.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid, "Hummus");
        // 100 for the tray plus 4.50 for Hummus gives 104.50, shown before tax.
        assertEquals("104.50", text(screen, R.id.action_main_cur));
        click(screen, R.id.cashView);
        waitFor(() -> ApiServer.api().storedOrders().size() == 1);
        JsonObject order = ApiServer.api().storedOrders().get(0).getAsJsonObject();
        assertEquals(100.0, order.getAsJsonArray("items").get(0).getAsJsonObject().get("UNITPRICE").getAsDouble(), 0.001);
        // 11 % of the tray's 100 gives 11, and Hummus adds no tax, so the total is 104.5 + 11 =
        // 115.5.
        assertEquals(11.0, order.get("tax1").getAsDouble(), 0.001); // VAT 11 % on the taxed group only
        assertEquals(115.5, order.get("GRANDTOTAL").getAsDouble(), 0.001);
        // Waits for the saved order to clear from the list, so the next tap starts a new order.
        waitFor(() -> rows(screen) == 0);
        tap(grid, "Hummus"); // the next order has nothing taxed: no tax is left over from this one
        click(screen, R.id.cashView);
        waitFor(() -> ApiServer.api().storedOrders().size() == 2);
        JsonObject next = ApiServer.api().storedOrders().get(1).getAsJsonObject();
        assertEquals(0.0, next.get("tax1").getAsDouble(), 0.001);
        // Only Hummus is left: 4.5 with a tax of 0.
        assertEquals(4.5, next.get("GRANDTOTAL").getAsDouble(), 0.001);
    }

    /** Types into a dialog's amount field and confirms. */
    private static void amount(int layoutView, String value) {
        Dialog d = shown(layoutView);
        ((EditText) d.findViewById(R.id.et_amount)).setText(value);
        d.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestCountOfTheCommandMenuIsSentWithTheOrder() throws Exception {
        Takeawayhome screen = open(1, "1234");
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Cola");
        command(screen, "No customer");
        // The "No customer" option asks for a guest count, which is stored as CUSTNB.
        amount(R.id.et_amount, "3");
        click(screen, R.id.cashView);
        waitFor(() -> ApiServer.api().storedOrders().size() == 1);
        assertEquals(3, ApiServer.api().storedOrders().get(0).getAsJsonObject().get("CUSTNB").getAsInt());
    }

    @Test
    public void meterCountersAreSetFromTheCommandMenuAndCleared() throws Exception {
        // Reset, so that the wait below only passes once this screen's own load sets the value
        // again, not because of a value left by an earlier test.
        AppConstants.serverTime = 0;
        Takeawayhome screen = open(1, "1234");
        waitFor(() -> AppConstants.serverTime > 0); // the counters that the screen loads as it opens are in
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        command(screen, "Set counters");
        Dialog search = shown(R.id.action_save);
        ((EditText) search.findViewById(R.id.searchView)).setText("cola");
        RecyclerView found = search.findViewById(R.id.search_recycler);
        waitFor(() -> found.getAdapter().getItemCount() == 2); // and Chocolate Cake
        tap(found, "Cola");
        amount(R.id.et_amount, "7");
        search.findViewById(R.id.action_save).performClick();
        // The grid shows a set counter in parentheses after the item's name.
        waitFor(() -> dump(grid).contains("Cola (7)"));
        command(screen, "Reset counters");
        // After the reset, no grid label has a parenthesised count left.
        waitFor(() -> !dump(grid).contains("("));
    }

    /** Selects the order line that shows this name. */
    private static void select(Activity screen, String name) {
        // anyTag is true because order lines are not keypad keys.
        RecyclerView order = screen.findViewById(R.id.takeaway_orders);
        layout(order);
        find(order, name, true).performClick();
        layout(order); // the next frame binds the selection
    }

    @Test
    public void ingredientsOfTheSelectedLineAreShown() throws Exception {
        Takeawayhome screen = open(1, "1234");
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Beef Burger");
        shown(R.id.group_recycler).findViewById(R.id.btn_exit).performClick(); // no modifier
        tap(grid, "Cola");
        command(screen, "Show ingredients"); // no line selected: refused
        assertTrue(shownText().contains("Choose an item first."));
        // The command only works once a line has been selected.
        select(screen, "Beef Burger");
        command(screen, "Show ingredients");
        waitFor(() -> shownText().contains("Beef patty"));
        assertTrue(shownText().contains("Burger bun"));
    }

    @Test
    public void menuCommentOfTheSelectedLineIsShown() throws Exception {
        Takeawayhome screen = open(1, "1234");
        tap(screen.findViewById(R.id.takeaway_screens), "Catering Tray");
        key(shown(R.id.button_confirm), "80");
        // The price dialog is still the one containing button_confirm, so the same lookup finds it
        // again.
        shown(R.id.button_confirm).findViewById(R.id.button_confirm).performClick();
        tap(screen.findViewById(R.id.takeaway_screens), "Hummus");
        select(screen, "Catering Tray");
        command(screen, "Comments on menu");
        // The dialog shows the tray's menu comment.
        assertTrue(shownText().contains("Serves ten"));
    }

    @Test
    public void modeChosenForThisOrderIsSentWithIt() throws Exception {
        Takeawayhome screen = open(1, "1234");
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Cola");
        command(screen, "Change mode");
        Dialog modes = shown(R.id.btn_save);
        // Picks mode 2 for the order; the title and MODEID checked below confirm the choice.
        modes.findViewById(R.id.mode2).performClick();
        Thread.sleep(1100);
        setOnline(false); // the mode of this workstation is saved on the server: offline it says so
        ((android.widget.RadioButton) ((ViewGroup) modes.findViewById(R.id.radioGroup1)).getChildAt(1)).setChecked(true);
        modes.findViewById(R.id.btn_save).performClick();
        assertTrue(shownText().contains(screen.getString(R.string.no_internet_msg)));
        setOnline(true);
        ((android.widget.RadioButton) modes.findViewById(R.id.r1)).setChecked(true);
        Thread.sleep(1100);
        modes.findViewById(R.id.btn_save).performClick(); // "This order" is checked
        shadowOf(Looper.getMainLooper()).idle();
        // The title shows the mode picked for this order.
        assertEquals("Mode: 2", text(screen, R.id.action_title));
        click(screen, R.id.cashView);
        waitFor(() -> ApiServer.api().storedOrders().size() == 1);
        assertEquals(2, ApiServer.api().storedOrders().get(0).getAsJsonObject().get("MODEID").getAsInt());
    }

    @Test
    public void itemMadeUnavailableInTheSearchIsListedAndRefused() throws Exception {
        Takeawayhome screen = open(2, "2222");
        click(screen, R.id.action_search);
        Dialog search = shown(R.id.search_recycler);
        ((EditText) search.findViewById(R.id.searchView)).setText("cola");
        RecyclerView results = search.findViewById(R.id.search_recycler);
        // "cola" matches two items, so the test waits for both before laying out the rows.
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        layout(results);
        for (int i = 0; i < results.getChildCount(); i++) {
            // A leading empty TextView dumps as a single space, so the text is trimmed before
            // matching.
            if (dump(results.getChildAt(i)).trim().startsWith("Cola")) {
                results.getChildAt(i).findViewById(R.id.available).performClick();
            }
        }
        // The toggle takes effect asynchronously; the row's label changes to "Unavailable" once it
        // does.
        waitFor(() -> dump(results).contains("Unavailable"));
        search.dismiss();
        command(screen, "Not available items");
        Dialog un = shown(R.id.b_spinner);
        RecyclerView ur = un.findViewById(R.id.search_recycler);
        layout(ur);
        // Only the item made unavailable is listed.
        assertEquals(1, ur.getAdapter().getItemCount());
        assertTrue(dump(ur).contains("Cola"));
        un.dismiss();
        tap(screen.findViewById(R.id.takeaway_screens), "Cola"); // refused in the grid
        assertTrue(shownText().contains("Not available"));
        // The refused tap adds no order line.
        assertEquals(0, rows(screen));
    }

    @Test
    public void complaintIsFiledForTheCustomerChosenFirst() throws Exception {
        Takeawayhome screen = open(1, "1234");
        command(screen, "Customer complaint"); // no customer yet: the search opens first
        Dialog search = shown(R.id.search_recycler);
        ((EditText) search.findViewById(R.id.searchView)).setText("Haddad");
        RecyclerView found = search.findViewById(R.id.search_recycler);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        tap(found, "Karim");
        // The complaint dialog uses its amount field for the complaint's text.
        Dialog complaint = shown(R.id.et_amount);
        ((EditText) complaint.findViewById(R.id.et_amount)).setText("cold fries");
        complaint.findViewById(R.id.button_confirm).performClick();
        waitFor(() -> !complaint.isShowing());
        // The complaint is the first call logged by the server; its params carry the text and the
        // chosen customer's id.
        JsonObject call = ApiServer.api().loggedCalls().get(0).getAsJsonObject().getAsJsonObject("params");
        assertEquals("cold fries", call.get("complaintext").getAsString());
        assertEquals("1", call.get("customerid").getAsString());
        // Choosing the customer for the complaint also sets it on the screen.
        assertEquals("Karim Haddad", text(screen, R.id.action_cust));
    }

    @Test
    public void formulaItemTakesTheDrinkChosenInItsDialog() throws Exception {
        Takeawayhome screen = open(1, "1234");
        tap(screen.findViewById(R.id.takeaway_screens), "Burger Meal");
        Dialog formula = shown(R.id.formula_item_recycler);
        RecyclerView drinks = formula.findViewById(R.id.formula_item_recycler);
        layout(drinks);
        // dump joins the names with spaces, and trim removes the final one.
        assertEquals("Cola Fresh Orange Juice", dump(drinks).trim());
        tap(drinks, "Fresh Orange Juice"); // the one pick the formula asks for closes it
        assertTrue(!formula.isShowing());
        // The meal and its drink make two lines.
        assertEquals(2, rows(screen));
        click(screen, R.id.cashView);
        waitFor(() -> ApiServer.api().storedOrders().size() == 1);
        // Index 1 is the drink, stored after the meal.
        JsonObject juice = ApiServer.api().storedOrders().get(0).getAsJsonObject().getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("Fresh Orange Juice", juice.get("DESCRIPTION").getAsString());
        assertEquals(0.0, juice.get("UNITPRICE").getAsDouble(), 0.001); // part of the meal
    }

    private static void settle() {
        // end is fixed once, so the condition becomes true 1.5 s after the call.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
