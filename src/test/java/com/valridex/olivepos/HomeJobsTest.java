/*
 * Drives Home's main tiles, toolbar shortcuts and drawer entries through Robolectric and checks
 * where each one leads: the Intent it starts and its extras, the login and session state kept by
 * AppController and AppSession, the text of dialogs and lists, and server answers read back
 * through call. Every test first builds a Home with home(...), clicks a view and takes the Intent
 * with next(home), so each assertion sees only what that click produced. The AppSession and
 * AppController singletons are shared by the app and the assertions, and body turns a connection's
 * response into one string for JSON checks.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.ScreenSetup;
import com.valridex.olivepos.home.floorMap.FloorMap;
import com.valridex.olivepos.home.floorMap.FloormapEdit;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.home.NotificationSceen;
import com.valridex.olivepos.orders.dellivery.DeliveryActivity;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.tables.PreviewOpenedTable;
import com.valridex.olivepos.reservation.Reservation;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.orders.takeAway.Takeawayhome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The jobs of the home screen and its drawer, started from Home with a signed-in employee. */
public class HomeJobsTest extends HomeScreenTest {

    @Test
    public void tilesAndShortcutButtonsOpenTheirScreens() throws Exception {
        Home home = home(1, "1234");
        RecyclerView keys = home.findViewById(R.id.home_main_rView);
        // The expected text fixes the tile order, so row 0 is tables, row 1 take-away and row 2
        // delivery.
        assertEquals("TABLES\nTAKE AWAY\nDELIVERY\n", text(keys));
        clickRow(keys, 1);
        Intent in = next(home);
        assertEquals(Takeawayhome.class.getName(), in.getComponent().getClassName());
        // The F extra tells the started screen which flow it serves: 2 for take-away here, 3 for
        // delivery and 1 for open tables reached through the booking dialog.
        assertEquals(2, in.getIntExtra("F", 0));
        clickRow(keys, 2);
        in = next(home);
        assertEquals(DeliveryActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(3, in.getIntExtra("F", 0));
        clickRow(keys, 0); // the table booking dialog, whose floor-map and open-tables buttons lead on
        click(dialog().findViewById(R.id.previewOlderTables));
        in = next(home);
        assertEquals(PreviewOpenedTable.class.getName(), in.getComponent().getClassName());
        assertEquals(1, in.getIntExtra("F", 0));

        // The toolbar shortcuts start their screens directly, with no dialog in between, so
        // next(home) gives their Intent at once.
        click(home.findViewById(R.id.action_prvopntab));
        assertEquals(PreviewOpenedTable.class.getName(), next(home).getComponent().getClassName());
        click(home.findViewById(R.id.action_reservation));
        assertEquals(Reservation.class.getName(), next(home).getComponent().getClassName());
        // the online-menu button is shown only when its module check answers OK: the stand-in refuses it as a licence call
        assertEquals(View.GONE == home.findViewById(R.id.action_omenu).getVisibility()
                || View.INVISIBLE == home.findViewById(R.id.action_omenu).getVisibility(), true);
    }

    /**
     * Mode 6 is answered with the sync dialog's positive button and mode 8 with its neutral one.
     * The workstation mode is changed on the server before each click, so the wait ends only once
     * that sync has put the new mode into AppSession's definitions.
     */
    @Test
    public void quickSyncFetchesChangedDefinitionsAndFullSyncAlways() throws Exception {
        Home home = home(1, "1234");
        for (int mode : new int[]{6, 8}) {
            call("mode/changemodebywrkst", "workstation_number=1&mode=" + mode);
            click(home.findViewById(R.id.btn_refresh));
            AlertDialog sync = (AlertDialog) dialog();
            click(sync.getButton(mode == 6 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEUTRAL));
            waitFor(() -> AppSession.getInstance().getDefinitions() != null
                    && AppSession.getInstance().getDefinitions().getWorkstation().get(0).getModes() == mode);
        }
        // After the loop the definitions loaded from AppController must hold the last mode, 8, so
        // the full sync also stored what it fetched.
        assertEquals(8, AppController.getInstance().loadDefinition().getWorkstation().get(0).getModes());
    }

    @Test
    public void inboxListsTheNotifications() throws Exception {
        Home home = home(1, "1234");
        click(home.findViewById(R.id.btn_inbox));
        Intent in = next(home);
        assertEquals(NotificationSceen.class.getName(), in.getComponent().getClassName());
        // The click only starts NotificationSceen, so the activity is built here from the captured
        // Intent, and its list is polled until the loaded notifications appear.
        NotificationSceen inbox = Robolectric.buildActivity(NotificationSceen.class, in).setup().get();
        waitFor(() -> text(inbox.findViewById(R.id.notification_recycler)).contains("Kitchen printer paper is low."));
        assertTrue(text(inbox.findViewById(R.id.notification_recycler)).contains("Menu prices were updated."));
    }

    /**
     * Online, sign-out returns to SigninOmega, resets the saved login id to 0 and ends the session
     * on the server, so a call with the old key gets 401. Offline, with employee 2, the local
     * sign-out still happens and Home finishes.
     */
    @Test
    public void signOutEndsTheSessionOnlineAndSignsOutLocallyOffline() throws Exception {
        Home home = home(1, "1234");
        // The key is read before the click because the check afterwards needs it once the login
        // has been cleared.
        String session = AppController.getInstance().loadActiveUser().getUserKey();
        click(home.findViewById(R.id.home_logout));
        assertEquals(SigninOmega.class.getName(), next(home).getComponent().getClassName());
        assertEquals(0, AppController.getInstance().loadLoginData().getId());
        assertEquals(401, call("tools/geteoddates", "x-session=" + session).getResponseCode());

        home = home(2, "2222");
        // The connection is cut only after Home is built, so sign-out takes the offline path.
        setOnline(false);
        click(home.findViewById(R.id.home_logout));
        assertEquals(SigninOmega.class.getName(), next(home).getComponent().getClassName());
        assertEquals(0, AppController.getInstance().loadLoginData().getId());
        assertTrue(home.isFinishing());
    }

    /**
     * The badge text follows the connection state, and while offline with nothing stored a click
     * opens no sales list.
     */
    @Test
    public void offlineTransactionsBadgeShowsTheStateAndListsTheStoredSales() throws Exception {
        Home home = home(1, "1234");
        TextView badge = home.findViewById(R.id.action_offline_transactions);
        setOnline(false);
        click(badge); // nothing stored: no list
        assertEquals(home.getString(R.string.offline_text), badge.getText().toString());
        assertTrue(dialog() == null || dialog().findViewById(R.id.temp_sales_recycler) == null);

        // a take-away and a table sale kept on the device as the order screens keep them offline
        OrderHeader takeaway = new OrderHeader();
        // Two sales are saved straight into AppController's temp sales. The second sale's row is
        // expected to show its Offline label, line count 7 and subtotal 12.00 on consecutive
        // lines.
        takeaway.setLineCount(-11);
        takeaway.setOpenedTime(0L);
        takeaway.setSubtotal(20.5);
        OrderHeader table = new OrderHeader();
        table.setLineCount(7);
        table.setOpenedTime(1712345678901L);
        table.setSubtotal(12.0);
        AppController.getInstance().saveTempSales(new ArrayList<>(Arrays.asList(takeaway, table)));
        // Back online, the click switches the badge to the online text and lists both stored
        // sales, with subtotals shown to two decimals (20.5 as 20.50).
        setOnline(true);
        click(badge);
        assertEquals(home.getString(R.string.online_text), badge.getText().toString());
        String shown = text(dialog().findViewById(R.id.temp_sales_recycler));
        assertTrue(shown, shown.contains("20.50") && shown.contains("Offline567890\n7\n12.00"));
    }

    /**
     * Back office starts an ACTION_VIEW Intent whose URL carries the customer id 1001 as
     * omega_customerid.
     */
    @Test
    public void backOfficeOpensTheCloudPageForTheCustomer() throws Exception {
        Home home = home(1, "1234");
        click(home.findViewById(R.id.backOffice));
        Intent in = next(home);
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertTrue(in.getDataString(), in.getDataString().contains("omega_customerid=1001"));
    }

    /**
     * The floor-map list opens map 1 for viewing from row 0. The list under action_Floor edits
     * maps and has the add button.
     */
    @Test
    public void floorMapsOpenForViewAndEditAndANewMapIsAddedWithItsPicture() throws Exception {
        Home home = home(1, "1234");
        click(home.findViewById(R.id.action_floormap));
        waitFor(() -> dialog().findViewById(R.id.empView) != null);
        clickRow(dialog().findViewById(R.id.empView), 0);
        Intent in = next(home);
        assertEquals(FloorMap.class.getName(), in.getComponent().getClassName());
        assertEquals(1, in.getIntExtra("mapid", 0));

        // Every permission in AppConstants.requiredPermissions is granted before the add flow, so
        // the picture step below runs with them in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.requiredPermissions);
        click(home.findViewById(R.id.action_Floor));
        waitFor(() -> dialog().findViewById(R.id.action_add) != null);
        click(dialog().findViewById(R.id.action_add));
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.et_desc)).setText("TERRACE");
        click(add.findViewById(R.id.addImage));
        click(((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE)); // from the gallery
        // A small file is written as the picked picture and handed back to Home through
        // receiveResult, on the Intent Home started for a result.
        File picture = new File(APP_DIR, "terrace.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // After saving, TERRACE shows in the list as row 1, and opening it leads to FloormapEdit.
        // The server's map list then holds a PIC value with the expected prefix.
        click(add.findViewById(R.id.save));
        waitFor(() -> text(dialog().getWindow().getDecorView()).contains("TERRACE"));
        clickRow(dialog().findViewById(R.id.empView), 1);
        in = next(home);
        assertEquals(FloormapEdit.class.getName(), in.getComponent().getClassName());
        assertTrue(body(call("map/getmaps", "")).contains("\"PIC\":\"iVBORw"));
    }

    /**
     * Row 0 of the screen list opens ScreenSetup, with the id passed as the string "1" rather than
     * as an int extra.
     */
    @Test
    public void screenSetupOpensTheChosenScreen() throws Exception {
        Home home = home(1, "1234");
        click(home.findViewById(R.id.screensetupView));
        waitFor(() -> dialog().findViewById(R.id.open_tables_recycler) != null);
        clickRow(dialog().findViewById(R.id.open_tables_recycler), 0);
        Intent in = next(home);
        assertEquals(ScreenSetup.class.getName(), in.getComponent().getClassName());
        assertEquals("1", in.getStringExtra("id"));
    }

    /**
     * The \A delimiter makes Scanner return the whole input as a single token, so an empty body
     * makes next() throw NoSuchElementException.
     */
    private static String body(java.net.HttpURLConnection c) throws Exception {
        try (java.io.InputStream in = c.getInputStream(); java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
