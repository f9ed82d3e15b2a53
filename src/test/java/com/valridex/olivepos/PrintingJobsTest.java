/*
 * Exercises printing end to end under Robolectric. home() signs in, binds the printer SDK service,
 * opens Home and runs the print-queue and sync services that Home started. Orders are then placed
 * over HTTP through call(), tickets are pushed into AppController's saved print list, and each
 * test checks what PrinterListener received, the PRINTED values the backend reports, or the
 * dialogs shown. waitRunning polls while advancing the paused main looper, because the services
 * need both real time and looper time. The static session is set by home() and read by the order
 * helpers, so home() must run before any of them.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.print.service.PosprinterService;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.PrintService;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.takeAway.Takeawayhome;
import com.valridex.olivepos.utils.ApiCallService;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.FailedPrintPojo;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.UpdateItemPrintedPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubs.PrinterListener;

/** The print queue, invoice preview and reprint, the cash drawer and the printer settings' test prints. */
public class PrintingJobsTest extends AppTest {
    /**
     * Controllers for the services home() started; stopPrinting destroys each. A test that never
     * calls home() leaves this list empty.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Static so the static helpers can put it into request bodies; home() overwrites it on every
     * sign-in.
     */
    private static String session;
    /**
     * The binder the created PosprinterService returned from onBind; stopPrinting writes it back
     * into ReceiptPrinter.binder after Robolectric's unbind has cleared it.
     */
    private c.g.c.b_2 printerBinder;

    @Before
    public void startPrinter() throws Exception {
        // Sends Robolectric's log output to standard output, so the app's logging appears in the
        // test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // Started before every test, so text() and received() reflect only what this test's
        // printing sent.
        PrinterListener.start();
    }

