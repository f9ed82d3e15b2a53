/*
 * Tests the app's background work against ApiServer: the ApiCallService upload of each offline
 * queue, its retry while the API is unreachable, the push-message service and the crash handler's
 * restart. Each test activates the device, and most also sign in through AppTest. They then seed
 * the saved queues or definitions the way the app's screens do and drive the service or handler
 * directly. Finally they check the effect through the API's own GET endpoints, saved preferences,
 * posted notifications or started intents.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.base.Splash;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.items.OrderCustomerInfo;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.utils.ApiCallService;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.CrashReportHandler;
import com.valridex.olivepos.utils.MyFirebaseMessagingService;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.DeleteTableStatusBgPojo;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.UpdateItemPrintedPojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;


/** Background work: the offline upload service, push messages and the crash restart. */
public class BackgroundJobsTest extends AppTest {

    /** The stand-in's answer to a GET with this employee session. */
    private static String get(String token, String path, String query) throws Exception {
        // The path replaces "@@", and the "?" that follows starts the query: the session token
        // first, then the caller's query, which must already be URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@", path)
                + "x-session=" + token + "&" + query).openConnection();
        // Every call is sent as workstation 1, the workstation of the saved user.
        c.setRequestProperty("x-workstation", "1");
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** The service's timer ticks every 5 s: waits longer than waitFor does. */
    private static void waitLong(BooleanSupplier condition) {
        // 45 s covers several 5 s service ticks plus their HTTP round trips.
        long deadline = System.currentTimeMillis() + 45000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // idle() runs only main-looper tasks that are already due and does not move the clock,
            // unlike waitFor's idleFor.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An order as the order screens queue it offline: no invoice number yet, its put_transaction body in the note. */
    private static OrderHeader offlineOrder(String type, int customerId, int voidId, String items) {
        // The fields are set as the order screens set them: the customer number in customerName,
        // the customer id in paymentStatus and the void id in covers.
        OrderHeader o = new OrderHeader();
        o.setCustomerName("1001");
        o.setLineCount(-11);
        o.setOpenedTime(0L);
        o.setOrderType(type);
        o.setPaymentStatus(customerId);
        o.setCovers(voidId);
        // The note is the request body with invoice_nbr "0" and offlineinvoice 1; items is spliced
        // in raw, so it must be a JSON array.
        o.setNote("{\"type\":\"" + type + "\",\"invoice_nbr\":\"0\",\"table_nbr\":\"0\",\"workstationid\":1,\"customerid\":" + customerId
                + ",\"offlineinvoice\":1,\"items\":" + items + "}");
        return o;
    }

    /** An offline customer's add-customer fields, as the customer dialogs store them. */
    private static String customer(String token, String name, String mobile) {
        // The token is embedded, so each stored customer carries its own session; the code and the
        // credit limit are sent as strings.
        return "{\"x-session\":\"" + token + "\",\"omega_customerid\":\"1001\",\"familyname\":\"Haddad\",\"name\":\"" + name
                + "\",\"mobile\":\"" + mobile + "\",\"code\":\"\",\"creditlimit\":\"0\"}";
    }

    @Test
    public void offlineQueuesAreSentByTheUploadService() throws Exception {
        activateDevice();
        SignInService session = signIn(1, "1234");
        String token = session.getTerminal();
        // a customer added offline (local id -5) with its delivery order, one whose mobile the server has already
        // (refused and dropped), and a take-away order voided offline
        POJO_SD_CUSTOMERINFO local = new POJO_SD_CUSTOMERINFO();
        // The delivery order below refers to this customer through customerid -5.
        local.setCustomerId(-5);
        AppController.getInstance().saveCustomerOffline(new ArrayList<>(Arrays.asList(
                new OrderCustomerInfo(local, false, customer(token, "Maya", "79123456")),
                new OrderCustomerInfo(new POJO_SD_CUSTOMERINFO(), false, customer(token, "Rami", "70111222")))));
        // Line totals are 2 × 4.5 = 9.0 and 1 × 3 = 3; the assertions below look for the 9.0 line.
        String twoItems = "[{\"PRODUCTID\":203,\"QTY\":2,\"UNITPRICE\":4.5,\"DESCRIPTION\":\"a\"},{\"PRODUCTID\":401,\"QTY\":1,\"UNITPRICE\":3,\"DESCRIPTION\":\"b\"}]";
        // The delivery order has customer -5 and void id 0; the take-away order has customer 0 and
        // void id 2.
        AppController.getInstance().saveTempSales(new ArrayList<>(Arrays.asList(offlineOrder("DELIVERY", -5, 0, twoItems),
                offlineOrder("TAKEAWAY", 0, 2, twoItems))));
        // printed flags of an order already on the server, and a table lock to release
        String put = get(token, "Tables/PutTableStatus", "workstation=1&omega_customerid=1001&tablenumber=7");
        assertTrue(put, put.contains("\"OK\""));
        // Sends an order directly with line ids 601 and 602, so that an invoice exists whose
        // printed flags the service must update; items%5B0%5D%5BID%5D is items[0][ID]
        // percent-encoded.
        String sent = get(token, "order/put_transaction", "type=TAKEAWAY&workstationid=1&items%5B0%5D%5BID%5D=601&items%5B0%5D%5BPRODUCTID%5D=203"
                + "&items%5B0%5D%5BQTY%5D=1&items%5B1%5D%5BID%5D=602&items%5B1%5D%5BPRODUCTID%5D=401&items%5B1%5D%5BQTY%5D=1");
        // Takes the digits after invoice_nbr, quoted or not: "invoice_nbr":"57" gives 57, and a
        // body without the key fails in parseLong.
        long invoice = Long.parseLong(sent.replaceAll(".*\"invoice_nbr\":\"?(\\d+).*", "$1"));
        UpdateItemPrintedPojo printed = new UpdateItemPrintedPojo();
        // Both lines of that invoice are marked -1, the value counted at the end of the test.
        printed.getOrderDetails().add(new UpdateItemPrintedPojo.OrderDetail(invoice, new ArrayList<>(Arrays.asList(
                new UpdateItemPrintedPojo.OrderDetail.ItemDetail(601L, -1), new UpdateItemPrintedPojo.OrderDetail.ItemDetail(602L, -1)))));
        printed.setPending(true); // as PrintService leaves it once the print queue is empty
        AppController.getInstance().savePrintedItems(printed);
        // The body repeats workstation 1 and table 7 from the lock taken above.
        AppController.getInstance().saveDeleteTableStatus(new ArrayList<>(Collections.singletonList(new DeleteTableStatusBgPojo(true,
                "{\"x-session\":\"" + token + "\",\"workstation\":\"1\",\"omega_customerid\":\"1001\",\"tablenumber\":\"7\"}"))));

        // create() followed by startCommand(0, 1) runs the service's start path with no flags and
        // start id 1.
        ServiceController<ApiCallService> service = Robolectric.buildService(ApiCallService.class).create().startCommand(0, 1);
        try {
            // Succeeds only once all four queues are empty, including the queue holding the
            // customer the server refuses; a queue that never empties fails after 45 s.
            waitLong(() -> AppController.getInstance().loadTempSales().isEmpty() && AppController.getInstance().loadCustomerOffline().isEmpty()
                    && AppController.getInstance().loadDeleteTableStatus().isEmpty()
                    && AppController.getInstance().loadPrintedItems().getOrderDetails().isEmpty());
        } finally {
            // Run in finally, so the service is stopped even when the wait fails.
            service.destroy();
        }
        // customerid 1000 is not the local -5: the delivery order is expected under the id the
        // server gives the uploaded customer, with its 2 × 4.5 line intact.
        String delivered = get(token, "order/getLastOrders", "customerid=1000");
        assertTrue(delivered, delivered.contains("\"QTY\":2.0") && delivered.contains("\"TOTALPRICE\":9.0"));
        // The take-away order queued with void id 2 shows among the VOID orders with its 9.0 line
        // negated.
        assertTrue(get(token, "order/getLastOrders", "source=VOID").contains("\"TOTALPRICE\":-9.0"));
        assertEquals(2, get(token, "order/GetOrderByInvoiceNumber", "invoicenumber=" + invoice).split("\"PRINTED\":-1").length - 1);
        // Asked from workstation 2, so the answer shows whether workstation 1's lock was released.
        assertTrue(get(token, "Tables/CheckTableStatus", "workstation=2&omega_customerid=1001&tablenumber=7").contains("Table is free."));
    }

    @Test
    public void ordersStayQueuedWhileTheServerCannotBeReached() throws Exception {
        activateDevice();
        signIn(1, "1234");
        // One order of 1 × 4.5 and 3 × 3, with customer 0 and no void.
        AppController.getInstance().saveTempSales(new ArrayList<>(Collections.singletonList(offlineOrder("TAKEAWAY", 0, 0,
                "[{\"PRODUCTID\":203,\"QTY\":1,\"UNITPRICE\":4.5},{\"PRODUCTID\":401,\"QTY\":3,\"UNITPRICE\":3}]"))));
        String api = AppConstants.olvApiUrl;
        // Port 1 on the loopback address has no server, so every call fails at connect while the
        // "@@?" form stays intact.
        AppConstants.olvApiUrl = "http://127.0.0.1:1/public/api/v1/@@?";
        ServiceController<ApiCallService> service = Robolectric.buildService(ApiCallService.class).create().startCommand(0, 1);
        try {
            // A real-time sleep of 7 s outlasts one 5 s tick, so the service has tried the upload
            // and failed once.
            Thread.sleep(7000); // one tick: the invoice-number call fails
            assertEquals(1, AppController.getInstance().loadTempSales().size());
            // With the URL restored, a later tick can succeed and empty the queue.
            AppConstants.olvApiUrl = api;
            waitLong(() -> AppController.getInstance().loadTempSales().isEmpty());
        } finally {
            service.destroy();
        }
    }

    private static RemoteMessage push(String type, String id) {
        // The custom field holds JSON with the type under t and the id under id, both inside
        // "custom data".
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "Message " + type)
                .addData("custom", "{\"custom data\":{\"t\":\"" + type + "\",\"id\":\"" + id + "\"}}").build();
    }

