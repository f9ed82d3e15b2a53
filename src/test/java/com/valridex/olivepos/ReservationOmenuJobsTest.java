/*
 * Drives the reservation list, the online-menu order list and the rewards customer card through
 * real activity screens under Robolectric, with each screen reached the way a user reaches it from
 * Home or the payment screen. Every test signs in through home(), which pauses the Choreographer
 * so no frame runs by itself; lists are then laid out on demand by rows(). Screen code that runs
 * off the main thread posts its results back to the main looper, so the tests poll with await(),
 * which advances the looper clock and also sleeps in real time. Clicks go through click() so the
 * app's one-click-per-second throttle never drops them.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.customs.CustomerInfo_Activity;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.omenu.OMenu;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.reservation.Reservation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reservations, online-menu orders and the customer card, run from the screens their users start from. */
public class ReservationOmenuJobsTest extends AppTest {

    /**
     * Activates the device and signs the employee in before Home is built, so Home starts with a
     * session and definitions already saved. Pausing the Choreographer afterwards stops automatic
     * frames, which is why list contents are read only through rows().
     */
    private Home home(int employee, String password) throws Exception {
        activateDevice();
        signIn(employee, password);
        Home home = Robolectric.buildActivity(Home.class, new Intent()).setup().get();
        ShadowChoreographer.setPaused(true);
        idle();
        return home;
    }

