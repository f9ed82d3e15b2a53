/*
 * Runs table-service scenarios end to end under Robolectric. From a signed-in Home it books a
 * table through the keypad dialog, orders from the item grid, sends, reopens, splits and pays, and
 * checks the results in ApiServer's stored orders, its table locks and the app's print queue. The
 * helpers share one pattern: a view is tapped, then waitFor polls until the dialog, started intent
 * or stored order the next step needs is there. Intents are taken off Robolectric's
 * started-activity queue by started() and the next screen is built from them by hand. Taps on one
 * screen are spaced by pause() or a two-second sleep because the app drops clicks that come too
 * soon.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.floorMap.FloorMap;
import com.valridex.olivepos.orders.tables.PreviewOpenedTable;
import com.valridex.olivepos.orders.tables.SplitItemsActivity;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.PrintListPOJO;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiServer;

/** The table order's jobs, from Home's table tile, against the stand-in server. */
public class TableJobsTest extends AppTest {

    /**
     * Grants the location, storage and camera permissions before Home is built, so its setup runs
     * with them already held.
     */
    private Home home() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitFor(() -> true);
        return home;
    }

    /** Taps the digits of value on the dialog's keypad, then its done key. */
    private static void key(Dialog d, String value) {
        // The cl key is tapped first, so digits left in the field from an earlier entry do not
        // prefix the new value.
        d.findViewById(R.id.t9_key_cl).performClick();
        for (char c : value.toCharArray()) {
            // Each character is looked up by its text among the keypad buttons, so "14" taps the 1
            // key and then the 4 key.
            click(findText(d.getWindow().getDecorView(), String.valueOf(c)));
        }
        click(d.findViewById(R.id.t9_key_next));
    }

    private static View findText(View v, String text) {
        // Only TextViews tagged number_button match, so a title or field that shows the same digit
        // is never tapped; the search is depth first and returns the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && "number_button".equals(v.getTag())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Joins the text of every shown TextView under v, each one in brackets and depth first, so a
     * row showing only Cola gives "[Cola]"; tapRow, menu and shownText match against this form.
     */
    private static String dump(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            b.append("[").append(((TextView) v).getText()).append("]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(dump(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Waits for the activity to start the given screen (other screens it starts are passed over). */
    private static Intent started(Activity from, Class<?> screen) {
        // Every queued intent is taken off Robolectric's queue and those for other screens are
        // dropped, so a later call sees only activities started after this one; if the screen was
        // started more than once, the last intent wins.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void click(View v) {
        v.performClick();
        waitFor(() -> true);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Home's table tile, table number and guests on the keypad: the table screen that opens. */
    private Tablehome openTable(Home home, String table, String guests) {
        // The first tile of Home's grid opens the table dialog, which counts as ready once its
        // keypad's next key exists.
        RecyclerView keys = home.findViewById(R.id.home_main_rView);
        keys.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.t9_key_next) != null);
        Dialog book = latestDialog();
        key(book, table);
        if (!guests.isEmpty()) { // a table with an order opens without the guest count
            // The next key reads Done only once the keypad asks for guests, so waiting for it
            // keeps the guest digits from landing in the table field.
            waitFor(() -> "Done".equals(((TextView) book.findViewById(R.id.t9_key_next)).getText().toString()));
            key(book, guests);
        }
        // The table screen is built from the intent Home started, because Robolectric records
        // started activities without creating them.
        Tablehome screen = Robolectric.buildActivity(Tablehome.class, started(home, Tablehome.class)).setup().get();
        waitFor(() -> true);
        return screen;
    }

    /** Taps the row of a list that shows this text. */
    private static void tapRow(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass gives the rows their positions
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching "[" plus the text finds a row with a shown text that begins with it, so a
            // longer name starting with the same word also matches; only rows that already have
            // child views are searched.
            if (dump(list.getChildAt(i)).contains("[" + text)) {
                list.getChildAt(i).performClick();
                waitFor(() -> true);
                return;
            }
        }
        // The failure message carries the list's dump, so the rows that were actually shown can be
        // read off.
        throw new AssertionError("no row " + text + " in " + dump(list));
    }

    /**
     * Sleeps just over a second, past the app's one-click-a-second throttle, so the next click is
     * not dropped.
     */
    private static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** Taps a view as a finger does (down, up), then lets the single-tap timeout pass. */
    private static void touch(View v) {
        // The events go through dispatchTouchEvent rather than performClick, so touch listeners on
        // the view receive them; the up comes 50 ms after the down at the same point.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A call to the stand-in as another workstation's device makes it (employee 3 signed in there). */
    private static JsonObject otherWorkstation(String path, String query) throws Exception {
        // The path replaces the @@? placeholder in the API URL, and workstation=2 with employee
        // 3's session makes the call come from another device, so this device's locks and orders
        // can be checked from outside.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@?", path) + "?workstation=2&" + query).openConnection();
        c.setRequestProperty("x-session", ApiServer.login(3));
        // The \A delimiter makes Scanner.next() return the whole body as one token.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonElement response = JsonParser.parseString(sc.next()).getAsJsonObject().get("response");
            return response.isJsonObject() ? response.getAsJsonObject() : null; // a printed check answers a list
        }
    }

    /** The stand-in's open order at a table. */
    private static JsonObject storedOrder(int table) {
        // Returns the first order not closed for the table, in ApiServer's listing order, or null
        // when there is none; the payment test relies on null to show the table was closed.
        for (JsonElement e : ApiServer.api().storedOrders()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("TABLENUMBER").getAsInt() == table && o.get("CLOSED").getAsInt() == 0) {
                return o;
            }
        }
        return null;
    }

    /**
     * Renders each item as description, quantity, course and fire flag, e.g. "Hummus x1.0 c1 f0;
     * ". The quantity is read as a double, so it prints as 1.0 and a voided line as -1.0.
     */
    private static String lines(JsonObject order) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject l = e.getAsJsonObject();
            b.append(l.get("DESCRIPTION").getAsString()).append(" x").append(l.get("QTY").getAsDouble())
                    .append(" c").append(l.get("COURSENB").getAsInt()).append(" f").append(l.get("isFire").getAsInt()).append("; ");
        }
        return b.toString();
    }

    /** Sends the order (the subtotal/save button) and waits for the stand-in to hold it. */
    private static JsonObject send(Tablehome t, int table, int lines) throws InterruptedException {
        // The pause keeps the save click out of the throttle window left by the previous tap.
        pause();
        click(t.findViewById(R.id.cashView));
        // The wait compares the item count too, so it ends only when every line of this send is
        // stored, not at an earlier save of the same table.
        waitFor(() -> storedOrder(table) != null && storedOrder(table).getAsJsonArray("items").size() == lines);
        return storedOrder(table);
    }

    /**
     * Collects the text of all showing dialogs, since a message can appear in any of several
     * stacked dialogs.
     */
    private static String shownText() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                b.append(dump(d.getWindow().getDecorView()));
            }
        }
        return b.toString();
    }

    /** A queued kitchen ticket: its printer and the kitchen names of its lines. */
    private static String ticket(PrintListPOJO p) {
        List<String> names = new ArrayList<>();
        for (PrintData d : p.getPrintData()) {
            if ("withSeatNum".equals(d.getType())) {
                // The second whitespace-separated word of each withSeatNum line is kept, so a text
                // such as " 1 HUMMUS " trims and splits into [1, HUMMUS] and gives HUMMUS.
                names.add(d.getText().trim().split("\\s+")[1]);
            }
        }
        // The key is the printer address followed by the names, e.g. "3 [COLA]", the form the
        // print test compares.
        return p.getIpAddress() + " " + names;
    }

    private Home signedInHome(int employee, String password) throws Exception {
        activateDevice();
        signIn(employee, password);
        return home();
    }

    @Test
    public void bookedTableIsLockedAndItsOrderGoesToTheKitchenPerPrinter() throws Exception {
        // Booking table 12 with 3 guests locks it, and the status check from the other workstation
        // then names workstation 1 as the holder.
        Tablehome t = openTable(signedInHome(1, "1234"), "12", "3");
        assertTrue(otherWorkstation("Tables/CheckTableStatus", "tablenumber=12").get("message").getAsString().contains("workstation 1"));
        RecyclerView grid = t.findViewById(R.id.takeaway_screens);
        tapRow(grid, "Hummus");
        touch(t.findViewById(R.id.action_hold)); // next seat
        touch(t.findViewById(R.id.invoicePrint)); // next course
        tapRow(grid, "Fattoush");
        tapRow(grid, "Cola");
        // 11.5 is the three lines together. Fattoush and Cola are in course 2 because the course
        // was advanced before them, and Fattoush carries seat 2 because the seat was advanced
        // before it.
        JsonObject order = send(t, 12, 3);
        assertEquals(3, order.get("CUSTNB").getAsInt());
        assertEquals(11.5, order.get("GRANDTOTAL").getAsDouble(), 0.001);
        assertEquals("Hummus x1.0 c1 f0; Fattoush x1.0 c2 f0; Cola x1.0 c2 f0; ", lines(order));
        assertEquals(2, order.getAsJsonArray("items").get(1).getAsJsonObject().get("SEPERATECUSTOMERS").getAsInt()); // seat 2
        List<String> tickets = new ArrayList<>(); // queued for the print service, one a printer
        // The print list is polled and each distinct ticket recorded once, since the same ticket
        // can be seen on several polls; the wait ends at two tickets, one for each printer.
        waitFor(() -> {
            for (PrintListPOJO p : AppController.getInstance().loadPrintList()) {
                if (!tickets.contains(ticket(p))) {
                    tickets.add(ticket(p));
                }
            }
            return tickets.size() >= 2;
        });
        assertTrue(tickets.toString(), tickets.contains("2 [HUMMUS, FATTOUSH]") && tickets.contains("3 [COLA]"));
    }

    @Test
    public void storedOrderReopensWithItsItemsAndFiresTheNextCourse() throws Exception {
        Home home = signedInHome(1, "1234");
        Tablehome t = openTable(home, "12", "2");
        RecyclerView grid = t.findViewById(R.id.takeaway_screens);
        tapRow(grid, "Hummus");
        touch(t.findViewById(R.id.invoicePrint)); // course 2
        tapRow(grid, "Fattoush");
        tapRow(grid, "Cola");
        send(t, 12, 3);
        // The screen is closed so the table is reopened from Home as a stored order rather than
        // continued.
        t.finish();
        Thread.sleep(2100); // the home tiles take one click in two seconds

        // The empty guest string skips the guest step, because a table that already has an order
        // opens without asking for guests.
        Tablehome again = openTable(home, "12", "");
        waitFor(() -> dump(again.findViewById(R.id.takeaway_orders)).contains("[Cola]"));
        assertTrue(dump(again.findViewById(R.id.takeaway_orders)).contains("[Hummus]"));
        // 11.50 is the stored total of Hummus, Fattoush and Cola, shown once the order has loaded.
        assertEquals("11.50", ((TextView) again.findViewById(R.id.action_main_cur)).getText().toString());
        // Firing marks the next course: both course-2 lines get isFire 1, while Hummus in course 1
        // stays 0.
        click(again.findViewById(R.id.action_fire));
        click(shown(R.id.action_yes).findViewById(R.id.action_yes)); // fire the next course
        waitFor(() -> lines(storedOrder(12)).contains("Cola x1.0 c2 f1"));
        assertEquals("Hummus x1.0 c1 f0; Fattoush x1.0 c2 f1; Cola x1.0 c2 f1; ", lines(storedOrder(12)));
    }

    @Test
    public void waiterVoidIsRefusedWithAWrongManagerCodeAndDoneWithTheRightOne() throws Exception {
        Home home = signedInHome(2, "2222");
        Tablehome t = openTable(home, "15", "2");
        RecyclerView grid = t.findViewById(R.id.takeaway_screens);
        tapRow(grid, "Hummus");
        tapRow(grid, "Cola");
        send(t, 15, 2);
        t.finish();
        Thread.sleep(2100); // the home tiles take one click in two seconds
        Tablehome again = openTable(home, "15", "");
        waitFor(() -> dump(again.findViewById(R.id.takeaway_orders)).contains("[Cola]"));
        click(again.findViewById(R.id.action_void)); // the last line, Cola
        Dialog code = shown(R.id.t9_key_next);
        key(code, "2"); // a waiter's code, not the manager's
        // The wrong code brings an error message and leaves the void-reason dialog closed.
        waitFor(() -> shownText().contains("Invalid code."));
        assertNull(shown(R.id.void_recycler));
        // The same keypad dialog is reused; key() clears the earlier digit before typing 1.
        key(code, "1");
        RecyclerView reasons = shown(R.id.void_recycler).findViewById(R.id.void_recycler);
        tapRow(reasons, "WRONG ITEM");
        // The void adds a third line instead of removing Cola: quantity -1 with VOIDID 2, so the
        // total falls back to Hummus's 4.5.
        JsonObject order = send(again, 15, 3);
        assertEquals("Hummus x1.0 c1 f0; Cola x1.0 c1 f0; Cola x-1.0 c1 f0; ", lines(order));
        assertEquals(2, order.getAsJsonArray("items").get(2).getAsJsonObject().get("VOIDID").getAsInt());
        assertEquals(4.5, order.get("GRANDTOTAL").getAsDouble(), 0.001);
    }

    @Test
    public void tableLockedElsewhereIsRefusedUntilItsLockIsStale() throws Exception {
        // Workstation 2 locks table 14 before this device signs in.
        otherWorkstation("Tables/PutTableStatus", "tablenumber=14");
        Home home = signedInHome(1, "1234");
        ((RecyclerView) home.findViewById(R.id.home_main_rView)).getChildAt(0).performClick();
        waitFor(() -> shown(R.id.t9_key_next) != null);
        Dialog book = shown(R.id.t9_key_next);
        key(book, "14");
        waitFor(() -> shownText().contains("Table 14 is opened on workstation 2."));
        // Table 14 gives no way forward, so its number is cleared and another table is typed.
        click(book.findViewById(R.id.t9_key_cl));
        key(book, "30");
        // Table 30 is also reported held by workstation 2, but this message offers a button that
        // opens the table anyway; afterwards the lock belongs to workstation 1.
        waitFor(() -> shownText().contains("Table 30 is opened on workstation 2."));
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)); // Open table
        waitFor(() -> "Done".equals(((TextView) book.findViewById(R.id.t9_key_next)).getText().toString()));
        key(book, "4");
        Tablehome t = Robolectric.buildActivity(Tablehome.class, started(home, Tablehome.class)).setup().get();
        assertEquals("Table 30 is opened on workstation 1.", otherWorkstation("Tables/CheckTableStatus", "tablenumber=30").get("message").getAsString());
        // syncCount is expected to equal the 4 keyed in as guests, as in the guest-count test.
        assertEquals(4, AppConstants.syncCount);
    }

    @Test
    public void floorMapTableTappedOfflineAsksForTheGuestsAndOpensTheTable() throws Exception {
        Home home = signedInHome(1, "1234");
        // The floor map is reached through an option list that Home shows; it is laid out first so
        // its rows have views to tap.
        click(home.findViewById(R.id.action_floormap));
        waitFor(() -> shown(R.id.empView) != null);
        tapRow(laidOut(shown(R.id.empView).findViewById(R.id.empView)), "FLOOR MAP");
        FloorMap map = Robolectric.buildActivity(FloorMap.class, started(home, FloorMap.class)).setup().get();
        // The device goes offline before the map reports a tapped table, so the guest prompt is
        // checked on the offline path.
        setOnline(false);
        WebView page = map.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl() + "#/7"); // table 7 tapped on the map
        Dialog book = shown(R.id.t9_key_next);
        assertNotNull(shownText(), book);
        assertEquals("Done", ((TextView) book.findViewById(R.id.t9_key_next)).getText().toString()); // the guest count is asked
        key(book, "3");
        // The extras tno and gst carry the table read from the URL fragment and the guest count
        // keyed in.
        Intent open = started(map, Tablehome.class);
        assertEquals(7, open.getIntExtra("tno", 0));
        assertEquals(3, open.getIntExtra("gst", 0));
    }

    /** Opens the command menu (its grid is built on the first layout) and taps an option. */
    private static void menu(Tablehome t, String option) throws InterruptedException {
        pause();
        click(t.findViewById(R.id.cmd));
        Dialog commands = shown(R.id.cmd_recycler);
        // The options view's global layout is dispatched by hand because the grid is filled on the
        // first layout; measuring and laying it out at a large fixed size then gives every option
        // a child view.
        commands.findViewById(R.id.optionsView).getViewTreeObserver().dispatchOnGlobalLayout();
        RecyclerView grid = commands.findViewById(R.id.cmd_recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 3000, 8000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Equality with "[option]" requires the row's only shown text to be the option itself.
            if (dump(grid.getChildAt(i)).equals("[" + option + "]")) {
                click(grid.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Books the table, orders the items, sends them (the screen closes) and opens the table again. */
    private Tablehome reopened(Home home, int table, String... items) throws Exception {
        Tablehome t = openTable(home, "" + table, "2");
        for (String item : items) {
            tapRow(t.findViewById(R.id.takeaway_screens), item);
        }
        // send waits for as many stored lines as there were items.
        send(t, table, items.length);
        Thread.sleep(2100); // the home tiles take one click in two seconds
        Tablehome again = openTable(home, "" + table, "");
        waitFor(() -> again.findViewById(R.id.opened_by).getVisibility() == View.VISIBLE); // the stored order has loaded
        return again;
    }

    @Test
    public void guestCountFromTheMenuAndChosenItemsTransferredToAnotherTable() throws Exception {
        Tablehome t = reopened(signedInHome(2, "2222"), 16, "Hummus", "Cola");
        menu(t, "No customer");
        Dialog guests = shown(R.id.et_amount);
        // With the amount left empty, confirming does not close the dialog.
        click(guests.findViewById(R.id.button_confirm)); // empty: stays open
        assertTrue(guests.isShowing());
        ((TextView) guests.findViewById(R.id.et_amount)).setText("4");
        pause();
        click(guests.findViewById(R.id.button_confirm));
        assertEquals(4, AppConstants.syncCount);
        assertTrue(((TextView) t.findViewById(R.id.guest)).getText().toString().endsWith("#: 4"));

        menu(t, "Item transfer");
        click(shown(R.id.action_no).findViewById(R.id.action_no)); // choose the items
        RecyclerView chosen = shown(R.id.item_dis_recycler).findViewById(R.id.item_dis_recycler);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(chosen.getChildAt(0).findViewById(R.id.minus)); // Hummus stays
        click(shown(R.id.item_dis_recycler).findViewById(R.id.button_confirm));
        // 17 is the target table, and the table screen finishes once the transfer is done.
        key(shown(R.id.t9_key_next), "17");
        waitFor(t::isFinishing);
        // Table 16 keeps Hummus, and table 17 now holds Cola as an open order of its own.
        assertEquals("Hummus x1.0 c1 f0; ", lines(storedOrder(16)));
        assertEquals("Cola x1.0 c1 f0; ", lines(storedOrder(17)));
    }

    /** Taps the name of an order line (selects it). */
    private static void select(Tablehome t, String name) {
        RecyclerView lines = t.findViewById(R.id.takeaway_orders);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < lines.getChildCount(); i++) {
            View v = lines.getChildAt(i).findViewById(R.id.name);
            if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
                click(v);
                lines.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                lines.layout(0, 0, 2000, 4000); // binds the rows, which marks the selected line
                return;
            }
        }
        throw new AssertionError("no line " + name);
    }

    @Test
    public void itemDiscountLowersTheSelectedLinesPriceInTheSentOrder() throws Exception {
        Tablehome t = openTable(signedInHome(1, "1234"), "19", "2");
        RecyclerView grid = t.findViewById(R.id.takeaway_screens);
        tapRow(grid, "Hummus");
        tapRow(grid, "Cola");
        tapRow(grid, "Catering Tray"); // open price, in the taxed group
        // 60 is the open price typed for the tray.
        key(shown(R.id.button_confirm), "60");
        click(shown(R.id.button_confirm).findViewById(R.id.button_confirm));
        select(t, "Hummus");
        pause();
        // The discount applies to the selected Hummus line: 50 halves its 4.5 to 2.25, and 64.25 =
        // 2.25 + Cola's 2.00 + 60.
        click(t.findViewById(R.id.item_discount_btn));
        key(shown(R.id.t9_key_next), "50");
        assertEquals("64.25", ((TextView) t.findViewById(R.id.action_main_cur)).getText().toString());
        JsonObject order = send(t, 19, 3);
        assertEquals(2.25, order.getAsJsonArray("items").get(0).getAsJsonObject().get("UNITPRICE").getAsDouble(), 0.001);
        assertEquals(70.85, order.get("GRANDTOTAL").getAsDouble(), 0.001); // with VAT 11 % on the tray (6.60) and no service: no service line
    }

    /** The payment screen the table screen's pay button starts for request 111. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult payRequest(Tablehome t) throws InterruptedException {
        // The pay button starts the payment screen for a result, so the request is read with
        // getNextStartedActivityForResult and its request code checked.
        pause();
        click(t.findViewById(R.id.closeView));
        org.robolectric.shadows.ShadowActivity.IntentForResult pay = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(PayCloseManagement.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(111, pay.requestCode);
        return pay;
    }

    private static String totals(PayCloseManagement pay) {
        return ((TextView) pay.findViewById(R.id.totals_text)).getText().toString();
    }

    /**
     * Measures and lays out the list at a fixed 1000 by 2000, so it creates child views for its
     * rows that getChildAt and tapRow can reach.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void orderDiscountFromThePaymentScreenIsSavedAndPayingClosesTheTable() throws Exception {
        Home home = signedInHome(1, "1234");
        Tablehome t = reopened(home, 20, "Hummus", "Cola");
        org.robolectric.shadows.ShadowActivity.IntentForResult request = payRequest(t);
        PayCloseManagement pay = Robolectric.buildActivity(PayCloseManagement.class, request.intent).setup().get();
        pay.findViewById(R.id.action_discount).performClick();
        laidOut(shown(R.id.disc_type_listView).findViewById(R.id.disc_type_listView)).getChildAt(2).performClick(); // OPEN %, typed
        ((TextView) shown(R.id.et_amount).findViewById(R.id.et_amount)).setText("10");
        laidOut(shown(R.id.disc_type_listView).findViewById(R.id.disc_type_listView)).getChildAt(0).performClick();
        waitFor(() -> true);
        pay.findViewById(R.id.action_back).performClick();
        assertEquals(5, shadowOf(pay).getResultCode()); // back to the order with the discount
        // The payment screen's result is handed back to the table screen by hand, since
        // Robolectric does not deliver it when the screen finishes.
        shadowOf(t).receiveResult(request.intent, 5, shadowOf(pay).getResultIntent());
        request = payRequest(t); // reopened, it has the discount, and a merits guest's after Back (result 25)
        PayCloseManagement reopened = Robolectric.buildActivity(PayCloseManagement.class, request.intent).setup().get();
        click(reopened.findViewById(R.id.action_cmd));
        click(shown(R.id.action_merits).findViewById(R.id.action_merits));
        click(shown(R.id.manuelcheckinbtn).findViewById(R.id.manuelcheckinbtn));
        ((TextView) shown(R.id.etvalue).findViewById(R.id.etvalue)).setText("3"); // Nadia, 10 %
        click(shown(R.id.checkinBtn).findViewById(R.id.checkinBtn));
        // 1.30 is twice the 0.65 that 10 % of the 6.50 order (Hummus 4.50, Cola 2.00) gives.
        waitFor(() -> totals(reopened).contains("Discount: 1.30"));
        reopened.findViewById(R.id.action_back).performClick();
        shadowOf(t).receiveResult(request.intent, 25, shadowOf(reopened).getResultIntent());
        request = payRequest(t);
        assertTrue(totals(Robolectric.buildActivity(PayCloseManagement.class, request.intent).setup().get()).contains("Discount: 1.30"));
        JsonObject order = send(t, 20, 2);
        // The first stored discount is the typed 10 % alone: 0.65 of 6.50.
        assertEquals(0.65, order.getAsJsonArray("discounts").get(0).getAsJsonObject().get("DISCAMOUNT").getAsDouble(), 0.001);

        Thread.sleep(2100);
        Tablehome again = openTable(home, "20", "");
        waitFor(() -> again.findViewById(R.id.opened_by).getVisibility() == View.VISIBLE);
        request = payRequest(again);
        assertEquals(storedOrder(20).get("INVOICENUMBER").getAsString(), request.intent.getStringExtra("invoice")); // an advance payment's invoice
        PayCloseManagement advance = Robolectric.buildActivity(PayCloseManagement.class, request.intent).setup().get();
        ((TextView) advance.findViewById(R.id.et_amount)).setText("5");
        click(advance.findViewById(R.id.action_cmd));
        click(shown(R.id.action_adw_pay).findViewById(R.id.action_adw_pay));
        waitFor(() -> totals(advance).contains("Advance pay: 5.00"));
        advance.findViewById(R.id.action_back).performClick();
        // The advance screen's own result code and intent are passed back unchanged.
        shadowOf(again).receiveResult(request.intent, shadowOf(advance).getResultCode(), shadowOf(advance).getResultIntent());
        request = payRequest(again); // reopened, it shows the advance paid
        PayCloseManagement cash = Robolectric.buildActivity(PayCloseManagement.class, request.intent).setup().get();
        assertTrue(totals(cash), totals(cash).contains("Advance pay: 5.00"));
        // Tapping the CASH row pays the rest and finishes the screen with RESULT_OK.
        tapRow(laidOut(cash.findViewById(R.id.pay_recycler)), "CASH");
        waitFor(cash::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cash).getResultIntent());
        assertTrue(again.isFinishing());
        // No open order remains for table 20 once the payment result has reached the table screen.
        assertNull(storedOrder(20));
    }

    @Test
    public void billSplitBySeatGivesOneInvoicePerSeat() throws Exception {
        Home home = signedInHome(1, "1234");
        Tablehome t = openTable(home, "21", "2");
        RecyclerView grid = t.findViewById(R.id.takeaway_screens);
        tapRow(grid, "Hummus");
        touch(t.findViewById(R.id.action_hold)); // seat 2
        tapRow(grid, "Cola");
        tapRow(grid, "Fattoush");
        // Seat 1 holds Hummus, and seat 2 holds Cola and Fattoush.
        send(t, 21, 3);
        Thread.sleep(2100);
        Tablehome again = openTable(home, "21", "");
        waitFor(() -> again.findViewById(R.id.opened_by).getVisibility() == View.VISIBLE);
        pause();
        // The recall button starts SplitItemsActivity for a result; saving and then printing the
        // selected bills splits the order by seat.
        click(again.findViewById(R.id.action_Recall));
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(SplitItemsActivity.class.getName(), request.intent.getComponent().getClassName());
        SplitItemsActivity split = Robolectric.buildActivity(SplitItemsActivity.class, request.intent).setup().get();
        click(split.findViewById(R.id.save));
        click(shown(R.id.print_selected).findViewById(R.id.print_selected));
        waitFor(() -> shown(R.id.recall_recycler) != null);
        tapRow(laidOut(shown(R.id.recall_recycler).findViewById(R.id.recall_recycler)), "Customer 2"); // its bill is printed
        waitFor(split::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(split).getResultCode());
        // A null result intent is enough for the table screen to close after the split.
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(again.isFinishing());
        List<String> bills = new ArrayList<>();
        for (JsonElement e : ApiServer.api().storedOrders()) {
            if (e.getAsJsonObject().get("TABLENUMBER").getAsInt() == 21) {
                bills.add(lines(e.getAsJsonObject()));
            }
        }
        // Each seat's lines are now a stored order of their own for table 21, in ApiServer's
        // listing order.
        assertEquals("[Hummus x1.0 c1 f0; , Cola x1.0 c1 f0; Fattoush x1.0 c1 f0; ]", bills.toString());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheSignIn() throws Exception {
        Tablehome t = openTable(signedInHome(2, "2222"), "22", "2");
        // The session key is kept so that it can be tried again after logout.
        String session = AppController.getInstance().loadActiveUser().getUserKey();
        pause();
        click(t.findViewById(R.id.home_logout));
        assertNotNull(started(t, com.valridex.olivepos.base.SigninOmega.class));
        // Replaying the old session on tables/get must be answered with 401, showing the server
        // ended it.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@?", "tables/get") + "?tables_type=tables").openConnection();
        c.setRequestProperty("x-session", session);
        assertEquals(401, c.getResponseCode());
    }

    @Test
    public void openedTablesPreviewOpensATableAfterReleasingItsStaleLock() throws Exception {
        otherWorkstation("order/put_transaction", "type=TABLE&status=0&invoice_nbr=0&table_nbr=29&salesmenid=1" // the signed-in employee's, listed first
                + "&items%5B0%5D%5BPRODUCTID%5D=101&items%5B0%5D%5BQTY%5D=1&items%5B0%5D%5BUNITPRICE%5D=4.5&items%5B0%5D%5BDESCRIPTION%5D=Hummus");
        // Table 30 is opened by workstation 2 with customer_nbr 3, which later reaches the table
        // screen as gst. %5B and %5D are encoded brackets, so the query sends items[0][PRODUCTID]
        // and the like.
        otherWorkstation("order/put_transaction", "type=TABLE&status=0&invoice_nbr=0&table_nbr=30&customer_nbr=3"
                + "&items%5B0%5D%5BPRODUCTID%5D=101&items%5B0%5D%5BQTY%5D=1&items%5B0%5D%5BUNITPRICE%5D=4.5&items%5B0%5D%5BDESCRIPTION%5D=Hummus");
        otherWorkstation("order/jsonprinter", "invoicenumber=" + storedOrder(30).get("INVOICENUMBER")); // table 30's check printed
        Home home = signedInHome(1, "1234");
        ((RecyclerView) home.findViewById(R.id.home_main_rView)).getChildAt(0).performClick();
        // The table dialog offers a preview of opened tables, and its button starts
        // PreviewOpenedTable.
        waitFor(() -> shown(R.id.previewOlderTables) != null);
        click(shown(R.id.previewOlderTables).findViewById(R.id.previewOlderTables));
        PreviewOpenedTable preview = Robolectric.buildActivity(PreviewOpenedTable.class, started(home, PreviewOpenedTable.class)).setup().get();
        RecyclerView tables = preview.findViewById(R.id.previewTable_grid);
        // The wait ends once both open tables, 29 and 30, are in the grid's adapter.
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getItemCount() == 2);
        assertEquals("2\n1", ((TextView) preview.findViewById(R.id.tablescount)).getText().toString()); // open tables, printed checks
        // Table 30 is held by workstation 2, so tapping it brings the lock message instead of
        // opening it directly.
        tapRow(laidOut(tables), "30");
        waitFor(() -> shownText().contains("Table 30 is opened on workstation 2."));
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)); // Open table
        Intent open = started(preview, Tablehome.class);
        assertEquals(30, open.getIntExtra("tno", 0));
        // gst 3 comes from table 30's customer_nbr.
        assertEquals(3, open.getIntExtra("gst", 0));
        assertTrue(preview.isFinishing()); // another server's table: the preview closes behind it
        assertEquals("Table 30 is opened on workstation 1.", otherWorkstation("Tables/CheckTableStatus", "tablenumber=30").get("message").getAsString());
    }
}