    /** Hands the message to the service as the push host does; returns what its notification opens (null: none). */
    private static Intent receive(MyFirebaseMessagingService fcm, RemoteMessage message) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Cleared first, so the only notification seen is the one this message posts.
        nm.cancelAll();
        fcm.onMessageReceived(message);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The first notification's content intent is a PendingIntent; its saved Intent tells which
        // screen it opens.
        return all.isEmpty() ? null : shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessagesUpdateTheDeviceAndNotify() throws Exception {
        activateDevice();
        signIn(1, "1234");
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A new token is saved as a preference under deviceTokenKey.
        fcm.onNewToken("token-2");
        assertEquals("token-2", AppController.getPreference(AppConstants.deviceTokenKey));

        DefinitionsModal defs = AppController.getInstance().loadDefinition();
        // Emptying the counters first means the two counters found after the push can only have
        // come from the server.
        defs.setMeterCounter(new ArrayList<>()); // counters the server no longer has
        AppController.getInstance().saveDefinition(defs);
        Intent open = receive(fcm, push("4", "0")); // meter counters refreshed from tools/getAllItemsCounter
        List<POJO_SD_METERCOUNTER> counters = AppController.getInstance().loadDefinition().getMeterCounter();
        // The server's first counter is product 203 with count 10; the doubles are compared with
        // zero tolerance.
        assertEquals(2, counters.size());
        assertEquals(203.0, counters.get(0).getProductId(), 0);
        assertEquals(10, counters.get(0).getCount(), 0);
        // The notification opens Home and carries the push type as the t extra.
        assertEquals(Home.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("t"));

        // Type 2 carries the new mode, 3, in id, and the notification passes it on as the id
        // extra.
        assertEquals("3", receive(fcm, push("2", "3")).getStringExtra("id")); // this workstation's mode set to 3
        // The mode reaches the saved definitions only after an HTTP answer on the main looper, so
        // the looper is pumped until then.
        waitFor(() -> tempMode() == 3);

        List<Object> events = new ArrayList<>();
        // Collects every event posted on the helper's event stream.
        AppController.getHelper().getEvents().subscribe(events::add); // as Home listens
        receive(fcm, push("7", "42")); // an update is available
        assertEquals("true", AppController.getPreference(AppConstants.updateAvailableKey));
        assertEquals("42", AppController.getPreference(AppConstants.updateIdKey));
        // Exactly one event is posted for the update notice.
        assertEquals(1, events.size());
        receive(fcm, push("10", "42")); // the update was done
        assertEquals("false", AppController.getPreference(AppConstants.updateAvailableKey));

        // A custom field that is not JSON posts no notification, so receive returns null; the test
        // also fails if onMessageReceived throws.
        assertEquals(null, receive(fcm, new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("custom", "not json").build()));

        SignInService out = AppController.getInstance().loadLoginData();
        // Id 0 counts as signed out.
        out.setId(0); // signed out: the message only opens the sign-in screen
        AppController.getInstance().saveLoginData(out);
        // When signed out, the notification opens SigninOmega instead of Home.
        assertEquals(SigninOmega.class.getName(), receive(fcm, push("7", "43")).getComponent().getClassName());
        // The id is still 42: while signed out, the type 7 message does not store 43.
        assertEquals("42", AppController.getPreference(AppConstants.updateIdKey));
    }