    /** Runs what the main looper has due, its clock going on a little as a device's does. */
    private static void idle() {
        // Advancing the clock by 100 ms runs both the tasks due now and anything posted with a
        // delay of up to 100 ms, such as a short post-click delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Clicks a view of the app (clicks are throttled to one a second per screen). */
    private static void click(View v) throws InterruptedException {
        // Sleeping in real time for longer than the one-second throttle window means two clicks in
        // a row are never treated as a double tap and dropped.
        Thread.sleep(1100);
        v.performClick();
        idle();
    }

    /** Runs the main looper, its clock going on as a device's does, until the condition holds. */
    private static void await(java.util.function.BooleanSupplier condition) {
        // The deadline is measured in wall-clock time rather than looper time, because what is
        // awaited usually comes from a background thread, for example an HTTP answer.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Checking the deadline before each pass turns a condition that never holds into a
            // failed assertion after 15 seconds instead of a test that hangs.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each pass lets 20 ms of looper time run posted callbacks, then sleeps 20 ms so
            // background threads can finish and post theirs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Intent next(Activity a) {
        // A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes the intent from the shadow's queue, so each started activity is returned only
        // once.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The rows a list shows, each as its text views' texts joined by "|". */
    private static List<String> rows(RecyclerView rv) {
        rv.requestLayout(); // the device's next frame, paused here
        // A measure spec of 0 is UNSPECIFIED, and the 1000 by 4000 layout box is large enough for
        // the short lists used here to attach all their rows; a row that falls outside the box
        // would not be a child and would be missing from the result.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        List<String> out = new ArrayList<>();
        // Children are read in layout order, which matches adapter order here because every row is
        // laid out from the top.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(texts(rv.getChildAt(i)));
        }
        return out;
    }

    private static String texts(View v) {
        // A TextView is a leaf and contributes its own text, so a Button also counts as a cell.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children are joined depth-first. A view that is neither a TextView nor a
                // ViewGroup yields an empty string but still takes a slot: a row holding TextViews
                // "a" and "b" and then an ImageView becomes "a|b|".
                b.append(i == 0 ? "" : "|").append(texts(g.getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static String today() {
        // Locale.US keeps ASCII digits, so the date matches how the reservation times appear in
        // the rows.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
    }

    /** Each row's customer and table. */
    private static String names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (String row : rows(rv)) {
            // A limit of -1 keeps trailing empty strings. A row that ends in an empty cell
            // therefore still has all its indices, and an empty table cell comes through as ""
            // rather than causing an index error.
            String[] cells = row.split("\\|", -1);
            // Cell 1 is the customer and cell 3 the table: "2|A|5|6|...|FLOOR MAP" becomes "A|6".
            out.add(cells[1] + "|" + cells[3]);
        }
        return out.toString();
    }

    /** The message of the app's last alert. */
    private static String alertMessage() {
        TextView message = dialogWith(android.R.id.message).findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The dialog up now that holds this view. */
    private static Dialog dialogWith(int id) {
        // The list is walked from newest to oldest, so when dismissed or stacked dialogs share a
        // view id, the most recent one still showing is returned.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // Failing here, rather than returning null, gives the assertion message instead of a
        // NullPointerException at the caller.
        throw new AssertionError("no dialog with " + id);
    }

    // ---------------------------------------------------------------- reservations

    private Reservation reservations(Home home) throws Exception {
        View button = home.findViewById(R.id.action_reservation);
        // The button is checked first because click() would still fire on a hidden view and hide
        // an access-control regression.
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        // The screen is built from the intent Home actually started, so its extras are the app's
        // own.
        Reservation screen = Robolectric.buildActivity(Reservation.class, next(home)).setup().get();
        RecyclerView byName = screen.findViewById(R.id.sortName_recycler);
        // The list gets its adapter only after the reservations arrive, so a test that went on
        // earlier would read an empty list.
        await(() -> byName.getAdapter() != null);
        return screen;
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps a row of a list; the list is laid out again, as the device does, so the row binds as selected. */
    private static void tapRow(RecyclerView rv, int position) {
        // Laying out first guarantees that a child exists at the position before it is clicked;
        // positions count laid-out children, not adapter items.
        rows(rv);
        rv.getChildAt(position).performClick();
        idle();
        // The second layout rebinds the rows, so the tapped row's selected state is on screen
        // before the next action reads it.
        rows(rv);
    }

    /** Types a number into the count dialog that is up and confirms it. */
    private static void enterCount(String value) throws InterruptedException {
        // The count, table-number and guest dialogs share one layout, so the dialog is found by
        // its amount field.
        Dialog d = dialogWith(R.id.et_amount);
        ((EditText) d.findViewById(R.id.et_amount)).setText(value);
        // Confirming goes through click() so that two confirmations in a row, as in the validation
        // checks, are not throttled away.
        click(d.findViewById(R.id.button_confirm));
    }

    @Test
    public void todaysReservationsInThreeTabsAndPages() throws Exception {
        Reservation screen = reservations(home(1, "1234"));
        RecyclerView byName = list(screen, R.id.sortName_recycler);
        // Each row reads position|customer|guests|table|time|area, in that order; the first page
        // sorted by name holds all four of today's reservations.
        assertEquals("[1|John Smith|5|2|" + today() + " 18:00:00|FLOOR MAP, 2|John Smith|5|6|" + today() + " 18:00:00|FLOOR MAP, "
                + "3|Karim Haddad|4|5|" + today() + " 19:30:00|FLOOR MAP, 4|Maya Khoury|2|9|" + today() + " 20:00:00|TERRACE]",
                rows(byName).toString());
        click(screen.findViewById(R.id.show_arrived_reservation));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_arrived_container).getVisibility());
        // The arrived tab replaces the by-name container rather than stacking on it.
        assertEquals(View.GONE, screen.findViewById(R.id.sort_by_name_container).getVisibility());
        assertEquals("[John Smith|2, John Smith|6]", names(list(screen, R.id.show_arrived_recycler)));
        click(screen.findViewById(R.id.show_not_arrived_reservation));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_not_arrived_container).getVisibility());
        assertEquals("[Karim Haddad|5, Maya Khoury|9]", names(list(screen, R.id.show_not_arrived_recycler)));

        click(screen.findViewById(R.id.btn_previous));
        // On the first page the previous button only shows a toast and does not load anything.
        assertEquals(screen.getString(R.string.eod_no_previous_page_message), ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.btn_next));
        // Paging triggers a new request, so the test awaits the row count instead of reading the
        // list at once.
        await(() -> rows(byName).size() == 1);
        assertEquals("[Karim Haddad|]", names(byName));
        // This message is visible on the second page next to its single row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_arrived_msg).getVisibility());
        click(screen.findViewById(R.id.btn_next));
        // The second page is the last one, so next only toasts.
        assertEquals(screen.getString(R.string.eod_no_next_page_message), ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.btn_previous));
        await(() -> rows(byName).size() == 4);
    }

    @Test
    public void reservationButtonOnlyForAnEmployeeWithReservationAccess() throws Exception {
        // Employee 2 lacks reservation access; the button is INVISIBLE, not GONE, so the toolbar
        // keeps its layout.
        assertEquals(View.INVISIBLE, home(2, "2222").findViewById(R.id.action_reservation).getVisibility());
    }

    @Test
    public void changeCustomerAndGuestCountOfAReservation() throws Exception {
        Reservation screen = reservations(home(1, "1234"));
        RecyclerView byName = list(screen, R.id.sortName_recycler);
        click(screen.findViewById(R.id.change_cust_number));
        // Guest-count changes need a selected row first; without one an alert asks for it and no
        // count dialog opens.
        assertEquals(screen.getString(R.string.select_cust_to_perform_action), alertMessage());

        tapRow(byName, 3); // Maya Khoury, 2 guests at table 9
        click(screen.findViewById(R.id.change_cust_name));
        // The customer search dialog filters as text is typed; the awaited count of 1 means the
        // search for "John" has finished.
        Dialog search = dialogWith(R.id.searchView);
        ((EditText) search.findViewById(R.id.searchView)).setText("John");
        RecyclerView found = search.findViewById(R.id.search_recycler);
        await(() -> found.getAdapter().getItemCount() == 1);
        tapRow(found, 0);
        // Choosing a search result replaces the selected row's customer while keeping its table,
        // 9.
        await(() -> names(byName).equals("[John Smith|2, John Smith|6, Karim Haddad|5, John Smith|9]"));

        click(screen.findViewById(R.id.change_cust_number));
        enterCount("");
        // The checks run in order: an empty entry is refused with a toast, then a count of 1 is
        // refused with its own message, and the dialog stays open for the next try.
        assertEquals(screen.getString(R.string.submit_empty_value_error), ShadowToast.getTextOfLatestToast());
        enterCount("1");
        assertEquals("Enter value grater than 1", ShadowToast.getTextOfLatestToast());
        enterCount("7");
        // Row 3 is the reservation renamed above and now holds seven guests.
        await(() -> rows(byName).get(3).startsWith("4|John Smith|7|9|"));

        click(screen.findViewById(R.id.btn_next)); // the stand-in kept both changes
        await(() -> rows(byName).size() == 1);
        click(screen.findViewById(R.id.btn_previous));
        await(() -> rows(byName).size() == 4);
        // After the reload the changed reservation comes back first rather than fourth, so only
        // the row start is checked.
        assertTrue(rows(byName).toString(), rows(byName).get(0).startsWith("1|John Smith|7|9|"));
    }

    @Test
    public void assignAndChangeTablesThenOpenTheReservationsTable() throws Exception {
        Reservation screen = reservations(home(1, "1234"));
        RecyclerView byName = list(screen, R.id.sortName_recycler);
        tapRow(byName, 1); // John Smith's second table, 6
        click(screen.findViewById(R.id.change_table));
        // The change-table dialog is the same amount dialog used for counts, reached through a
        // different button.
        enterCount("12");
        await(() -> names(byName).equals("[John Smith|2, John Smith|12, Karim Haddad|5, Maya Khoury|9]"));

        click(screen.findViewById(R.id.btn_next));
        await(() -> rows(byName).size() == 1);
        // With no table assigned, pressing open asks for a table number first instead of opening a
        // table screen.
        tapRow(byName, 0); // Karim Haddad, 3 guests, no table yet: open asks for one
        click(screen.findViewById(R.id.open_btn));
        // The dialog's title is the only thing that tells the table prompt apart from the
        // guest-count prompt, since both share et_amount.
        assertEquals(screen.getString(R.string.fill_table_num_title), ((TextView) dialogWith(R.id.et_amount).findViewById(R.id.title)).getText().toString());
        enterCount("8");
        await(() -> names(byName).equals("[Karim Haddad|8]"));

        tapRow(byName, 0);
        // Once a table is set, the same open button starts the table screen.
        click(screen.findViewById(R.id.open_btn));
        Intent table = next(screen);
        assertEquals(Tablehome.class.getName(), table.getComponent().getClassName());
        // The extras carry the assigned table 8, the reservation's 3 guests and customer id 1; F
        // is asserted as 2 as it stands.
        assertEquals(2, table.getIntExtra("F", 0));
        assertEquals(8, table.getIntExtra("tno", 0));
        assertEquals(3, table.getIntExtra("gst", 0));
        assertEquals(1, table.getIntExtra("custId", 0));
        Tablehome tables = Robolectric.buildActivity(Tablehome.class, table).setup().get();
        idle();
        // The table screen reads its title and guest line from those extras.
        assertEquals("Table # 8", ((TextView) tables.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Guest# 3", ((TextView) tables.findViewById(R.id.guest)).getText().toString());
    }

    @Test
    public void tableNumberOneCanBeAssigned() throws Exception {
        Reservation screen = reservations(home(1, "1234"));
        RecyclerView byName = list(screen, R.id.sortName_recycler);
        tapRow(byName, 1); // John Smith's second table, 6
        click(screen.findViewById(R.id.change_table));
        // Unlike a guest count of 1, which is refused, table number 1 is accepted.
        enterCount("1");
        await(() -> names(byName).equals("[John Smith|2, John Smith|1, Karim Haddad|5, Maya Khoury|9]"));
    }

    // ---------------------------------------------------------------- online-menu orders

    /** One text view's text in each row of a list. */
    private static List<String> cells(RecyclerView rv, int id) {
        // Laying the list out first binds every row; each row must contain a TextView with the
        // given id, or the cast or the dereference fails.
        rows(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The online-menu screen as Home starts it; Home hides its button while the module's licence check is refused. */
    private OMenu omenu() throws Exception {
        Home home = home(1, "1234");
        // Waiting for GONE confirms that Home has received the refused licence answer, so OMenu is
        // then started directly by class instead of through the hidden button.
        await(() -> home.findViewById(R.id.action_omenu).getVisibility() == View.GONE);
        OMenu screen = Robolectric.buildActivity(OMenu.class, new Intent(home, OMenu.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.order_Recycler);
        await(() -> list.getAdapter() != null);
        // Binding the rows once here means the first cells() or tapRow() call sees the loaded
        // orders.
        rows(list);
        return screen;
    }

    @Test
    public void onlineOrdersByStatusInFourSorts() throws Exception {
        OMenu screen = omenu();
        RecyclerView list = screen.findViewById(R.id.order_Recycler);
        assertEquals("[Lina Saad, Omar Aoun]", cells(list, R.id.customer_name).toString());
        // By default the screen shows only pending orders, two of the four.
        assertEquals("[Pending, Pending]", cells(list, R.id.status).toString());

        click(screen.findViewById(R.id.r_all));
        await(() -> rows(list).size() == 4);
        // Each sort button toggles direction on repeat clicks: the first table click sorts
        // descending with the zero tables last, the second ascending.
        click(screen.findViewById(R.id.sort_by_table));
        assertEquals("[12, 7, 0, 0]", cells(list, R.id.branch).toString());
        click(screen.findViewById(R.id.sort_by_table));
        assertEquals("[0, 0, 7, 12]", cells(list, R.id.branch).toString());
        click(screen.findViewById(R.id.sort_by_name));
        assertEquals("[Hala Fares, Lina Saad, Omar Aoun, Rami Nassar]", cells(list, R.id.customer_name).toString());
        click(screen.findViewById(R.id.sort_by_name));
        assertEquals("[Rami Nassar, Omar Aoun, Lina Saad, Hala Fares]", cells(list, R.id.customer_name).toString());
        click(screen.findViewById(R.id.sort_by_time));
        assertEquals("[Omar Aoun, Lina Saad, Rami Nassar, Hala Fares]", cells(list, R.id.customer_name).toString());
        click(screen.findViewById(R.id.sort_by_amount));
        assertEquals("[Hala Fares, Rami Nassar, Lina Saad, Omar Aoun]", cells(list, R.id.customer_name).toString());
        // the amount sort compares each order's first line, not the total shown
        assertEquals("[12.0, 13.5, 23.0, 14.0]", cells(list, R.id.amount).toString());

        click(screen.findViewById(R.id.r_accepted));
        await(() -> rows(list).size() == 2);
        assertEquals("[Accepted, Accepted]", cells(list, R.id.status).toString());
        click(screen.findViewById(R.id.r_rejected));
        // No order is rejected yet, so the empty-list message appears in place of rows.
        await(() -> screen.findViewById(R.id.noSortName_msg).getVisibility() == View.VISIBLE);

        setOnline(false); // offline the list is not asked for and stays as it is
        click(screen.findViewById(R.id.r_all));
        // There is no new state to await offline, so a fixed real-time pause plus idle gives any
        // request the chance to run before the list is checked as unchanged.
        Thread.sleep(1000);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noSortName_msg).getVisibility());
    }

    /** A queued print job as the printer's number, its invoice and its lines (quantity and kitchen name). */
    private static String job(PrintListPOJO p) {
        // The print entry's address field holds the printer's number and its timestamp field the
        // invoice number, which is why both show in the label.
        StringBuilder b = new StringBuilder(p.getIpAddress() + " inv " + p.getTimestamp() + ":");
        for (PrintData d : p.getPrintData()) {
            // Each print line is trimmed so that padding used for ticket alignment does not end up
            // in the assertions.
            b.append(" [").append(d.getText().trim()).append("]");
        }
        return b.toString();
    }

    @Test
    public void orderDetailsThenAcceptQueuesKitchenTicketsAndRejectAnother() throws Exception {
        OMenu screen = omenu();
        RecyclerView list = screen.findViewById(R.id.order_Recycler);
        click(screen.findViewById(R.id.txt_accept));
        // Accepting with nothing selected shows the same select-a-row alert as the reservation
        // screen.
        assertEquals(screen.getString(R.string.select_cust_to_perform_action), alertMessage());

        tapRow(list, 0); // Lina Saad: 2 Beef Burger and 2 Cola, delivered
        click(screen.findViewById(R.id.txt_order_details));
        // The details dialog is found by its amount field, which no other dialog on this screen
        // has.
        Dialog details = dialogWith(R.id.txt_amount);
        assertEquals("Lina Saad", ((TextView) details.findViewById(R.id.txt_customer_name)).getText().toString());
        assertEquals("Street: Bliss Street", ((TextView) details.findViewById(R.id.txt_street)).getText().toString());
        assertEquals("Payment:- Cash", ((TextView) details.findViewById(R.id.txt_payment)).getText().toString());
        assertEquals("Amount Due:- 23.0", ((TextView) details.findViewById(R.id.txt_amount)).getText().toString());
        // Each detail row is quantity|name|empty cell|total; the empty cell comes from a non-text
        // view in the row.
        assertEquals("[2|Beef Burger|| 19.0, 2|Cola|| 4.0]", rows(details.findViewById(R.id.detail_Recycler)).toString());
        click(details.findViewById(R.id.cancel_action));

        click(screen.findViewById(R.id.txt_accept));
        // An accepted order leaves the pending list, so only the other pending order remains.
        await(() -> cells(list, R.id.customer_name).toString().equals("[Omar Aoun]"));
        // the stand-in stored the order as delivery 20000, invoice 100001; a ticket per kitchen printer is queued
        List<String> jobs = new ArrayList<>();
        for (PrintListPOJO p : AppController.getInstance().loadPrintList()) {
            jobs.add(job(p));
        }
        assertEquals(2, jobs.size());
        // The first ticket goes to printer 2 and starts with the menu header and the employee
        // line.
        assertTrue(jobs.get(0), jobs.get(0).startsWith("2 inv 100001: [MAIN MENU] [Manager W-1]"));
        assertTrue(jobs.get(0), jobs.get(0).contains("[#Itm: 1] [Inv#: 100001] [ORDER #20000]"));
        // The item name on the ticket is uppercased and wrapped in the Unicode right-to-left and
        // left-to-right marks, so the exact characters are compared.
        assertTrue(jobs.get(0), jobs.get(0).endsWith("[2 \u200FBEEF BURGER\u200E]"));
        // The two items are routed to different kitchen printers, one ticket each, both under the
        // same invoice.
        assertTrue(jobs.get(1), jobs.get(1).startsWith("3 inv 100001:") && jobs.get(1).endsWith("[2 \u200FCOLA\u200E]"));

        tapRow(list, 0);
        click(screen.findViewById(R.id.txt_reject));
        // Rejecting the last pending order empties the pending view.
        await(() -> screen.findViewById(R.id.noSortName_msg).getVisibility() == View.VISIBLE);
        click(screen.findViewById(R.id.r_rejected));
        await(() -> screen.findViewById(R.id.noSortName_msg).getVisibility() == View.GONE);
        assertEquals("[Omar Aoun]", cells(list, R.id.customer_name).toString());
        // The rejected filter now lists that order with its changed status.
        assertEquals("[Rejected]", cells(list, R.id.status).toString());
    }

    @Test
    public void acceptBeforeAnyOrdersLoadedAsksForAnOrder() throws Exception {
        Home home = home(1, "1234");
        setOnline(false); // no order list is loaded
        // setOnline(false) is called before OMenu is created, so the screen starts without ever
        // having fetched an order list.
        OMenu screen = Robolectric.buildActivity(OMenu.class, new Intent(home, OMenu.class)).setup().get();
        Thread.setDefaultUncaughtExceptionHandler(null); // a crash of the click fails this case, not the JVM (the app's handler exits)
        click(screen.findViewById(R.id.txt_accept));
        // Even with no list at all, accept must fall back to the select-a-row alert instead of
        // failing on a missing selection.
        assertEquals(screen.getString(R.string.select_cust_to_perform_action), alertMessage());
    }

    @Test
    public void needValetWaiterAndInvoicePrintOnTheirPrinters() throws Exception {
        OMenu screen = omenu();
        click(screen.findViewById(R.id.txt_need_valet));
        // Each request button queues exactly one print job, and it does so asynchronously, so the
        // growing queue size is awaited after each click.
        await(() -> AppController.getInstance().loadPrintList().size() == 1);
        click(screen.findViewById(R.id.txt_need_waiter));
        await(() -> AppController.getInstance().loadPrintList().size() == 2);
        click(screen.findViewById(R.id.txt_need_invoice));
        await(() -> AppController.getInstance().loadPrintList().size() == 3);
        // table 12's guest asked for all three; each ticket holds only the lines routed to that role's printer
        // (Fruit Salad to BAR, printer 3; the Fattoush has no cashier, waiter or valet printer)
        List<PrintListPOJO> jobs = AppController.getInstance().loadPrintList();
        for (PrintListPOJO p : jobs) {
            // Every job goes to printer 3 with invoice 0, because these are service requests
            // rather than invoices, and each one names the guest's table.
            assertTrue(job(p), job(p).startsWith("3 inv 0:") && job(p).contains("[TABLE #12]"));
        }
        assertTrue(job(jobs.get(0)), job(jobs.get(0)).contains("[#Itm: 1]") && job(jobs.get(0)).endsWith("[2 \u200FFRUIT SALAD\u200E]"));
        assertTrue(job(jobs.get(1)), job(jobs.get(1)).contains("[#Itm: 1]") && job(jobs.get(1)).endsWith("[2 \u200FFRUIT SALAD\u200E]"));
        assertTrue(job(jobs.get(2)), job(jobs.get(2)).contains("[#Itm: 1]") && job(jobs.get(2)).endsWith("[2 \u200FFRUIT SALAD\u200E]"));
    }

    // ---------------------------------------------------------------- the customer card

    /** The rewards stand-in's answer to one of its calls, posted as the app posts them. */
    private static String rewards(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                AppConstants.topMeritsApiUrl.replace("@@?", path)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Writing to the output stream sends the JSON body; reading the input stream afterwards
        // completes the POST.
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // The \A delimiter makes the whole response a single token; an empty body would make
        // next() throw NoSuchElementException.
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    @Test
    public void unknownPhoneAtMeritsCheckInOpensTheCustomerCardWhichSavesChecksInAndApplies() throws Exception {
        home(1, "1234");
        // the take-away payment of an empty order, as the take-away screen leaves the session; Home set the definitions
        AppSession.getInstance().setCart(new OrderItemDetails());
        AppSession.getInstance().setItems(new ArrayList<>());
        // The payment screen gets scr_F 2 and Action 2 as its extras, and the take-away flow
        // starts with these same values.
        PayCloseManagement pay = Robolectric.buildActivity(PayCloseManagement.class,
                new Intent(RuntimeEnvironment.getApplication(), PayCloseManagement.class).putExtra("scr_F", 2).putExtra("Action", 2)).setup().get();
        click(pay.findViewById(R.id.action_cmd));
        // Dialog views are clicked directly rather than through click(); each step's dialog is
        // looked up again because each click opens a new one.
        dialogWith(R.id.action_merits).findViewById(R.id.action_merits).performClick();
        dialogWith(R.id.manuelcheckinbtn).findViewById(R.id.manuelcheckinbtn).performClick();
        Dialog manual = dialogWith(R.id.etvalue);
        ((android.widget.RadioButton) manual.findViewById(R.id.phonenumberRB)).setChecked(true);
        ((EditText) manual.findViewById(R.id.etvalue)).setText("70555111");
        manual.findViewById(R.id.checkinBtn).performClick();
        Intent toCard = next(pay); // no rewards user has this phone: the customer card opens
        assertEquals(pay.getString(R.string.payment_merits_not_found), ShadowToast.getTextOfLatestToast());
        CustomerInfo_Activity card = Robolectric.buildActivity(CustomerInfo_Activity.class, toCard).setup().get();
        EditText first = card.findViewById(R.id.et_fname);
        // With the names empty, check-in only sets an error on the first-name field, and the card
        // stays open.
        click(card.findViewById(R.id.btn_checkin)); // no names yet: nothing is sent
        assertEquals("", first.getError().toString());
        assertTrue(!card.isFinishing());

        first.setText("Nadine");
        ((EditText) card.findViewById(R.id.et_lname)).setText("Azar");
        ((EditText) card.findViewById(R.id.et_email)).setText("nadine@mail.example");
        android.widget.Spinner title = card.findViewById(R.id.Title_spinner);
        android.widget.Spinner country = card.findViewById(R.id.Country_spinner);
        // Index 1 is the first choice after each spinner's first entry; idle lets the selection
        // listeners run before the date is picked.
        title.setSelection(1);
        country.setSelection(1);
        idle();
        click(card.findViewById(R.id.dob));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ((androidx.fragment.app.DialogFragment) card
                .getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT")).getDialog();
        // DatePicker months are zero-based, so month 4 is May, and the card formats the date as
        // 1990/05/17 00:00:00.
        picker.getDatePicker().updateDate(1990, 4, 17);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1990/05/17 00:00:00", ((TextView) card.findViewById(R.id.dob)).getText().toString());
        click(card.findViewById(R.id.btn_checkin));
        // The check-in runs in the background; the card finishes only once the server has accepted
        // the new customer.
        await(card::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals("70555111", shadowOf(card).getResultIntent().getStringExtra("phone"));
        // Reading the data back from the rewards service shows the customer was stored with the
        // spinner choices and the formatted birth date.
        assertTrue(rewards("pos/GetUsersByPhoneNb", "{\"phone\":\"70555111\"}").contains("\"fname\":\"Nadine\",\"lname\":\"Azar\","
                + "\"phone\":\"70555111\",\"email\":\"nadine@mail.example\",\"title\":\"Mrs.\",\"country_id\":\"2\",\"dob\":\"1990/05/17 00:00:00\""));
        assertTrue(rewards("pos/GetCheckins", "{\"merchantid\":\"1\"}").contains("\"fname\":\"Nadine\",\"lname\":\"Azar\""));

        // The card's result is delivered to the payment screen as its onActivityResult would be,
        // with the same intent that started the card.
        shadowOf(pay).receiveResult(toCard, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        await(() -> { // the payment applies the new customer's merits
            // Back is clicked on every poll until the payment screen's result carries the new
            // customer's merits id, since applying the merits finishes asynchronously.
            pay.findViewById(R.id.action_back).performClick();
            return "1000".equals(shadowOf(pay).getResultIntent() == null ? null : shadowOf(pay).getResultIntent().getStringExtra("MERITSCUSTID"));
        });
    }
}
