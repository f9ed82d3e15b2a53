/*
 * Drives the delivery workflow end to end under Robolectric, against the `stubs.ApiServer` backend
 * that the app calls over HTTP. Most tests start from `openDelivery`, which activates the device,
 * signs in and opens `DeliveryActivity` from Home. They then work the app's own views through the
 * small helpers: `click`, `type`, `row`, `pick`, `dialogWith` and `started`. Results are checked
 * against the screens, the app's singletons and the server's own answers, which `api` and
 * `putDeliveryOrder` fetch or seed directly. `session` is set only by signing in, so both server
 * helpers must run after `openDelivery` or `signIn`.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.dellivery.DeliveryActivity;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.SignInService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** The delivery jobs, from Home's delivery tile, against the stand-in server. */
public class DeliveryJobsTest extends AppTest {
    /**
     * Set by each sign-in; `api` and `putDeliveryOrder` read its terminal as the x-session value,
     * so calling them before a sign-in fails on a null field.
     */
    private SignInService session;

    /** Activated device, signed-in manager, Home's delivery tile clicked. */
    private DeliveryActivity openDelivery() throws Exception {
        // Activation comes before sign-in, and both come before Home is built, so Home starts with
        // a session already in place.
        activateDevice();
        session = signIn(1, "1234");
        // Both location permissions are granted on the application's shadow before any delivery
        // activity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView keys = home.findViewById(R.id.home_main_rView);
        // Position 2 of Home's tile list is the delivery tile. `row` lays the list out first so
        // that this holder exists to be clicked.
        row(keys, 2).performClick();
        // `getNextStartedActivity` takes the intent Home fired. Building `DeliveryActivity` from
        // that same intent hands the screen whatever extras Home put in it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeliveryActivity.class, next).setup().get();
    }

    /** Clicks a view; the app throttles clicks to one a second. */
    private static void click(View v) throws InterruptedException {
        // Sleeping 1100 ms, just over the one-second throttle, means back-to-back helper clicks
        // are never swallowed. A test that uses many clicks therefore takes about a second per
        // click.
        Thread.sleep(1100);
        v.performClick();
    }

    /**
     * Looks the view up on the activity's own content, so ids that live only inside a dialog must
     * be clicked through the dialog instead.
     */
    private static void click(Activity a, int id) throws InterruptedException {
        click(a.findViewById(id));
    }

    /**
     * Casts to `TextView`, which also covers `EditText` and `Button`. An id that is missing on
     * this activity ends in a `NullPointerException` rather than an empty string.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events and no throttle delay. Any text watchers on the
     * field still fire, because `setText` notifies them.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A new customer's name, mobile and address in the delivery form. */
    private static void typeNewCustomer(Activity a) {
        // The five fields filled here are first and last name, mobile, city and street. The
        // new-customer tests rely on exactly these for the save to go through.
        type(a, R.id.fname, "Hala");
        type(a, R.id.lname, "Saab");
        type(a, R.id.mobile, "03999888");
        type(a, R.id.city, "Beirut");
        type(a, R.id.street, "Mar Elias");
    }

