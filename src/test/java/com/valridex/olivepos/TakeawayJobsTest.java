/*
 * Robolectric tests that drive the take-away order screen the way a cashier would, by tapping grid
 * tiles, typing or scanning barcodes, searching, holding and recalling, swiping lines and picking
 * menu commands. Each test then checks the cart's rows and totals, the orders stored by the
 * ApiServer stub, and the temp sales, holds, invoices and print jobs kept by AppController. The
 * private helpers find views by their text, find the showing dialog that holds a given view, and
 * run the main looper or the paused choreographer so that clicks and layouts take effect before
 * the asserts. A payment screen is always built from the intent that the take-away screen started,
 * and its result is handed back through receiveResult, because the two activities are not linked
 * by themselves.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.takeAway.Takeawayhome;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppController;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.wrappers.PrintListPOJO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import stubs.ApiServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

/** The take-away order's jobs, from Home's take-away tile with a signed-in employee. */
public class TakeawayJobsTest extends TakeawayScreenTest {

    /**
     * Every test starts here, so each one gets the start state that the base class's open builds
     * from these two arguments.
     */
    private Takeawayhome openTakeaway() throws Exception {
        return open(1, "1234");
    }

    /** Taps the row of a list one of whose texts starts with this text (hides the base class's first-text match). */
    protected static void tap(RecyclerView list, String text) {
        // The list is laid out first because a RecyclerView has no row views until it is laid out,
        // and then the loop below would find nothing to tap.
        layout(list);
        // Only attached children are searched, so a row scrolled out of view is not found and the
        // method throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first matching row wins, and the match is on a prefix, so "Cola" would also pick
            // a row that starts with "Cola Zero".
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                // Runs the work the click posted, so the cart and totals are updated before the
                // caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // When no row matches, the message lists each row's dump, separated by " | ", so a failure
        // shows what was on screen.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(dump(list.getChildAt(i))).append(" | ");
        }
        throw new AssertionError("no row shows " + text + " in " + all);
    }

    /**
     * Depth-first search that is true if the view, or any view below it, is a TextView whose text
     * starts with the given text. An empty text matches any TextView.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view showing this text (a key of a keypad, a field of a list row). */
    private static View find(View v, String text) {
        // An exact match, unlike shows, so the keypad's "5" key is not confused with a "50" label.
        // The first match in depth-first order is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // The instanceof test in the loop condition lets plain views skip the loop and fall
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Types a value on a dialog's keypad and presses its done key. */
    private static void key(Dialog d, String value) {
        // Each character is pressed as its own key. For example, "50" clicks the key showing "5"
        // and then the one showing "0". A character with no key gives null, and the click then
        // throws, which fails the test.
        for (char c : value.toCharArray()) {
            find(d.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
        // The done key comes after the digits, and the looper is idled so the value is applied to
        // the order before the caller reads the totals.
        d.findViewById(R.id.t9_key_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the tablet, its texts measured as drawn
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridItemsArePaidInThePaymentScreenAndTheScreenResets() throws Exception {
        Takeawayhome screen = openTakeaway();
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        // The grid must go through real frames before the tile's text layout and height are
        // measured below.
        frame();
        TextView tile = (TextView) find(grid, "Fresh Orange Juice"); // its two lines fit the tile
        // The text's laid-out height must fit inside the tile's height less its top and bottom
        // padding, so neither of the two lines is clipped.
        assertTrue(tile.getLayout().getHeight() <= tile.getHeight() - tile.getTotalPaddingTop() - tile.getTotalPaddingBottom());
        tap(grid, "Hummus");
        tap(grid, "Cola");
        // Waits over a second before tapping Cola again. The second tap then adds its own row,
        // giving three.
        Thread.sleep(1100);
        tap(grid, "Cola");
        assertEquals(3, rows(screen));
        // 4.50 for Hummus plus 2.00 for each Cola gives 8.50.
        assertEquals("8.50", text(screen, R.id.action_main_cur));
        // The secondary currency is the total at 0.92: 8.50 / 0.92 = 9.239, shown as 9.24.
        assertEquals("9.24", text(screen, R.id.action_sec_cur));

        click(screen, R.id.closeView);
        // The Pay key starts the payment screen for a result, and its intent is kept so the result
        // can be returned for the same request.
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PayCloseManagement.class.getName(), pay.getComponent().getClassName());
        PayCloseManagement payScreen = Robolectric.buildActivity(PayCloseManagement.class, pay).setup().get();
        ((EditText) payScreen.findViewById(R.id.et_amount)).setText("2");
        payScreen.findViewById(R.id.action_cmd).performClick();
        // The amount field holds 2 when the tip option is picked, which makes a 2.00 tip.
        shown(R.id.action_cltip).findViewById(R.id.action_cltip).performClick(); // a 2.00 tip
        tap(payScreen.findViewById(R.id.pay_recycler), "CASH");
        waitFor(payScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payScreen).getResultCode());
        // Hands the payment screen's result back to the take-away screen, which then clears its
        // cart.
        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, shadowOf(payScreen).getResultIntent());
        assertEquals(0, rows(screen));
        assertEquals("0.00", text(screen, R.id.action_main_cur));
        // Maps each printer address to the item count of its job. put overwrites, so two jobs for
        // one address would keep only the last.
        Map<String, Integer> tickets = new HashMap<>(); // the kitchen tickets, queued as the Cash key queues them
        String printed = "";
        for (PrintListPOJO job : AppController.getInstance().loadPrintList()) {
            if (job.getPrintItems() != null) {
                tickets.put(job.getIpAddress(), job.getPrintItems().size());
                printed += gson.toJson(job.getPrintData());
            }
        }
        // The TreeMap sorts the keys so the string is always the same: one item (Hummus) for
        // printer 2 and two Colas for printer 3.
        assertEquals("{2=1, 3=2}", new java.util.TreeMap<>(tickets).toString());

        JsonObject order = ApiServer.api().storedOrders().get(0).getAsJsonObject();
        // The tickets hold no cancellation and carry the order number stored in TABLENUMBER.
        assertTrue(printed, !printed.contains("CANCELLATION") && printed.contains("ORDER #" + order.get("TABLENUMBER").getAsInt()));
        assertEquals("TAKEAWAY", order.get("type").getAsString());
        assertEquals(1, order.get("CLOSED").getAsInt());
        assertEquals(3, order.getAsJsonArray("items").size());
        // The grand total stays 8.5 although 2.00 was tipped, so the stored order's GRANDTOTAL
        // leaves the tip out.
        assertEquals(8.5, order.get("GRANDTOTAL").getAsDouble(), 0.001);
        tap(grid, "Hummus"); // the next order pays no tip
        click(screen, R.id.closeView);
        payScreen = Robolectric.buildActivity(PayCloseManagement.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // Hummus alone totals 4.50, so the previous order's tip did not carry over to the new one.
        assertTrue(text(payScreen, R.id.totals_text), text(payScreen, R.id.totals_text).contains("Total: 4.50"));
    }

    /** Lets frames lay the windows out (the screens are opened with the choreographer paused). */
    private static void frame() {
        // Unpauses the choreographer for 100 ms of looper time so frame callbacks lay the windows
        // out, then pauses it again to restore the state the screens were opened with.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ShadowChoreographer.setPaused(true);
    }

    /** Picks an option of the screen's command menu. */
    private static void command(Activity screen, String option) throws InterruptedException {
        click(screen, R.id.cmd);
        // The command menu is the showing dialog that holds cmd_recycler.
        Dialog commands = shownDialog(R.id.cmd_recycler);
        frame(); // lays the menu out; its rows share the list's height
        RecyclerView entries = commands.findViewById(R.id.cmd_recycler);
        // Fails with a clear message if the menu's rows were never measured, before tap searches
        // them.
        assertTrue("no entry shows", entries.getChildCount() > 0 && entries.getChildAt(0).getHeight() > 0);
        tap(entries, option);
    }

    private static void remark(String text) {
        // The remark dialog is found as the showing dialog with a confirm button. Its text goes in
        // the et_amount field.
        Dialog remark = shownDialog(R.id.button_confirm);
        ((EditText) remark.findViewById(R.id.et_amount)).setText(text);
        remark.findViewById(R.id.button_confirm).performClick();
    }

    /** Lets the answers of the calls in flight arrive. */
    private static void settle() {
        // The deadline is fixed once, so the condition turns true only after 1.5 s of wall time,
        // whatever else happens meanwhile.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static int rows(Activity screen) {
        // Counts the adapter's items rather than the laid-out children, so the count is right even
        // when the list has not been laid out.
        return ((RecyclerView) screen.findViewById(R.id.takeaway_orders)).getAdapter().getItemCount();
    }

    private static Dialog shownDialog(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The shadow's list keeps dialogs that were dismissed, so only a dialog still showing
            // is returned.
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        // On failure, lists each dialog's showing flag, the dialog itself and its view tree.
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            b.append(d.isShowing()).append(d).append(dump(d.getWindow().getDecorView())).append(" | ");
        }
        throw new AssertionError("no dialog with view " + viewId + ": " + b);
    }

    @Test
    public void itemTextColourConfigInHexColoursTheGridItems() throws Exception {
        Takeawayhome screen = openTakeaway();
        com.valridex.olivepos.utils.AppSession.getInstance().getDefinitions().getConfig().add(new com.google.gson.Gson().fromJson(
                "{\"LINE\":174,\"BRAND_ID\":1,\"BRANCHID\":1,\"LINETEXT\":\"0A34F6\"}", com.valridex.olivepos.wrappers.POJO_GC_CONFIG.class));
        // The grid is shown again so its tiles are bound after the new config is in place.
        click(screen, R.id.action_main); // the items' grid again, with the branch's text colour (config 174)
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        layout(grid);
        TextView tile = (TextView) find(grid, "Hummus");
        // The test prefixes the "#" itself, so the colour is parsed from "#0A34F6".
        assertEquals(android.graphics.Color.parseColor("#0A34F6"), tile.getCurrentTextColor());
    }

    @Test
    public void offlineOrderIsSavedAsLocalTempSaleWithKitchenTicketsQueuedPerPrinter() throws Exception {
        Takeawayhome screen = openTakeaway();
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Cola");
        tap(grid, "Grilled Fish");
        // Hummus 4.50 plus Cola 2.00 plus Grilled Fish 14.00 gives 20.50.
        assertEquals("20.50", text(screen, R.id.action_main_cur));
        // 20.50 / 0.92 = 22.28.
        assertEquals("22.28", text(screen, R.id.action_sec_cur)); // EURO at 0.92
        // The tip is typed and then dropped with Back, so the Cash key below runs with no tip.
        tipAndBack(screen);
        // Offline, the Cash key keeps the order on the device as a temp sale instead of storing it
        // on the server.
        setOnline(false);
        click(screen, R.id.cashView);

        List<OrderHeader> temp = AppController.getInstance().loadTempSales();
        assertEquals(1, temp.size());
        assertEquals(3, temp.get(0).getItems().size());
        assertEquals(20.5, temp.get(0).getSubtotal(), 0.001);
        assertTrue(!gson.toJson(temp.get(0).getPrintData()).contains("Tip: ")); // the Cash key's order carries no tip
        // Maps each printer address to its items' descriptions, each followed by ";", in the order
        // they print.
        Map<String, String> tickets = new HashMap<>();
        for (PrintListPOJO job : AppController.getInstance().loadPrintList()) {
            if (job.getPrintItems() != null) {
                StringBuilder b = new StringBuilder();
                for (OrderItem item : job.getPrintItems()) {
                    b.append(item.getDescription()).append(";");
                }
                tickets.put(job.getIpAddress(), b.toString());
            }
        }
        assertEquals("Hummus;Grilled Fish;", tickets.get("2")); // the kitchen printer (workstation PHY1)
        assertEquals("Cola;", tickets.get("3")); // the bar printer (PHY2)
        // Only two printers got items. The receipt job, if any, has no print items and is skipped
        // above.
        assertEquals(2, tickets.size());
        assertEquals(0, rows(screen));
        assertEquals("0.00", text(screen, R.id.action_main_cur));
    }

    @Test
    public void emptyOrderIsNeitherPaidNorSent() throws Exception {
        Takeawayhome screen = openTakeaway();
        // With no lines, neither the Pay key nor the Cash key starts an activity.
        click(screen, R.id.closeView);
        click(screen, R.id.cashView);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The offline Cash path must also refuse the empty order: nothing is stored, saved as a
        // temp sale or queued to print.
        setOnline(false);
        click(screen, R.id.cashView);
        assertEquals(0, ApiServer.api().storedOrders().size());
        assertTrue(AppController.getInstance().loadTempSales().isEmpty());
        assertTrue(AppController.getInstance().loadPrintList().isEmpty());
    }

    @Test
    public void barcodeTypedAndScannedByCameraAddsTheItems() throws Exception {
        Takeawayhome screen = openTakeaway();
        click(screen, R.id.action_Scan);
        EditText code = shownDialog(R.id.barcode_input).findViewById(R.id.barcode_input);
        code.setText("6290000101"); // Hummus's own barcode
        // The done action submits the typed code, the way the on-screen keyboard does.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        code.setText("5449000131805"); // Cola in the barcode table
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(screen));
        // An unknown code adds no line, so the count stays at 2.
        code.setText("123");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(screen));

        command(screen, "Scan with Camera");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scanner_container).getVisibility());
        ZXingScannerView scanner = screen.findViewById(R.id.mScannerView);
        // Reads the scanner view's private result handler by reflection and gives it a Result, as
        // if the camera had read that code.
        java.lang.reflect.Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(scanner)).handleResult(new Result("6290000203", null, null, BarcodeFormat.EAN_13));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows(screen));
        // The third line adds 14.00 to the 6.50 already in the cart.
        assertEquals("20.50", text(screen, R.id.action_main_cur));
    }

    @Test
    public void heldOrderIsRecalledIntoTheEmptyCart() throws Exception {
        Takeawayhome screen = openTakeaway();
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Cola");
        click(screen, R.id.action_hold);
        // The cart empties only after the hold call answers, so the test waits for it.
        waitFor(() -> rows(screen) == 0);
        assertEquals("0.00", text(screen, R.id.action_main_cur));
        settle(); // the held orders are listed again

        click(screen, R.id.action_Recall);
        Dialog recall = shownDialog(R.id.recall_recycler);
        // OK recalls the dialog's held order into the cart.
        recall.findViewById(R.id.ok).performClick();
        waitFor(() -> rows(screen) == 2);
        // The recalled Hummus and Cola total 6.50.
        assertEquals("6.50", text(screen, R.id.action_main_cur));
        tap(grid, "Cola");
        Thread.sleep(1100);
        // The cart holds three lines here, so Recall is refused and the count stays at 3.
        click(screen, R.id.action_Recall); // refused while the cart holds items
        assertEquals(3, rows(screen));
        click(screen, R.id.cashView); // the recalled lines go to their kitchen printer too
        waitFor(() -> rows(screen) == 0);
        settle();
        String jobs = gson.toJson(AppController.getInstance().loadPrintList());
        // Kitchen tickets print names in upper case, so "HUMMUS" shows that the recalled line was
        // sent to its printer.
        assertTrue(jobs, jobs.contains("HUMMUS"));
    }

    @Test
    public void itemDiscountLowersTheSelectedLineOnly() throws Exception {
        Takeawayhome screen = openTakeaway();
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Cola");
        click(screen, R.id.closeView); // Pay, then Back: the lines are as before the Pay key
        // Cancels the payment screen, as its Back key would, so the cart is as it was before Pay.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // With no line selected the discount key is refused and the total stays at 6.50.
        click(screen, R.id.item_discount_btn); // no line selected: refused
        assertEquals("6.50", text(screen, R.id.action_main_cur));

        RecyclerView order = screen.findViewById(R.id.takeaway_orders);
        layout(order);
        assertTrue(find(order, "Cola").getWidth() > 0); // the line shows its name beside the selection marker
        find(order, "Cola").performClick();
        // A second layout lets the adapter bind the selected state before the discount key is
        // pressed.
        layout(order); // the next frame binds the selection
        click(screen, R.id.item_discount_btn);
        key(shownDialog(R.id.KeyBoardView), "50");
        // 6.50 drops to 5.50, which is 50 % off Cola's 2.00, so the discount reaches only the
        // selected line.
        assertEquals("5.50", text(screen, R.id.action_main_cur));
    }

    @Test
    public void cashOrderGetsTheServersInvoiceNumberAndItsKitchenTickets() throws Exception {
        Takeawayhome screen = openTakeaway();
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Beef Burger"); // comes with its included Fries
        tap(grid, "Espresso");
        // The burger adds its included Fries as a second line, so two taps give three rows.
        assertEquals(3, rows(screen));
        tipAndBack(screen); // the payment screen saved nothing
        click(screen, R.id.cashView);
        waitFor(() -> rows(screen) == 0);
        settle();

        // One stored order shows that the payment screen's Back left no order to void.
        assertEquals(1, ApiServer.api().storedOrders().size()); // no VOID
        // The server's invoice number is kept on the device.
        assertEquals("[100001]", String.valueOf(AppController.getInstance().loadInvoices()));
        JsonObject order = ApiServer.api().storedOrders().get(0).getAsJsonObject();
        assertEquals(14.2, order.get("GRANDTOTAL").getAsDouble(), 0.001); // with 10 % service on the Fries (the manager's config 30)
        Map<String, String> jobs = new HashMap<>();
        for (PrintListPOJO job : AppController.getInstance().loadPrintList()) {
            // merge joins the print data of every job for the same address, so a printer with
            // several jobs is checked as one text.
            jobs.merge(job.getIpAddress(), gson.toJson(job.getPrintData()), String::concat);
        }
        // Printer 1 gets the receipt, printer 2 the burger and Fries, and printer 3 the Espresso
        // with the invoice number.
        assertTrue(jobs.get("1").contains("Invoice: 100001")); // the receipt
        assertTrue(jobs.get("2").contains("BEEF BURGER") && jobs.get("2").contains("FRIES") && !jobs.get("2").contains("ESPRESSO"));
        assertTrue(jobs.get("3").contains("ESPRESSO") && jobs.get("3").contains("Inv#: 100001"));
        tap(grid, "Espresso"); // the next order has no tip
        click(screen, R.id.closeView);
        PayCloseManagement payScreen = Robolectric.buildActivity(PayCloseManagement.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // Like the first test, this checks that the tip from tipAndBack is gone in the next order.
        assertTrue(text(payScreen, R.id.totals_text), !text(payScreen, R.id.totals_text).contains("Tip"));
    }

    /** Pay, a 2.00 tip typed on the payment screen, then Back. */
    private static void tipAndBack(Takeawayhome screen) throws InterruptedException {
        click(screen, R.id.closeView);
        // The intent is kept so the result below answers the same request.
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        PayCloseManagement payScreen = Robolectric.buildActivity(PayCloseManagement.class, pay).setup().get();
        ((EditText) payScreen.findViewById(R.id.et_amount)).setText("2");
        payScreen.findViewById(R.id.action_cmd).performClick();
        shown(R.id.action_cltip).findViewById(R.id.action_cltip).performClick();
        payScreen.findViewById(R.id.action_back).performClick();
        // Back sets the result code and intent, which are returned as the payment screen left
        // them.
        shadowOf(screen).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
    }

    @Test
    public void searchedItemIsAdded() throws Exception {
        Takeawayhome screen = openTakeaway();
        click(screen, R.id.action_search);
        Dialog search = shownDialog(R.id.search_recycler);
        ((EditText) search.findViewById(R.id.searchView)).setText("juice");
        RecyclerView results = search.findViewById(R.id.search_recycler);
        // Waits until the search has narrowed the results to a single row.
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        tap(results, "Fresh Orange Juice");
        assertEquals(1, rows(screen));
        assertEquals("3.50", text(screen, R.id.action_main_cur));
        // Plus doubles the line's quantity, 3.50 to 7.00, and minus brings it back to 3.50.
        touch(screen, R.id.plus); // the manager's plus and minus keys (configs 392, 417)
        assertEquals("7.00", text(screen, R.id.action_main_cur));
        touch(screen, R.id.minus);
        assertEquals("3.50", text(screen, R.id.action_main_cur));
    }

    /** Taps a key of the first order line as a finger does (a disabled key takes no tap). */
    private static void touch(Activity screen, int key) throws InterruptedException {
        // The keys take one tap a second, so each call waits longer than that first.
        Thread.sleep(1100); // the keys take one tap a second
        frame();
        // The key is looked up in the first order row only.
        View v = ((RecyclerView) screen.findViewById(R.id.takeaway_orders)).getChildAt(0).findViewById(key);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at (1, 1) go through the view's touch handling, which
        // clicks only an enabled view, unlike performClick.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        frame();
    }

    @Test
    public void swipedLinesAreRemovedWithTheirChildrenOrGetARemark() throws Exception {
        Takeawayhome screen = openTakeaway();
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Beef Burger"); // with its included Fries
        tap(grid, "Cola");
        RecyclerView order = screen.findViewById(R.id.takeaway_orders);
        layout(order);
        // onSwiped is called directly. A left swipe on row 0, the burger, removes it together with
        // its Fries, leaving only Cola at 2.00.
        screen.onSwiped(order.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        assertEquals(1, rows(screen));
        assertEquals("2.00", text(screen, R.id.action_main_cur));

        layout(order);
        // A right swipe on the remaining Cola line opens the remark dialog instead of removing the
        // line.
        screen.onSwiped(order.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT, 0);
        remark("no ice");
        click(screen, R.id.cashView);
        waitFor(() -> ApiServer.api().storedOrders().size() == 1);
        JsonObject line = ApiServer.api().storedOrders().get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // The stored order holds only Cola, carrying the remark typed for it.
        assertEquals(1, ApiServer.api().storedOrders().get(0).getAsJsonObject().getAsJsonArray("items").size());
        assertEquals("Cola", line.get("DESCRIPTION").getAsString());
        assertEquals("no ice", line.get("REMARKBYITEM").getAsString());
    }

    @Test
    public void offlineHoldIsKeptOnTheDeviceAndRecalled() throws Exception {
        Takeawayhome screen = openTakeaway();
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Fattoush");
        tap(grid, "Espresso");
        setOnline(false);
        // Offline, the hold is saved on the device and the cart is cleared at once.
        click(screen, R.id.action_hold);
        assertEquals(0, rows(screen));
        assertEquals(2, AppController.getInstance().loadHold().get(0).size());

        click(screen, R.id.action_Recall);
        shownDialog(R.id.recall_recycler).findViewById(R.id.ok).performClick();
        // The recall restores both lines (7.50) and removes the order from the device's hold list.
        assertEquals(2, rows(screen));
        assertEquals("7.50", text(screen, R.id.action_main_cur));
        assertTrue(AppController.getInstance().loadHold().isEmpty());
    }

    @Test
    public void invoiceAndKitchenRemarksOfTheCommandMenuReachTheOrderAndTicket() throws Exception {
        Takeawayhome screen = openTakeaway();
        // With an empty order, Remark shows no dialog that has a confirm button.
        command(screen, "Remark"); // an empty order takes no remark
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || d.findViewById(R.id.button_confirm) == null);
        }
        RecyclerView grid = screen.findViewById(R.id.takeaway_screens);
        tap(grid, "Hummus");
        tap(grid, "Fattoush");
        command(screen, "Remark");
        // The order remark is stored on the order as REMARK.
        remark("call at the door");
        command(screen, "Kitchen remark");
        remark("no salt");
        click(screen, R.id.cashView);
        waitFor(() -> rows(screen) == 0);
        JsonObject order = ApiServer.api().storedOrders().get(0).getAsJsonObject();
        assertEquals("call at the door", order.get("REMARK").getAsString());
        // The kitchen remark lands on the second line, Fattoush, which was the last one added.
        assertEquals("no salt", order.getAsJsonArray("items").get(1).getAsJsonObject().get("KITCHENREMARK").getAsString());
        String ticket = "";
        for (PrintListPOJO job : AppController.getInstance().loadPrintList()) {
            // Joins the print data of every job sent to printer 2, the kitchen.
            ticket += job.getIpAddress().equals("2") ? gson.toJson(job.getPrintData()) : "";
        }
        assertTrue(ticket, ticket.contains("no salt"));
    }
}