    @After
    public void stopPrinting() {
        // Each service is destroyed in the order home() started it.
        for (ServiceController<?> s : services) {
            s.destroy();
        }
        // Runs the messages the destroys posted, such as the unbind, before the binder is put back
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands the unbind on as a lost service (binder null), while the print queue's last disconnect,
        // which it started on destroy, ends three seconds later through that binder: let it end first.
        com.valridex.olivepos.invoices.printer2.ReceiptPrinter.binder = printerBinder;
        try {
            // 3200 ms covers the three-second disconnect noted above, with a 200 ms margin.
            Thread.sleep(3200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        PrinterListener.stop();
    }

    /**
     * Home as Splash opens it, with the services it starts (the print queue, the sync service) running; the printer
     * SDK's service is bound to printer2.ReceiptPrinter as Android would.
     */
    private Home home() throws Exception {
        // activateDevice and signIn come from AppTest; employee 1 is the one the failed-print test
        // expects as the job's owner.
        activateDevice();
        session = signIn(1, "1234").getTerminal();
        Application app = RuntimeEnvironment.getApplication();
        // Registering this binder for the component makes any bindService the app sends to
        // PosprinterService receive it at once, without a real process.
        PosprinterService printerService = Robolectric.buildService(PosprinterService.class).create().get();
        printerBinder = (c.g.c.b_2) printerService.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                (android.os.IBinder) printerBinder);
        // setup() runs create, start and resume; services Home starts are only recorded by the
        // shadow, not run, until the loop below builds them.
        Home home = Robolectric.buildActivity(Home.class, new Intent()).setup().get();
        // Frames stay paused from here on; the invoice preview test unpauses them briefly for a
        // single layout pass.
        ShadowChoreographer.setPaused(true);
        // Drains every recorded start request; only PrintService and ApiCallService are built
        // (flags 0, startId 1), and any other service is skipped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (name.equals(PrintService.class.getName())) {
                services.add(Robolectric.buildService(PrintService.class, i).create().startCommand(0, 1));
            } else if (name.equals(ApiCallService.class.getName())) {
                services.add(Robolectric.buildService(ApiCallService.class, i).create().startCommand(0, 1));
            }
        }
        // Exactly two: a Home that starts either service twice, or not at all, fails here.
        assertEquals("print queue and sync started by Home", 2, services.size());
        return home;
    }

    /** An open table order on the stand-in, as the order screens send it with Order/Put_Transaction. */
    private JsonObject openTableOrder(int table) throws Exception {
        // Two lines: index 0 is 2 × Beef Burger at 9.5, index 1 is 3 × Cola at 2.0. The returned
        // invoice_nbr is then reloaded, so the result carries each line's ID, INVOICENUMBER and
        // PRINTED, which ticket and printedState read.
        JsonObject order = call(AppConstants.putTransactionPath, "{\"x-session\":\"" + session + "\",\"omega_customerid\":\"1001\","
                + "\"type\":\"TABLE\",\"table_nbr\":\"" + table + "\",\"workstationid\":1,\"items\":["
                + "{\"PRODUCTID\":201,\"QTY\":2,\"UNITPRICE\":9.5,\"DESCRIPTION\":\"Beef Burger\"},"
                + "{\"PRODUCTID\":302,\"QTY\":3,\"UNITPRICE\":2.0,\"DESCRIPTION\":\"Cola\"}]}");
        return call(AppConstants.orderByInvoicePath, "{\"x-session\":\"" + session + "\",\"omega_customerid\":\"1001\","
                + "\"invoicenumber\":\"" + order.get("invoice_nbr").getAsString() + "\"}");
    }

    private static JsonObject call(String path, String json) throws Exception {
        // The endpoint is olvApiUrl with "@@?" replaced by the path. An HTTP error status makes
        // getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@?", path)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes next() return the whole body as one token; only the "response"
        // object is returned.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().getAsJsonObject("response");
        }
    }

    /**
     * Every row built here has type "item"; the style is a CSS-like string that the print code
     * reads.
     */
    private static PrintData line(String text, String style) {
        PrintData d = new PrintData();
        d.setText(text);
        d.setStyle(style);
        d.setType("item");
        return d;
    }

    /** A kitchen ticket for the order's lines to one printer, queued as the order screens queue it. */
    private static PrintListPOJO ticket(String printerId, String title, JsonObject order, int... lines) {
        // The title row comes first (centred, bold, 23px), then one row per chosen index, e.g.
        // index 0 gives "2 Beef Burger". Each OrderItem carries only its line ID.
        List<PrintData> data = new ArrayList<>();
        data.add(line(title, "text-align: center;font-size: 23px;font-weight: bold"));
        List<OrderItem> items = new ArrayList<>();
        JsonArray all = order.getAsJsonArray("items");
        for (int n : lines) {
            JsonObject l = all.get(n).getAsJsonObject();
            data.add(line(l.get("QTY").getAsInt() + " " + l.get("DESCRIPTION").getAsString(), "font-size: 15px; text-align: left"));
            OrderItem item = new OrderItem();
            item.setItemId(l.get("ID").getAsLong());
            items.add(item);
        }
        return new PrintListPOJO(printerId, data, all.get(0).getAsJsonObject().get("INVOICENUMBER").getAsLong(), items);
    }

    private static void queue(PrintListPOJO... jobs) {
        // Loads, appends and saves the whole list, so jobs already waiting stay in place; the save
        // must report success.
        List<PrintListPOJO> list = AppController.getInstance().loadPrintList();
        for (PrintListPOJO j : jobs) {
            list.add(j);
        }
        assertTrue(AppController.getInstance().savePrintList(list));
    }

    private static int printedState(JsonObject order, long line) throws Exception {
        // Re-reads the order from the backend on every call, so a wait loop sees changes the sync
        // service has sent since.
        JsonObject now = call(AppConstants.orderByInvoicePath, "{\"x-session\":\"" + session + "\",\"omega_customerid\":\"1001\","
                + "\"invoicenumber\":\"" + order.getAsJsonArray("items").get(0).getAsJsonObject().get("INVOICENUMBER").getAsString() + "\"}");
        for (JsonElement l : now.getAsJsonArray("items")) {
            if (l.getAsJsonObject().get("ID").getAsLong() == line) {
                return l.getAsJsonObject().get("PRINTED").getAsInt();
            }
        }
        // Fails the test rather than returning a default when the order has no line with that ID.
        throw new AssertionError("no line " + line);
    }

    private static long lineId(JsonObject order, int n) {
        return order.getAsJsonArray("items").get(n).getAsJsonObject().get("ID").getAsLong();
    }

    @Test
    public void queuedTicketsReachTheirPrintersAndThePrintedStateIsSent() throws Exception {
        home();
        JsonObject order = openTableOrder(5);
        // Printers 3, 2 and 4; the print service is expected to take them in printer-id order, not
        // queue order.
        queue(ticket("3", "BAR", order, 1), ticket("2", "KITCHEN", order, 0), ticket("4", "COUNTER", order, 1)); // 4: the type-4 printer
        // COUNTER is on printer 4, the highest id, so its text shows the whole queue has printed.
        waitRunning(() -> AppController.getInstance().loadPrintList().isEmpty() && PrinterListener.text().contains("COUNTER"));
        String printed = PrinterListener.text();
        System.out.println(printed);
        // sorted by printer id: the kitchen ticket (printer 2) first, each holding its own line
        assertTrue(printed.indexOf("2 Beef Burger") < printed.indexOf("BAR"));
        assertTrue(printed.indexOf("KITCHEN") < printed.indexOf("2 Beef Burger"));
        assertTrue(printed.contains("3 Cola"));
        assertTrue(printed.contains("\u001dV")); // cut

        // All three tickets share one invoice, so the printed-item state groups them under a
        // single order entry.
        UpdateItemPrintedPojo state = AppController.getInstance().loadPrintedItems();
        assertEquals(1, state.getOrderDetails().size());
        // The lambda rethrows as AssertionError because a BooleanSupplier cannot throw checked
        // exceptions.
        waitRunning(() -> {
            try {
                return printedState(order, lineId(order, 0)) == -1 && printedState(order, lineId(order, 1)) == -1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aJobQueuedWhileAnotherPrintsIsNotDroppedAndTheOtherPrintsOnce() throws Exception {
        home();
        JsonObject order = openTableOrder(7);
        Application app = RuntimeEnvironment.getApplication();
        // Connections bound before queueing; a rise in this count shows the print service has
        // taken the ticket. The loop below allows five seconds for it.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        queue(ticket("2", "KITCHEN", order, 0));
        // the ticket is taken and binds the printer SDK, whose answer waits on the main looper: it is in flight
        for (long end = System.currentTimeMillis() + 5000; shadowOf(app).getBoundServiceConnections().size() == bound; ) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        queue(ticket("1", "RECEIPT", order, 1)); // sorted before the ticket
        // With limit -1, split keeps trailing empty parts, so the number of titles is length − 1:
        // "xKITCHENyRECEIPT" splits into 3 parts, i.e. 2 titles.
        waitRunning(() -> AppController.getInstance().loadPrintList().isEmpty() && PrinterListener.text().split("KITCHEN|RECEIPT", -1).length > 2);
        // A half-second pause before counting catches a late duplicate print of the job that was
        // in flight.
        Thread.sleep(500); // no third print
        String printed = PrinterListener.text();
        assertEquals(printed, 2, printed.split("KITCHEN|RECEIPT", -1).length - 1);
        assertTrue(printed, printed.contains("RECEIPT"));

        // a screen loads the queue, the print service prints a job meanwhile, the screen saves the queue with its own
        // job: the printed one is removed only after that save (on the main thread), so it does not print again
        queue(ticket("2", "GRILL", order, 0), ticket("2", "PASTRY", order, 1));
        // One job left means PASTRY is still queued, so the snapshot read next still contains it.
        waitRunning(() -> PrinterListener.text().contains("GRILL") && AppController.getInstance().loadPrintList().size() == 1);
        List<PrintListPOJO> screen = AppController.getInstance().loadPrintList();
        // Waits up to ten seconds for PASTRY to print while the snapshot still lists it.
        for (long end = System.currentTimeMillis() + 10000; !PrinterListener.text().contains("PASTRY"); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        Thread.sleep(500);
        // Saving the stale snapshot would bring PASTRY back unless the printed job is removed
        // after this save; the count below then requires exactly one PASTRY.
        screen.add(ticket("1", "DRAWER", order, 0));
        assertTrue(AppController.getInstance().savePrintList(screen));
        waitRunning(() -> AppController.getInstance().loadPrintList().isEmpty() && PrinterListener.text().contains("DRAWER"));
        Thread.sleep(1000);
        assertEquals(PrinterListener.text(), 2, PrinterListener.text().split("PASTRY", -1).length);
    }

    @Test
    public void anItemRowWhoseContinuationFillsThePaperPrintsAndTheQueueMovesOn() throws Exception {
        home();
        JsonObject order = openTableOrder(8);
        // printer 2 prints 32 columns: after the quantity and its space, 30 are left for the row and for its first
        // continuation ("with garlic sauce, pickles and"), in a kitchen-ticket (21px) item row and a description row
        PrintListPOJO job = ticket("2", "KITCHEN", order, 0);
        // Both long rows continue past one printed line; the queue emptying shows the job finished
        // instead of stalling on them.
        job.getPrintData().add(line("2 Grilled chicken shawarma plate with garlic sauce, pickles and extra fries", "font-size: 21px"));
        PrintData description = line("1 Grilled chicken shawarma plate with garlic sauce, pickles and extra salad", "font-size: 14px");
        description.setType("itemdescription");
        job.getPrintData().add(description);
        queue(job);
        waitRunning(() -> AppController.getInstance().loadPrintList().isEmpty());
        String printed = PrinterListener.text();
        assertTrue(printed, printed.contains("extra fries") && printed.contains("extra salad"));
    }

    @Test
    public void aPrinterThatDoesNotAnswerLeavesTheJobFailedAndListedForHome() throws Exception {
        Home home = home();
        JsonObject order = openTableOrder(6);
        // With the listener stopped, nothing answers on the printer port, so every attempt fails.
        PrinterListener.stop();
        queue(ticket("2", "KITCHEN", order, 0, 1));
        waitRunning(() -> AppController.getInstance().loadPrintList().isEmpty()); // tried six times, then dropped
        List<FailedPrintPojo> failed = AppController.getInstance().loadFailedPrints();
        // One failed entry for the one ticket, even though it held two lines.
        assertEquals(1, failed.size());
        assertEquals(1, failed.get(0).getId()); // the signed-in employee
        assertEquals("2", failed.get(0).getPrintList().get(0).getIpAddress());
        // Every item of the order's printed-item entry must still show status 0 after the failure.
        for (UpdateItemPrintedPojo.OrderDetail.ItemDetail d : AppController.getInstance().loadPrintedItems().getOrderDetails().get(0).getItemDetails()) {
            assertEquals(0, d.getPrintStatus());
        }
        // The backend is only queried after the pending state has been sent, so the 0 read next is
        // the value just sent.
        waitRunning(() -> !AppController.getInstance().loadPrintedItems().isPending()); // the state sent with UpdateItemPrinted
        assertEquals(0, printedState(order, lineId(order, 0)));

        // Spaces this click more than a second after the previous UI action, as click() does for
        // every click in these tests.
        Thread.sleep(1100);
        home.findViewById(R.id.failed_prints).performClick();
        waitRunning(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.group_recycler) != null);
        // The dialog's list rows only exist after shownText lays the list out.
        String listed = shownText(ShadowDialog.getLatestDialog().findViewById(R.id.group_recycler));
        assertTrue(listed, listed.contains("Beef Burger") && listed.contains("Cola"));
        // its window is transparent: the layout gives the plain background the rows are read on
        android.graphics.drawable.Drawable bg = ((View) ShadowDialog.getLatestDialog().findViewById(R.id.group_recycler).getParent()).getBackground();
        assertTrue(bg != null && bg.getOpacity() == android.graphics.PixelFormat.OPAQUE);
    }

    /** Like waitFor, letting the main looper's clock run too (delayed messages: progress dialogs, throttled clicks). */
    private static void waitRunning(java.util.function.BooleanSupplier condition) {
        // Twenty-second limit. The condition is checked first, so one that already holds returns
        // without advancing anything.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Each round moves the main looper's clock 20 ms and also sleeps 20 ms of real time,
            // so delayed messages and background threads both progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a list shows once laid out. */
    private static String shownText(View v) {
        // A RecyclerView creates its rows only once measured and laid out; an exact 1000×5000 px
        // area gives the rows room.
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1000, 5000);
        }
        if (v instanceof TextView) {
            // Any TextView subclass, such as EditText or Button, is read as its text followed by a
            // newline.
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // Children are read depth-first in child order; views that are neither text views nor
        // groups add nothing.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(shownText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A paid take-away order on the stand-in, as the take-away screen sends it. */
    private static void takeawayOrder(int product, int qty, double price) throws Exception {
        // Each call makes a separate one-item order; the invoice test places two so the preview
        // has two pages to move between.
        call(AppConstants.putTransactionPath, "{\"x-session\":\"" + session + "\",\"omega_customerid\":\"1001\",\"type\":\"TAKEAWAY\","
                + "\"workstationid\":1,\"items\":[{\"PRODUCTID\":" + product + ",\"QTY\":" + qty + ",\"UNITPRICE\":" + price + "}]}");
    }

    /** Home's take-away tile opens the take-away screen. */
    private static Takeawayhome takeaway(Home home) {
        RecyclerView keys = home.findViewById(R.id.home_main_rView);
        // measure(0, 0) passes UNSPECIFIED with size 0 in both directions; the layout then gives
        // the keys a 1000×500 area so their holders exist.
        keys.measure(0, 0);
        keys.layout(0, 0, 1000, 500);
        // Position 1 is the key clicked; the started intent is only recorded, so the next lines
        // build the screen from it.
        keys.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Takeawayhome.class.getName(), next.getComponent().getClassName());
        Takeawayhome screen = Robolectric.buildActivity(Takeawayhome.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void click(Dialog d, int id) throws InterruptedException {
        // A fixed 1100 ms before every click keeps clicks more than a second apart.
        Thread.sleep(1100);
        d.findViewById(id).performClick();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the tablet, its texts measured as drawn
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invoicePreviewPagesPrintsAndMails() throws Exception {
        Home home = home();
        // 3 × product 101 at 4.5 and 1 × product 203 at 14.0; the 14.00 checked at the end comes
        // from the second order.
        takeawayOrder(101, 3, 4.5);
        takeawayOrder(203, 1, 14.0);
        Takeawayhome screen = takeaway(home);
        Thread.sleep(1100);
        screen.findViewById(R.id.invoicePrint).performClick(); // reprint: the last orders, newest shown
        waitRunning(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.action_prev) != null);
        Dialog preview = ShadowDialog.getLatestDialog();
        ShadowChoreographer.setPaused(false); // a frame lays the preview out: its buttons' words fit on one line
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ShadowChoreographer.setPaused(true);
        // A single line shows the button's label fits at the tablet width once the frame has run.
        assertEquals(1, ((TextView) preview.findViewById(R.id.action_prev)).getLineCount());
        RecyclerView lines = preview.findViewById(R.id.list_item);
        String newest = shownText(lines);
        assertTrue(newest, newest.contains("Grilled Fish") && !newest.contains("Hummus"));

        click(preview, R.id.action_prev);
        waitRunning(() -> shownText(lines).contains("Hummus"));
        // On the oldest page, previous keeps showing it; the single next then returns to the
        // newest order.
        click(preview, R.id.action_prev); // the first one: stays
        click(preview, R.id.action_next);
        waitRunning(() -> shownText(lines).contains("Grilled Fish"));

        click(preview, R.id.action_email);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        // The mail goes out as a chooser; the wrapped intent's EXTRA_TEXT carries the invoice
        // text.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        String body = ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Grilled Fish"));

        click(preview, R.id.action_print); // to the workstation's two receipt printers (fields 3 and 4)
        // Three parts from split means two copies of the invoice printed, one per receipt printer.
        waitRunning(() -> PrinterListener.text().split("Grilled Fish", -1).length == 3 && AppController.getInstance().loadPrintList().isEmpty());
        assertTrue(PrinterListener.text().contains("14.00"));
    }

    @Test
    public void noSaleKicksTheCashDrawer() throws Exception {
        Takeawayhome screen = takeaway(home());
        Thread.sleep(1100);
        screen.findViewById(R.id.cmd).performClick(); // the command menu's no-sale entry (config 19): Tools/NoSales, then the drawer
        shadowOf(Looper.getMainLooper()).idle();
        // Frames are paused, so no layout pass runs by itself; the options view's global-layout
        // listeners are dispatched by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.optionsView).getViewTreeObserver().dispatchOnGlobalLayout();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.cmd_recycler), "No sales");
        // Waits for the byte sequence that the later cash sale must also produce.
        waitRunning(() -> PrinterListener.text().contains("\u001bp07y"));

        tapRow(screen.findViewById(R.id.takeaway_screens), "Hummus");
        setOnline(false);
        Thread.sleep(1100);
        screen.findViewById(R.id.cashView).performClick(); // a cash sale's receipt, then the drawer (CASH and OPENCD)
        // Three parts means the sequence arrived twice: once for the no-sale and once for the cash
        // sale.
        waitRunning(() -> PrinterListener.text().split("\u001bp07y", -1).length == 3);
    }

    @Test
    public void aBranchThatRoundsDownPrintsTheReceiptsTaxRoundedDown() throws Exception {
        Takeawayhome screen = takeaway(home());
        // Adds a config row to the in-memory definitions after the screen has opened; the test's
        // name ties it to rounding down.
        com.valridex.olivepos.utils.AppSession.getInstance().getDefinitions().getConfig().add(new com.google.gson.Gson().fromJson(
                "{\"LINE\":404,\"NO\":-1,\"BRAND_ID\":1,\"BRANCHID\":1}", com.valridex.olivepos.wrappers.POJO_GC_CONFIG.class));
        tapRow(screen.findViewById(R.id.takeaway_screens), "Catering Tray"); // open price, VAT 11 %
        Dialog price = shown(R.id.button_confirm);
        // Keys 5 and 0 enter the open price; next and confirm accept it.
        price.findViewById(R.id.t9_key_5).performClick();
        price.findViewById(R.id.t9_key_0).performClick();
        price.findViewById(R.id.t9_key_next).performClick();
        price.findViewById(R.id.button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        setOnline(false);
        Thread.sleep(1100);
        screen.findViewById(R.id.cashView).performClick();
        waitRunning(() -> PrinterListener.text().contains("VAT"));
        String receipt = PrinterListener.text();
        assertTrue(receipt, receipt.matches("(?s).*VAT: +5\\.00.*")); // 5.50, rounded down
    }

    private static void tapRow(RecyclerView list, String text) {
        // Lays the rows out and keeps their text for the failure message; only rows laid out
        // within the 5000 px area can match.
        String shown = shownText(list); // lays the rows out
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose text starts with the given string is clicked, and the looper
            // runs what the click posted.
            if (shownText(list.getChildAt(i)).startsWith(text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + shown);
    }

    private static boolean shownMessage(String text) {
        // getShownDialogs also returns dialogs that were dismissed, hence the isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && message.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsTestPrintGoesToThePrintersAtTheAddressTyped() throws Exception {
        Home home = home();
        Thread.sleep(1100);
        home.findViewById(R.id.action_settings).performClick();
        waitRunning(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ip_test) != null);
        Dialog settings = ShadowDialog.getLatestDialog();
        EditText ip = settings.findViewById(R.id.ip);
        // The settings test print is sent here first, where no printer answers.
        ip.setText("10.0.0.9");
        click(settings, R.id.ip_test);
        waitRunning(() -> shownMessage("No Printer Found."));

        // The address where the listener runs; three jobs must arrive there.
        ip.setText("127.0.0.1");
        click(settings, R.id.ip_test); // the three defined printers there are ePOS (type 1) printers
        waitRunning(() -> PrinterListener.received().size() == 3);
        for (byte[] job : PrinterListener.received()) {
            // ISO-8859-1 turns each byte into one character, so any print bytes decode and the
            // text check works on raw printer data.
            assertTrue(new String(job, StandardCharsets.ISO_8859_1).contains("Demo Company"));
        }
    }
}