    /** The row view at a position of a list, once it is there. */
    private static View row(RecyclerView list, int position) {
        // A `RecyclerView` only creates view holders during layout, so each check measures and
        // lays it out again. The adapter filled by a background answer is then bound before the
        // holder is looked up.
        waitFor(() -> {
            list.measure(0, 0);
            // The fixed 1000 by 2000 bounds decide how many rows get bound. A position that would
            // fall outside that area never gets a holder, and the wait never ends.
            list.layout(0, 0, 1000, 2000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder is fetched again after the wait. The wait only ends once it is non-null, so
        // this lookup cannot return null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the newest showing dialog's list. */
    private static void pick(int listId, int position) {
        // Looks for the list inside the newest dialog that holds that id. When two stacked dialogs
        // both have `disc_type_listView`, the tap lands on the later one.
        row(dialogWith(listId).findViewById(listId), position).performClick();
    }

    /** The showing dialog that holds a view with this id (the newest first). */
    private static Dialog dialogWith(int id) {
        // A one-element array lets the condition passed to `waitFor` write the match, because a
        // lambda can only capture effectively final locals.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walks from the end of Robolectric's shown-dialog list, so the most recently shown
            // match wins. The loop stops as soon as one is found.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                // Dismissed dialogs stay in the shown list, so `isShowing` filters them out.
                // Without it, a closed dialog with the same layout could be returned.
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether a dialog showing this message is up. */
    private static boolean shownMessage(String text) {
        // Checks once, without waiting, and stops at the first match. Callers that need to wait
        // wrap this call in `waitFor` themselves.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // `android.R.id.message` is the message view of a standard alert dialog. Dialogs built
            // from custom layouts without that id are passed over.
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && text.equals(message.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until the activity has started another one and returns that intent.
     * `getNextStartedActivity` removes the intent it returns, so calling this twice on one
     * activity needs two launches.
     */
    private static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The stand-in's answer to a GET, as the app's own calls would read it. */
    private JsonObject api(String path, String... params) throws Exception {
        // Replacing only the `@@` marker leaves whatever follows it in the constant in place, and
        // the session and customer parameters are appended right after. For example, path
        // `Customer/search` yields that route followed by
        // `x-session=<terminal>&omega_customerid=1001`.
        StringBuilder url = new StringBuilder(AppConstants.olvApiUrl.replace("@@", path) + "x-session="
                + session.getTerminal() + "&omega_customerid=1001");
        // `params` are name and value pairs: even indexes are names, odd indexes are values. An
        // odd count throws `ArrayIndexOutOfBoundsException` on the last name.
        for (int i = 0; i < params.length; i += 2) {
            // Only values are URL-encoded, as UTF-8. Names such as `orders[0][INVOICENUMBER]` go
            // out with their brackets as written.
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The `\A` delimiter makes the scanner's first token the whole body. An empty body makes
        // `next` throw `NoSuchElementException`. Both streams are closed by the try block.
        try (InputStream in = new URL(url.toString()).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** A delivery order as the order screen sends it (two burgers and a hummus), stored by the stand-in. */
    private long putDeliveryOrder(int customerId, int addressId, long deliveryTime, String... discounts) throws Exception {
        // Here the `@@?` marker is replaced as a unit, so the POST goes to the bare transaction
        // path with no query part. The session travels inside the JSON body instead.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@?",
                AppConstants.putTransactionPath)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The body is built by concatenation, so each discount string must already be a complete
        // JSON object. They are joined with commas inside the array, and no discounts give an
        // empty array. The items total 2 x 8.50 + 4.00 = 21.00 per order.
        String json = "{\"x-session\":\"" + session.getTerminal() + "\",\"type\":\"DELIVERY\",\"customerid\":" + customerId
                + ",\"addressid\":" + addressId + ",\"deliverytime\":" + deliveryTime + ",\"workstationid\":1,\"items\":["
                + "{\"PRODUCTID\":201,\"QTY\":2,\"UNITPRICE\":8.5,\"DESCRIPTION\":\"Beef Burger\"},"
                + "{\"PRODUCTID\":101,\"QTY\":1,\"UNITPRICE\":4,\"DESCRIPTION\":\"Hummus\"}],\"discounts\":[" + String.join(",", discounts) + "]}";
        // The body must be fully written and the stream closed before `getInputStream` sends the
        // request and reads the answer.
        try (java.io.OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The returned invoice number is taken from `response.invoice_nbr`. A reply without
            // that field fails here with a `NullPointerException`.
            return JsonParser.parseString(s.next()).getAsJsonObject().getAsJsonObject("response").get("invoice_nbr").getAsLong();
        }
    }

    /** Taps the order screen's tile of this item. */
    private static void tapItem(Tablehome order, String name) throws InterruptedException {
        // Scans every adapter position of the item grid, laying it out for each row. The first
        // tile whose name text equals the given name is clicked through the throttled `click`.
        RecyclerView grid = order.findViewById(R.id.takeaway_screens);
        for (int p = 0; p < grid.getAdapter().getItemCount(); p++) {
            if (name.equals(((TextView) row(grid, p).findViewById(R.id.name)).getText().toString())) {
                click(row(grid, p));
                return;
            }
        }
        // Reached only when no tile matched after the whole adapter was scanned, so a misspelt
        // item fails loudly instead of silently tapping nothing.
        throw new AssertionError("no tile " + name);
    }

    /** Searches by name in the app's customer search and picks the first row. */
    private void findCustomer(DeliveryActivity screen, String name) throws Exception {
        // The search box is opened with the throttled click. The fields are then filled inside the
        // dialog found by its result list.
        click(screen, R.id.searchView);
        Dialog search = dialogWith(R.id.search_recycler);
        ((Spinner) search.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) search.findViewById(R.id.searchView)).setText(name);
        // Results come back asynchronously, so the adapter can still be null or empty until the
        // answer is bound.
        RecyclerView rows = search.findViewById(R.id.search_recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        row(rows, 0).performClick();
        // The amount-spent field being filled marks that the picked customer's details have loaded
        // into the form.
        waitFor(() -> !text(screen, R.id.amount_spent).isEmpty());
    }

    @Test
    public void findCustomerAndSaveOrderOpensTheDeliveryOrder() throws Exception {
        DeliveryActivity screen = openDelivery();
        // Seeding an open order for customer 1 before saving makes the app ask whether to continue
        // it. That question is what the `action_no` dialog below answers.
        putDeliveryOrder(1, 1, 0); // an open order: saving asks whether to go on with it
        findCustomer(screen, "Karim");
        // Karim has two addresses: the picker opens; the second one is chosen
        Dialog picker = dialogWith(R.id.addNew);
        // Position 1 is the second address in the picker, which is what fills the form's address
        // fields checked next.
        row(picker.findViewById(R.id.search_recycler), 1).performClick();
        assertEquals("Haddad", text(screen, R.id.lname));
        assertEquals("70111222", text(screen, R.id.mobile));
        assertEquals("Verdun Street", text(screen, R.id.street));
        click(screen, R.id.btn_save_order);
        // The question dialog is found by its No button. Only No is tapped, so a new order is
        // started.
        TextView newOrder = dialogWith(R.id.action_no).findViewById(R.id.action_no);
        assertEquals("No", newOrder.getText().toString()); // Yes goes on with the open order, No starts a new one
        click(newOrder);
        Intent next = started(screen);
        assertEquals(Tablehome.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("custId", 0));
        assertEquals(1, next.getIntExtra("isDelivery", 0));
        assertEquals(2, next.getIntExtra("setBlue", 0));
        // The order number arrives as a string extra and must parse as an integer of at least
        // 20000.
        assertTrue(Integer.parseInt(next.getStringExtra("ord")) >= 20000);
        // The app stores the chosen address number in the session's guest count field, so 2 here
        // means the second address was picked.
        assertEquals(2, com.valridex.olivepos.utils.AppSession.getInstance().getGuestCount()); // the chosen address
        Tablehome order = Robolectric.buildActivity(Tablehome.class, next).setup().get(); // paid straight from it
        tapItem(order, "Hummus");
        click(row(order.findViewById(R.id.takeaway_orders), 0).findViewById(R.id.plus)); // 2 Hummus
        tapItem(order, "Beef Burger"); // with its Fries: EXTRAS, the manager's 10 % service
        tapItem(order, "Catering Tray"); // taxed, its price typed
        Dialog price = dialogWith(R.id.button_confirm);
        // Each key is clicked directly, without the throttle: the keys 2 and 0, then next, then
        // confirm, entering the tray's price.
        for (int key : new int[] {R.id.t9_key_2, R.id.t9_key_0, R.id.t9_key_next, R.id.button_confirm}) {
            price.findViewById(key).performClick();
        }
        click(order, R.id.closeView);
        Intent pay = started(order);
        com.valridex.olivepos.payment.PayCloseManagement cash = Robolectric.buildActivity(com.valridex.olivepos.payment.PayCloseManagement.class, pay).setup().get();
        click(cash, R.id.action_discount);
        // Each discount takes two picks from the newest type list. The first picks the discount
        // type, and the second taps position 0 of the list that follows.
        pick(R.id.disc_type_listView, 0); // STAFF 10%: its own percent, no amount asked
        pick(R.id.disc_type_listView, 0);
        click(cash, R.id.action_discount);
        pick(R.id.disc_type_listView, 1); // OPEN DISCOUNT: the amount typed
        ((EditText) dialogWith(R.id.et_amount).findViewById(R.id.et_amount)).setText("1");
        pick(R.id.disc_type_listView, 0);
        click(cash, R.id.action_discount);
        pick(R.id.disc_type_listView, 3); // ITEM 50% on the 2 Hummus: 2.25 a unit, twice
        pick(R.id.disc_type_listView, 0);
        pick(R.id.item_dis_recycler, 0);
        dialogWith(R.id.item_dis_recycler).findViewById(R.id.button_confirm).performClick();
        // With `(?s)`, `.` spans line breaks, so the whole text is swapped for the VAT figure on
        // its own line. If no VAT line exists, `replaceAll` leaves the whole text unchanged and
        // the later comparison fails.
        String vat = text(cash, R.id.totals_text).replaceAll("(?s).*\nVAT: ([\\d.]+).*", "$1");
        click(cash, R.id.action_back); // Back: the order screen's send key stores the taxes Pay shows
        // Robolectric does not deliver results between separately built activities. The Pay
        // screen's result code and intent are therefore passed to the order screen by hand, as if
        // Pay had returned.
        shadowOf(order).receiveResult(pay, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        click(order, R.id.cashView);
        // Two stored orders means the seeded one plus the one this screen sent, so index 1 is the
        // order being paid. The VAT is compared with `Locale.US` formatting so the decimal
        // separator is a dot.
        waitFor(() -> stubs.ApiServer.api().storedOrders().size() == 2);
        assertEquals(vat, String.format(java.util.Locale.US, "%.2f", stubs.ApiServer.api().storedOrders().get(1).getAsJsonObject().get("tax1").getAsDouble()));
        click(order, R.id.closeView);
        pay = started(order);
        cash = Robolectric.buildActivity(com.valridex.olivepos.payment.PayCloseManagement.class, pay).setup().get();
        // The amount 2 is entered first, then the command button opens the choice where the client
        // tip is picked.
        type(cash, R.id.et_amount, "2");
        click(cash, R.id.action_cmd);
        click(dialogWith(R.id.action_cltip).findViewById(R.id.action_cltip)); // a client tip of 2
        String totals = text(cash, R.id.totals_text);
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile("Discount: ([\\d.]+)[\\s\\S]*\nTotal: ([\\d.]+)").matcher(totals);
        assertTrue(totals, shown.find());
        // The shown discount is 4.05 + 1.00 + 4.50 = 9.55: 10 % of 40.50, the open 1, and 2.25 for
        // each of the two Hummus.
        assertEquals("9.55", shown.group(1)); // 10 % of 40.50, 1, and 2 x 2.25
        // The amount field is emptied before tapping cash.
        type(cash, R.id.et_amount, "");
        row(cash.findViewById(R.id.pay_recycler), 0).performClick(); // CASH
        // `isFinishing` turns true once the cash payment closes the Pay screen, so everything
        // below reads state that the payment has already stored.
        waitFor(cash::isFinishing);
        JsonObject stored = stubs.ApiServer.api().storedOrders().get(1).getAsJsonObject();
        // The print list is serialised with Gson and searched as one string, so each expected
        // receipt line only has to appear somewhere in that JSON text.
        String receipt = new com.google.gson.Gson().toJson(AppController.getInstance().loadPrintList());
        // the stored totals are the screen's (the item discount counted per Hummus); the receipt adds up to them
        for (String line : new String[] {"Discount: " + shown.group(1), "TOTAL: " + shown.group(2), "Tip: 2.00",
                String.format(java.util.Locale.US, "VAT: %.2f", stored.get("tax1").getAsDouble()),
                String.format(java.util.Locale.US, "Service: %.2f", stored.get("service").getAsDouble())}) {
            assertTrue(line + " in " + receipt, receipt.contains(line));
        }
        assertTrue(totals, stored.get("tax1").getAsDouble() > 0 && stored.get("service").getAsDouble() > 0);
        // The successful result is handed back to the order screen by hand. The stored order's
        // address is then checked against the address chosen at the start.
        shadowOf(order).receiveResult(pay, Activity.RESULT_OK, shadowOf(cash).getResultIntent());
        assertEquals(2, stubs.ApiServer.api().storedOrders().get(1).getAsJsonObject().get("ADDRESSID").getAsInt());
        // Only print jobs that carry print items are counted, and exactly one is expected.
        assertEquals(1, AppController.getInstance().loadPrintList().stream().filter(j -> j.getPrintItems() != null).count()); // its kitchen ticket
    }

    @Test
    public void newCustomerWithAddressIsStoredAndWithoutMobileRejected() throws Exception {
        DeliveryActivity screen = openDelivery();
        type(screen, R.id.fname, "Rami");
        type(screen, R.id.lname, "Nassar");
        // Tapping the city field opens a city list instead of taking typed text. Picking row 0
        // fills both the city and its zone.
        click(screen, R.id.city);
        Dialog cities = dialogWith(R.id.search_recycler);
        row(cities.findViewById(R.id.search_recycler), 0).performClick(); // sorted by name: Bliss, in zone Hamra
        assertEquals("Bliss", text(screen, R.id.city));
        assertEquals("Hamra", text(screen, R.id.zone));
        type(screen, R.id.street, "Jeanne d'Arc");
        type(screen, R.id.floor, "4");
        click(screen, R.id.btn_save_order);
        // Saving without a mobile must show the blank-fields message. The server search right
        // after proves nothing was stored for that name.
        waitFor(() -> shownMessage(screen.getString(R.string.fields_are_blank_msg)));
        assertEquals(0, api("Customer/search", "name", "Rami").getAsJsonObject("response").getAsJsonArray("message").size());

        // With a mobile added, the same form saves and moves on to the order screen.
        type(screen, R.id.mobile, "76555666");
        click(screen, R.id.btn_save_order);
        Intent next = started(screen);
        assertEquals(Tablehome.class.getName(), next.getComponent().getClassName());
        JsonObject stored = api("Customer/search", "name", "Rami").getAsJsonObject("response").getAsJsonArray("message")
                .get(0).getAsJsonObject();
        assertEquals(next.getIntExtra("custId", 0), stored.get("CUSTOMERID").getAsInt());
        assertEquals("76555666", stored.get("MOBILETEL").getAsString());
        JsonObject address = stored.getAsJsonArray("address").get(0).getAsJsonObject();
        assertEquals("Jeanne d'Arc", address.get("STREET").getAsString());
        assertEquals("Bliss", address.get("CITY").getAsString());
        // The zone is stored as `1`, not as the zone name shown on the form.
        assertEquals("1", address.get("ZONE").getAsString());

        // the form is cleared for the next customer; the same mobile for a new one is refused before any request
        assertEquals("", text(screen, R.id.fname));
        type(screen, R.id.fname, "Other");
        type(screen, R.id.lname, "Person");
        type(screen, R.id.mobile, "76555666");
        // Toggling this switch lets the form save without city and street, so the duplicate-mobile
        // check is what blocks this second save.
        screen.findViewById(R.id.trans_switch).performClick(); // city and street optional
        click(screen, R.id.btn_save_order);
        waitFor(() -> shownMessage(screen.getString(R.string.name_family_phone_exist_msg)));

        // offline, the next order is not handed the online one's order number (the order screen numbers it)
        setOnline(false);
        type(screen, R.id.mobile, "76555777");
        click(screen, R.id.btn_save_order);
        click(dialogWith(R.id.action_yes).findViewById(R.id.action_yes));
        // Offline, the `ord` extra is empty rather than carrying the earlier online order's
        // number.
        assertEquals("", started(screen).getStringExtra("ord"));
    }

    @Test
    public void firstCustomerOfAShopIsSavedAndOpensTheOrder() throws Exception {
        DeliveryActivity screen = openDelivery();
        // This is the same list object the app keeps in its session definitions. Clearing it
        // empties what the customer search reads, and the final size check reads that very list.
        java.util.List<?> customers = com.valridex.olivepos.utils.AppSession.getInstance().getDefinitions().getCustomerInfo();
        customers.clear(); // the shop has no customer yet
        typeNewCustomer(screen);
        click(screen, R.id.btn_save_order);
        Intent next = started(screen);
        assertEquals(Tablehome.class.getName(), next.getComponent().getClassName());
        // A size of 1 after the save shows the new customer was appended to the shared list
        // itself, not to a copy.
        assertEquals(1, customers.size()); // the list the customer search reads now holds her
    }

    @Test
    public void customerHistoryStatsStatusBalanceLastOrdersAndReorder() throws Exception {
        DeliveryActivity screen = openDelivery();
        // Two orders for customer 1, one at each of its addresses, feed the history totals checked
        // after the customer is picked.
        long first = putDeliveryOrder(1, 1, 0);
        long second = putDeliveryOrder(1, 2, 0);
        findCustomer(screen, "Karim");
        row(dialogWith(R.id.addNew).findViewById(R.id.search_recycler), 0).performClick();
        // 2 x 8.50 + 4.00 = 21.00 per order, twice, gives 42.0.
        assertEquals("42.0", text(screen, R.id.amount_spent)); // 2 x 8.50 + 4.00, twice
        assertEquals("Manager", text(screen, R.id.loperator));
        assertEquals("2", text(screen, R.id.no_of_orders));

        click(screen, R.id.btn_lastorder);
        RecyclerView items = screen.findViewById(R.id.old_orders);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);

        click(screen, R.id.et_btn_balance);
        // The balance is read straight from the server with the same session, then the screen's
        // field is waited on until it shows the same text.
        String balance = api("Customer/GetBalance", "customerid", "1").getAsJsonObject("response").get("Balance").getAsString();
        waitFor(() -> text(screen, R.id.et_balance).equals(balance));

        // Assigning driver 4 to the first order on the server is what makes its status row read
        // Dispatched, with a driver name.
        api("Delivery/saveOrderDriver", "orders[0][INVOICENUMBER]", String.valueOf(first), "orders[0][DRIVERID]", "4");
        click(screen, R.id.et_btn_order_status);
        RecyclerView statuses = dialogWith(R.id.group_recycler).findViewById(R.id.group_recycler);
        waitFor(() -> statuses.getAdapter() != null && statuses.getAdapter().getItemCount() == 2);
        assertEquals("Dispatched", ((TextView) row(statuses, 0).findViewById(R.id.status)).getText().toString());
        assertEquals("Driver Sami", ((TextView) row(statuses, 0).findViewById(R.id.driver)).getText().toString());
        // The status dialog is dismissed so that the next `dialogWith` lookups cannot land on its
        // `group_recycler`.
        dialogWith(R.id.group_recycler).dismiss();

        // the last-orders browser: newest first shown is the oldest; next goes to the second; an item picks it
        click(screen, R.id.et_btn_lastorder);
        Dialog browser = dialogWith(R.id.invoice_no);
        // The browser opens on the first order stored and steps to the second with next. Tapping
        // an item row reorders the order then showing, here the second.
        assertEquals(String.valueOf(first), ((TextView) browser.findViewById(R.id.invoice_no)).getText().toString());
        click(browser.findViewById(R.id.action_next));
        assertEquals(String.valueOf(second), ((TextView) browser.findViewById(R.id.invoice_no)).getText().toString());
        row(browser.findViewById(R.id.group_recycler), 0).performClick();
        Intent reorder = started(screen);
        assertEquals(Tablehome.class.getName(), reorder.getComponent().getClassName());
        assertEquals(1, reorder.getIntExtra("setBlue", 0));
        assertEquals(String.valueOf(second), reorder.getStringExtra("invoice"));

        // reorder on a fresh form takes the newest order
        findCustomer(screen, "Karim");
        row(dialogWith(R.id.addNew).findViewById(R.id.search_recycler), 0).performClick();
        click(screen, R.id.btn_reorder);
        Intent again = started(screen);
        assertEquals(1, again.getIntExtra("setBlue", 0));
        assertEquals(String.valueOf(second), again.getStringExtra("invoice"));
    }

    @Test
    public void offlineSaveIsQueuedAndSentLaterByTheUploadService() throws Exception {
        DeliveryActivity screen = openDelivery();
        // Offline, the save asks for confirmation and then queues the customer on the device. The
        // server search below must still find no match.
        setOnline(false);
        typeNewCustomer(screen);
        click(screen, R.id.btn_save_order);
        click(dialogWith(R.id.action_yes).findViewById(R.id.action_yes));
        Intent next = started(screen);
        assertEquals(Tablehome.class.getName(), next.getComponent().getClassName());
        java.util.List<com.valridex.olivepos.orders.items.OrderCustomerInfo> queued = AppController.getInstance().loadCustomerOffline();
        assertEquals(1, queued.size());
        // The queued entry carries the same customer id that was handed to the order screen, so
        // the later upload can tie the order to it.
        assertEquals(next.getIntExtra("custId", 0), queued.get(0).getCustomer().getCustomerId());
        assertEquals(0, api("Customer/search", "name", "Hala").getAsJsonObject("response").getAsJsonArray("message").size());

        setOnline(true);
        // The upload service is created and started by hand with start id 1, since nothing in the
        // test environment would start it on its own.
        Robolectric.buildService(com.valridex.olivepos.utils.ApiCallService.class).create().startCommand(0, 1);
        waitFor(() -> {
            // `waitFor`'s condition cannot throw checked exceptions, so the `Exception` from `api`
            // is rethrown as an `AssertionError`, which ends the test with its cause.
            try {
                return api("Customer/search", "name", "Hala").getAsJsonObject("response").getAsJsonArray("message").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonObject stored = api("Customer/search", "name", "Hala").getAsJsonObject("response").getAsJsonArray("message").get(0).getAsJsonObject();
        assertEquals("03999888", stored.get("MOBILETEL").getAsString());
        assertEquals("Mar Elias", stored.getAsJsonArray("address").get(0).getAsJsonObject().get("STREET").getAsString());
        // The local queue must be empty once the upload has gone through, so a sent customer is
        // not sent twice.
        waitFor(() -> AppController.getInstance().loadCustomerOffline().isEmpty());
    }

    @Test
    public void otherAddressesPickEditAddAndOtherPhonesAdd() throws Exception {
        DeliveryActivity screen = openDelivery();
        findCustomer(screen, "Karim");
        row(dialogWith(R.id.addNew).findViewById(R.id.search_recycler), 0).performClick();
        assertEquals("Hamra Street", text(screen, R.id.street));

        // pick the other one from the list
        click(screen, R.id.otherAddress);
        row(dialogWith(R.id.addNew).findViewById(R.id.search_recycler), 1).performClick();
        assertEquals("Verdun Street", text(screen, R.id.street));

        // edit the second address: the list switches to edit mode
        click(screen, R.id.otherAddress);
        Dialog list = dialogWith(R.id.addNew);
        // Tapping update turns the address list into edit mode, so the next row tap opens an edit
        // form instead of picking the address.
        click(list.findViewById(R.id.update));
        row(list.findViewById(R.id.search_recycler), 1).performClick();
        Dialog edit = dialogWith(R.id.newAdr_scroll);
        ((EditText) edit.findViewById(R.id.floor)).setText("7");
        click(edit.findViewById(R.id.btn_ok));
        // Waiting for the edit dialog to close lets its save finish before the new-address form is
        // opened from the same list.
        waitFor(() -> !edit.isShowing());

        // add a new one
        click(list.findViewById(R.id.addNew));
        Dialog add = dialogWith(R.id.newAdr_scroll);
        ((EditText) add.findViewById(R.id.city)).setText("Jounieh");
        ((EditText) add.findViewById(R.id.street)).setText("Coast Road");
        click(add.findViewById(R.id.btn_ok));
        waitFor(() -> !add.isShowing());
        JsonObject karim = api("Customer/search", "name", "Karim").getAsJsonObject("response").getAsJsonArray("message").get(0).getAsJsonObject();
        // Three addresses on the server: the two seeded ones, with the second's floor now 7, plus
        // the added one at the end.
        assertEquals(3, karim.getAsJsonArray("address").size());
        assertEquals("7", karim.getAsJsonArray("address").get(1).getAsJsonObject().get("FLOOR").getAsString());
        assertEquals("Coast Road", karim.getAsJsonArray("address").get(2).getAsJsonObject().get("STREET").getAsString());
        RecyclerView addresses = list.findViewById(R.id.search_recycler);
        // The open list also refreshes to three rows before it is cancelled.
        waitFor(() -> addresses.getAdapter().getItemCount() == 3);
        click(list.findViewById(R.id.cancel));

        // other phones: add one
        click(screen, R.id.et_btn_other_phones);
        Dialog phones = dialogWith(R.id.action_add_new);
        click(phones.findViewById(R.id.action_add_new));
        Dialog phone = dialogWith(R.id.extension);
        ((EditText) phone.findViewById(R.id.number)).setText("09 222333");
        ((EditText) phone.findViewById(R.id.extension)).setText("5");
        click(phone.findViewById(R.id.btn_ok));
        waitFor(() -> !phone.isShowing());
        karim = api("Customer/search", "name", "Karim").getAsJsonObject("response").getAsJsonArray("message").get(0).getAsJsonObject();
        // Two other phones on the server means one was there before and the new one is appended at
        // index 1.
        assertEquals(2, karim.getAsJsonArray("otherphones").size());
        assertEquals("09 222333", karim.getAsJsonArray("otherphones").get(1).getAsJsonObject().get("NUMBER").getAsString());
    }

    @Test
    public void orderDateTakesOnlyAFutureTime() throws Exception {
        DeliveryActivity screen = openDelivery();
        // The date and time dialogs are driven with values built from the device clock, so the
        // expected time is always one day ahead of when the test runs.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        click(screen, R.id.order_date);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date dialog's callback, which shows the time dialog that
        // `getLatestDialog` then returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tomorrow.set(java.util.Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(java.util.Calendar.MINUTE, 30);
        // The chosen time is kept in the session's order note as epoch milliseconds.
        long ms = Long.parseLong(com.valridex.olivepos.utils.AppSession.getInstance().getOrderNote());
        // Comparison is in whole minutes. The expected calendar still carries the current seconds
        // and milliseconds, which the time picker never sets.
        assertEquals(tomorrow.getTimeInMillis() / 60000, ms / 60000);
        String shown = text(screen, R.id.order_date);
        // The field shows the time in the `E,MMM dd, yyyy, HH:mm` pattern in the device's default
        // locale.
        assertEquals(new java.text.SimpleDateFormat("E,MMM dd, yyyy, HH:mm", java.util.Locale.getDefault()).format(tomorrow.getTime()), shown);

        // today at a past minute is refused and the field keeps the future time
        java.util.Calendar past = java.util.Calendar.getInstance();
        // Thirty minutes before now is picked with the date and time dialogs, which the app must
        // refuse.
        past.add(java.util.Calendar.MINUTE, -30);
        click(screen, R.id.order_date);
        date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(past.get(java.util.Calendar.YEAR), past.get(java.util.Calendar.MONTH), past.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(past.get(java.util.Calendar.HOUR_OF_DAY), past.get(java.util.Calendar.MINUTE));
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Invalid Time selected", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After the refusal both the shown text and the stored milliseconds are unchanged from the
        // earlier future choice.
        assertEquals(shown, text(screen, R.id.order_date));
        assertEquals(ms, Long.parseLong(com.valridex.olivepos.utils.AppSession.getInstance().getOrderNote()));
    }

    @Test
    public void deliveryOrdersListFiltersSortsAndOpensAnOrderWithItsLock() throws Exception {
        DeliveryActivity screen = openDelivery();
        // Each discount string is passed into the seeded order's JSON as written. This order, for
        // customer 2 with no address, is the one marked dispatched below.
        long dispatched = putDeliveryOrder(2, 0, 0, "{\"DISCOUNTID\":3,\"DISCAMOUNT\":2.1,\"QTY\":1}", // Maya's, with an OPEN % of 10
                "{\"DISCOUNTID\":4,\"PRODUCTID\":101,\"DISCAMOUNT\":2,\"QTY\":1}"); // and a Hummus at 50 % off
        putDeliveryOrder(1, 1, 0); // Karim
        // Scheduled three hours ahead, this order is counted as open but left out of the list
        // until the schedule filter is chosen.
        putDeliveryOrder(1, 2, System.currentTimeMillis() + 3 * 3600000L); // scheduled
        api("Delivery/saveOrderDriver", "orders[0][INVOICENUMBER]", String.valueOf(dispatched), "orders[0][DRIVERID]", "4");
        click(screen, R.id.action_list);
        Intent listIntent = started(screen);
        Activity list = Robolectric.buildActivity(com.valridex.olivepos.orders.dellivery.DeliveryOrders.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.group_recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The open count reads 3, since it counts all three orders, while the list shows only the
        // two that are not scheduled.
        assertEquals("3", text(list, R.id.open_ord_count));
        assertEquals("Maya", ((TextView) row(rows, 0).findViewById(R.id.action_name)).getText().toString());
        assertEquals("Dispatched", ((TextView) row(rows, 0).findViewById(R.id.action_status)).getText().toString());
        // For each of the three ids, the header's child position in its row must equal the cell's
        // child position in a list row.
        ViewGroup heads = (ViewGroup) list.findViewById(R.id.action_comp).getParent(), cells = (ViewGroup) row(rows, 0);
        for (int id : new int[] {R.id.action_name, R.id.action_time, R.id.action_comp}) { // each header over its cells
            assertEquals(cells.indexOfChild(cells.findViewById(id)), heads.indexOfChild(heads.findViewById(id)));
        }

        click(list, R.id.action_name); // sort by name
        assertEquals("Karim", ((TextView) row(rows, 0).findViewById(R.id.action_name)).getText().toString());
        assertEquals("In Process", ((TextView) row(rows, 0).findViewById(R.id.action_status)).getText().toString());
        click(list, R.id.action_schedule);
        // The schedule filter shows only the future order, and the show-list button brings back
        // the two others.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        click(list, R.id.action_showlist);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        ((Spinner) list.findViewById(R.id.spinner)).setSelection(1); // first name
        ((EditText) list.findViewById(R.id.searchView)).setText("may");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View maya = row(rows, 0);
        String table = ((TextView) maya.findViewById(R.id.action_order)).getText().toString();
        click(maya);
        Intent order = started(list);
        assertEquals(Tablehome.class.getName(), order.getComponent().getClassName());
        assertEquals(2, order.getIntExtra("custId", 0));
        // The order number shown in the row is the one passed to the order screen as `ord`.
        assertEquals(table, order.getStringExtra("ord"));
        // the order is now held by this workstation: another one is told so
        JsonObject check = api("Tables/CheckTableStatus", "tablenumber", table, "workstation", "2").getAsJsonObject("response");
        assertEquals("1", check.get("WORKSTATIONNB").getAsString());
        // reopened, its discounts keep their kinds: the 10 % grows with an added Hummus (2.55), the item's stays 2.00
        Tablehome reopened = Robolectric.buildActivity(Tablehome.class, order).setup().get();
        // The reopened screen loads its stored items asynchronously, so the grid is only tapped
        // once the order list has rows.
        waitFor(() -> ((RecyclerView) reopened.findViewById(R.id.takeaway_orders)).getAdapter().getItemCount() > 0);
        row(reopened.findViewById(R.id.takeaway_screens), 0).performClick(); // Hummus
        click(reopened, R.id.closeView);
        Activity pay = Robolectric.buildActivity(com.valridex.olivepos.payment.PayCloseManagement.class, started(reopened)).setup().get();
        assertTrue(text(pay, R.id.totals_text), text(pay, R.id.totals_text).contains("Discount: 4.55"));
        type(pay, R.id.et_amount, "3");
        click(pay, R.id.action_cmd);
        // An advance payment of 3 is chosen first. The cash row then pays the rest, and the
        // receipt must show the advance.
        click(dialogWith(R.id.action_adw_pay).findViewById(R.id.action_adw_pay)); // an advance of 3, then the rest in cash
        waitFor(() -> text(pay, R.id.totals_text).contains("Advance pay: 3.00"));
        row(pay.findViewById(R.id.pay_recycler), 0).performClick();
        waitFor(pay::isFinishing);
        String receipt = new com.google.gson.Gson().toJson(AppController.getInstance().loadPrintList());
        assertTrue(receipt, receipt.contains("Advance: 3.00"));
    }

    @Test
    public void dispatchToADriverUndoAndDriverStatus() throws Exception {
        DeliveryActivity screen = openDelivery();
        long first = putDeliveryOrder(1, 1, 0);
        // Two orders give two pending rows, one per customer. Tapping driver 0 and then pending
        // row 0 moves one order to the dispatched list.
        putDeliveryOrder(2, 0, 0);
        click(screen, R.id.btn_dispatch);
        Dialog dispatch = dialogWith(R.id.driver_recycler);
        RecyclerView drivers = dispatch.findViewById(R.id.driver_recycler);
        RecyclerView pending = dispatch.findViewById(R.id.pending_recycler);
        RecyclerView dispatched = dispatch.findViewById(R.id.dispatch_recycler);
        waitFor(() -> drivers.getAdapter().getItemCount() == 2 && pending.getAdapter().getItemCount() == 2);
        row(drivers, 0).performClick();
        row(pending, 0).performClick();
        waitFor(() -> dispatched.getAdapter().getItemCount() == 1 && pending.getAdapter().getItemCount() == 1);
        // undo: tap the dispatched row and confirm
        row(dispatched, 0).performClick();
        // Confirming the undo returns the order to pending, so both lists are back to their
        // starting counts before the order is dispatched again.
        click(dialogWith(R.id.action_yes).findViewById(R.id.action_yes));
        waitFor(() -> dispatched.getAdapter().getItemCount() == 0 && pending.getAdapter().getItemCount() == 2);
        row(pending, 0).performClick();
        waitFor(() -> dispatched.getAdapter().getItemCount() == 1);
        String invoice = ((TextView) row(dispatched, 0).findViewById(R.id.order)).getText().toString();
        click(dispatch.findViewById(R.id.action_save));
        waitFor(() -> !dispatch.isShowing());
        JsonObject out = api("Delivery/getDispatchedOrders", "page", "1").getAsJsonObject("response");
        assertEquals(1, out.getAsJsonArray("items").size());
        JsonObject sent = out.getAsJsonArray("items").get(0).getAsJsonObject();
        // The row's text may show either the invoice or the table number, so either one appearing
        // in it is accepted.
        assertTrue(invoice.contains(sent.get("INVOICENUMBER").getAsString()) || invoice.contains(sent.get("TABLENUMBER").getAsString()));
        // Driver 0 of the list is the driver with id 4, which the saved dispatch records.
        assertEquals(4, sent.get("driverid").getAsInt());
        click(screen, R.id.btn_dispatch); // reopened, the saved order reads Dispatched
        Dialog again = dialogWith(R.id.driver_recycler);
        RecyclerView saved = again.findViewById(R.id.dispatch_recycler);
        waitFor(() -> saved.getAdapter().getItemCount() == 1);
        assertEquals("Dispatched", ((TextView) row(saved, 0).findViewById(R.id.status)).getText().toString());
        again.dismiss();

        // driver status: the dispatched driver is out (-1); a tap makes him off (2)
        click(screen, R.id.btn_driver_status);
        Dialog status = dialogWith(R.id.action_refresh);
        RecyclerView statusRows = status.findViewById(R.id.group_recycler);
        waitFor(() -> statusRows.getAdapter().getItemCount() == 2);
        // Before the tap, the server reports the first driver's status as -1, as the dispatch left
        // it.
        assertEquals(-1, api("Delivery/getDrivers").getAsJsonArray("response").get(0).getAsJsonObject().get("DRIVERSTATUS").getAsInt());
        // Tapping the status cell of the first row changes that driver's status on the server. The
        // wait below polls the server until it reads 2.
        row(statusRows, 0).findViewById(R.id.status).performClick();
        waitFor(() -> {
            try {
                return api("Delivery/getDrivers").getAsJsonArray("response").get(0).getAsJsonObject().get("DRIVERSTATUS").getAsInt() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The dispatch list's "VIEW" swipe button opens this screen with the pending order's address (the swipe is not driven here). */
    @Test
    public void showAddressShowsTheOrdersAddressBesideTheMap() throws Exception {
        // The screen is built straight from an intent, without `openDelivery`. Only activation and
        // sign-in are needed.
        activateDevice();
        session = signIn(1, "1234");
        Intent view = new Intent(RuntimeEnvironment.getApplication(), com.valridex.olivepos.orders.dellivery.ShowAddress.class);
        view.putExtra("modal", new com.valridex.olivepos.wrappers.OtherAddressPOJO(1, "Beirut", "Hamra Street", "", "3", "", "", "70111222",
                "Hamra", "5", "Near the bank", "", "", "Home", 0));
        Activity screen = Robolectric.buildActivity(com.valridex.olivepos.orders.dellivery.ShowAddress.class, view).setup().get();
        assertEquals("Hamra Street", text(screen, R.id.street));
        assertEquals("Near the bank", text(screen, R.id.near));
        assertEquals("Home", text(screen, R.id.Adress_spinner));
        // The map fragment must be attached under the map id beside the address fields.
        assertNotNull(((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map));
        click(screen, R.id.btn_exit);
        // The exit button only finishes the activity, so `isFinishing` is checked right after the
        // click.
        assertTrue(screen.isFinishing());
    }
}