    private static int tempMode() {
        // Looks up this session's workstation in the saved definitions; it returns -1 when the
        // workstation is missing, so waitFor keeps polling.
        int workstation = AppController.getInstance().loadLoginData().getWorkstationId();
        for (POJO_SD_WORKSTATIONS w : AppController.getInstance().loadDefinition().getWorkstation()) {
            if (w.getWorkstationId() == workstation) {
                return w.getTempMode();
            }
        }
        return -1;
    }

    @Test
    public void crashRestartsAtSplashWithTheReport() throws Exception {
        activateDevice();
        // setup() runs the activity's create path, which installs the crash handler that is read
        // on the next line.
        SigninOmega screen = Robolectric.buildActivity(SigninOmega.class).setup().get(); // installs the app's crash handler
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashReportHandler);
        // Kept so that the finally block can restore it.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // stops the handler's System.exit, which would end the test JVM
            @Override
            public void checkExit(int status) {
                // Turns System.exit into a SecurityException that carries the exit status.
                throw new SecurityException("exit " + status);
            }

            // Left empty so every other check passes, including the restore of the previous
            // manager in finally.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Called directly on the current thread, so the handler runs synchronously; reaching
            // the next line means it never tried to exit.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            // The handler exits with status 10.
            assertEquals("exit 10", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // ShadowProcess records a killProcess call on this process id.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The handler started Splash before exiting; the report text includes the exception's
        // class and message.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getStringExtra("crashReport").contains("IllegalStateException: boom"));
        // Starting Splash with that intent shows the crash toast.
        Robolectric.buildActivity(Splash.class, restart).setup();
        assertEquals("Error Occurred", ShadowToast.getTextOfLatestToast());
    }
}
