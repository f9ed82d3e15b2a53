package com.valridex.olivepos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Starts Home as Splash does for a signed-in employee, clicks its views and reads its dialogs; places orders as the order screens do. */
public abstract class HomeScreenTest extends AppTest {

    /** Home as Splash opens it for an activated device with a signed-in employee. */
    protected Home home(int employee, String password) throws Exception {
        activateDevice();
        signIn(employee, password);
        Home home = Robolectric.buildActivity(Home.class, new Intent()).setup().get();
        idle();
        return home;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the app (clicks are throttled to one a second per screen). */
    protected static void click(View v) throws InterruptedException {
        Thread.sleep(1100);
        v.performClick();
        idle();
    }

    /** Clicks row pos of a list. */
    protected static void clickRow(RecyclerView list, int pos) throws InterruptedException {
        layout(list);
        click(list.findViewHolderForAdapterPosition(pos).itemView);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1200, 4000);
    }

    /** The screen the activity started next. */
    protected static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts a view tree shows. */
    protected static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof RecyclerView) {
            layout(v);
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The texts of the dialogs now showing. */
    protected static String dialogs() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                b.append(text(d.getWindow().getDecorView()));
            }
        }
        return b.toString();
    }

    /** Waits until a dialog shows this text. */
    protected static String waitDialog(String s) {
        try {
            waitFor(() -> dialogs().contains(s));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + s + "\" in: " + dialogs());
        }
        return dialogs();
    }

    /** The last dialog shown. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types a name into the customer search dialog and picks the first customer found. */
    protected static void pickCustomer(String name) throws InterruptedException {
        Dialog search = dialog();
        ((android.widget.EditText) search.findViewById(R.id.searchView)).setText(name);
        waitFor(() -> text(search.findViewById(R.id.search_recycler)).contains(name));
        clickRow(search.findViewById(R.id.search_recycler), 0);
    }

    /** Places an order through the REST call the order screens make (order/put_transaction); returns its answer. */
    protected JsonObject order(String type, int table, boolean paid, double... productQtyPrice) throws Exception {
        JsonArray items = new JsonArray();
        double total = 0;
        for (int i = 0; i < productQtyPrice.length; i += 3) {
            JsonObject it = new JsonObject();
            it.addProperty("PRODUCTID", productQtyPrice[i]);
            it.addProperty("QTY", productQtyPrice[i + 1]);
            it.addProperty("UNITPRICE", productQtyPrice[i + 2]);
            for (int k = 1; k <= 5; k++) {
                it.addProperty("PRINTOUT" + k, k == 1 ? "1.0" : "0.0"); // to the kitchen printer
            }
            items.add(it);
            total += productQtyPrice[i + 1] * productQtyPrice[i + 2];
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("table_nbr", table);
        o.addProperty("workstationid", 1);
        o.add("items", items);
        JsonArray pays = new JsonArray(); // a Cash line of the total, sent with every save, paid or not (the table screen's)
        JsonObject p = new JsonObject();
        p.addProperty("PAYMENTTID", 1);
        p.addProperty("AMOUNTPAID", total);
        p.addProperty("AMOUNTRECEIVED", total);
        pays.add(p);
        o.add("amountpaid", pays);
        o.addProperty("status", paid ? -1 : 0);
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@", AppConstants.putTransactionPath)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("x-session", AppController.getInstance().loadActiveUser().getUserKey());
        try (OutputStream os = c.getOutputStream()) {
            os.write(o.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().getAsJsonObject("response");
        }
    }

    /** A GET of the stand-in API with the signed-in session, as the app's REST clients send it. */
    protected static HttpURLConnection call(String path, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@", path) + query).openConnection();
        if (!query.contains("x-session")) {
            c.setRequestProperty("x-session", AppController.getInstance().loadActiveUser().getUserKey());
        }
        c.getResponseCode();
        return c;
    }
}
