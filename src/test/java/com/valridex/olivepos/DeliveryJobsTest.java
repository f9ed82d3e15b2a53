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
import com.valridex.olivepos.wrappers.ActivationService;
import com.valridex.olivepos.wrappers.SignInService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** The delivery jobs, from Home's delivery tile, against the stand-in server. */
public class DeliveryJobsTest extends AppTest {
    private SignInService session;

    /** Activated device (with the activation's branch info), signed-in manager, Home's delivery tile clicked. */
    private DeliveryActivity openDelivery() throws Exception {
        activateDevice();
        assertTrue(AppController.getInstance().saveActivationService(gson.fromJson("{\"brand_name\":\"Stand-in\",\"activation_info\":[{"
                + "\"first_name\":\"Owner\",\"address\":\"Main Street\",\"city\":\"Beirut\",\"state\":\"LB\",\"lat\":33.89,"
                + "\"long\":35.50,\"custid\":\"1001\",\"companyname\":\"Stand-in\"}]}", ActivationService.class)));
        session = signIn(1, "1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView keys = home.findViewById(R.id.home_main_rView);
        row(keys, 2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeliveryActivity.class, next).setup().get();
    }

    /** Clicks a view; the app throttles clicks to one a second. */
    private static void click(View v) throws InterruptedException {
        Thread.sleep(1100);
        v.performClick();
    }

    private static void click(Activity a, int id) throws InterruptedException {
        click(a.findViewById(id));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The row view at a position of a list, once it is there. */
    private static View row(RecyclerView list, int position) {
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The showing dialog that holds a view with this id (the newest first). */
    private static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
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
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && text.equals(message.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The stand-in's answer to a GET, as the app's own calls would read it. */
    private JsonObject api(String path, String... params) throws Exception {
        StringBuilder url = new StringBuilder(AppConstants.olvApiUrl.replace("@@", path) + "x-session="
                + session.getTerminal() + "&omega_customerid=1001");
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(url.toString()).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** A delivery order as the order screen sends it (two burgers and a hummus), stored by the stand-in. */
    private long putDeliveryOrder(int customerId, int addressId, long deliveryTime) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@?",
                AppConstants.putTransactionPath)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        String json = "{\"x-session\":\"" + session.getTerminal() + "\",\"type\":\"DELIVERY\",\"customerid\":" + customerId
                + ",\"addressid\":" + addressId + ",\"deliverytime\":" + deliveryTime + ",\"workstationid\":1,\"items\":["
                + "{\"PRODUCTID\":201,\"QTY\":2,\"UNITPRICE\":8.5,\"DESCRIPTION\":\"Beef Burger\"},"
                + "{\"PRODUCTID\":101,\"QTY\":1,\"UNITPRICE\":4,\"DESCRIPTION\":\"Hummus\"}]}";
        try (java.io.OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().getAsJsonObject("response").get("invoice_nbr").getAsLong();
        }
    }

    /** Searches by name in the app's customer search and picks the first row. */
    private void findCustomer(DeliveryActivity screen, String name) throws Exception {
        click(screen, R.id.searchView);
        Dialog search = dialogWith(R.id.search_recycler);
        ((Spinner) search.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) search.findViewById(R.id.searchView)).setText(name);
        RecyclerView rows = search.findViewById(R.id.search_recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        row(rows, 0).performClick();
        waitFor(() -> !text(screen, R.id.amount_spent).isEmpty());
    }

    @Test
    public void findCustomerAndSaveOrderOpensTheDeliveryOrder() throws Exception {
        DeliveryActivity screen = openDelivery();
        findCustomer(screen, "Karim");
        // Karim has two addresses: the picker opens; the second one is chosen
        Dialog picker = dialogWith(R.id.addNew);
        row(picker.findViewById(R.id.search_recycler), 1).performClick();
        assertEquals("Haddad", text(screen, R.id.lname));
        assertEquals("70111222", text(screen, R.id.mobile));
        assertEquals("Verdun Street", text(screen, R.id.street));
        click(screen, R.id.btn_save_order);
        Intent next = started(screen);
        assertEquals(Tablehome.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("custId", 0));
        assertEquals(1, next.getIntExtra("isDelivery", 0));
        assertEquals(2, next.getIntExtra("setBlue", 0));
        assertTrue(Integer.parseInt(next.getStringExtra("ord")) >= 20000);
        assertEquals(2, com.valridex.olivepos.utils.AppSession.getInstance().getGuestCount()); // the chosen address
    }

    @Test
    public void newCustomerWithAddressIsStoredAndWithoutMobileRejected() throws Exception {
        DeliveryActivity screen = openDelivery();
        type(screen, R.id.fname, "Rami");
        type(screen, R.id.lname, "Nassar");
        click(screen, R.id.city);
        Dialog cities = dialogWith(R.id.search_recycler);
        row(cities.findViewById(R.id.search_recycler), 0).performClick(); // sorted by name: Bliss, in zone Hamra
        assertEquals("Bliss", text(screen, R.id.city));
        assertEquals("Hamra", text(screen, R.id.zone));
        type(screen, R.id.street, "Jeanne d'Arc");
        type(screen, R.id.floor, "4");
        click(screen, R.id.btn_save_order);
        waitFor(() -> shownMessage(screen.getString(R.string.fields_are_blank_msg)));
        assertEquals(0, api("Customer/search", "name", "Rami").getAsJsonObject("response").getAsJsonArray("message").size());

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
        assertEquals("1", address.get("ZONE").getAsString());

        // the form is cleared for the next customer; the same mobile for a new one is refused before any request
        assertEquals("", text(screen, R.id.fname));
        type(screen, R.id.fname, "Other");
        type(screen, R.id.lname, "Person");
        type(screen, R.id.mobile, "76555666");
        screen.findViewById(R.id.trans_switch).performClick(); // city and street optional
        click(screen, R.id.btn_save_order);
        waitFor(() -> shownMessage(screen.getString(R.string.name_family_phone_exist_msg)));
    }
}
