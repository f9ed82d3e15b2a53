/*
 * Runs the Home drawer's tools end to end. Each test signs in as employee 1, places orders through
 * order(), clicks a tool, and answers its dialogs and number pad. It then checks the result
 * through the REST API, the print queue kept by AppController, or the text a dialog shows. Steps
 * must run in the order written, because each dialog only exists after the click before it. The
 * keypad helper finds key views by resource name, and body reads a whole response. The
 * workstations helper opens the routing screen with its rows ready to click.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.Workstations;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The drawer's table, server, print and workstation tools, on orders placed the way the order screens place them. */
public class HomeToolsJobsTest extends HomeScreenTest {

    /** Types digits on the number pad of the last dialog and presses its next key. */
    private static void keypad(String digits) throws InterruptedException {
        Dialog d = dialog();
        for (char c : digits.toCharArray()) {
            // Each character becomes a resource name such as t9_key_1, looked up in the app
            // package, so "12" presses key 1 and then key 2.
            d.findViewById(home().getResources().getIdentifier("t9_key_" + c, "id", home().getPackageName())).performClick();
        }
        // The next key submits the typed number, and idling the main looper lets the dialog's
        // follow-up work run before the caller looks for the next dialog.
        d.findViewById(R.id.t9_key_next).performClick();
        idle();
    }

    private static android.content.Context home() {
        // Despite its name this returns the application; keypad uses it only for resources and the
        // package name when it resolves key ids.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static String body(HttpURLConnection c) throws Exception {
        // The \A delimiter matches only the start of input, so next() returns the whole body as
        // one token; on an empty body next() throws instead.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /**
     * Transfers table 7 twice: first to the occupied table 9, which must be refused with a
     * message, then to the free table 12, after which the open tables must list 12 and no longer
     * 7.
     */
    @Test
    public void tableTransferMovesTheOrderAndRefusesAnOpenTable() throws Exception {
        Home home = home(1, "1234"); // the manager: a manager's code first (config 400)
        // Table 7 holds 3 × 4.0 + 1 × 9.5 = 21.50, and table 9 becomes an open table so the first
        // transfer target is taken.
        order("TABLE", 7, false, 103, 3, 4.0, 201, 1, 9.5);
        order("TABLE", 9, false, 101, 1, 4.5);
        click(home.findViewById(R.id.tabeltransferView));
        keypad("1");
        waitFor(() -> dialog().findViewById(R.id.open_tables_recycler) != null);
        // Row 0 of the open tables is used as the source, and the final check expects that source
        // to have been table 7.
        clickRow(dialog().findViewById(R.id.open_tables_recycler), 0);
        keypad("9");
        waitDialog("Table 9 is already opened.");
        // Dismissing the refusal leaves no dialog up, so the tool can be started again from its
        // drawer view.
        dialog().dismiss();

        click(home.findViewById(R.id.tabeltransferView));
        keypad("1");
        waitFor(() -> dialog().findViewById(R.id.open_tables_recycler) != null);
        clickRow(dialog().findViewById(R.id.open_tables_recycler), 0);
        keypad("12");
        waitDialog(home.getString(R.string.table_transfered_msg));
        String open = body(call("tables/get", "tables_type=tables"));
        // The trailing comma limits the match to the number 7 itself rather than any longer number
        // beginning with 7.
        assertTrue(open, open.contains("\"TABLENUMBER\":12") && !open.contains("\"TABLENUMBER\":7,"));
    }

    /**
     * Voids table 7 with the second void reason, then expects a queued void invoice with no cash
     * line, and a main reading counting one void of 3 × 4.0 + 9.5 = 21.50 with no order left open.
     */
    @Test
    public void voidTableVoidsTheOrderWithTheChosenReasonAndQueuesTheVoidInvoice() throws Exception {
        Home home = home(1, "1234");
        order("TABLE", 7, false, 103, 3, 4.0, 201, 1, 9.5);
        click(home.findViewById(R.id.voidtableView));
        waitFor(() -> dialog().findViewById(R.id.open_tables_recycler) != null);
        clickRow(dialog().findViewById(R.id.open_tables_recycler), 0);
        waitFor(() -> dialog().findViewById(R.id.void_recycler) != null);
        clickRow(dialog().findViewById(R.id.void_recycler), 1);
        // The void invoice reaches the print list asynchronously, so the test waits for the list
        // to fill before serialising it.
        waitFor(() -> !AppController.getInstance().loadPrintList().isEmpty());
        String queued = gson.toJson(AppController.getInstance().loadPrintList());
        assertTrue(queued, queued.contains("VOID") && !queued.contains("CASH")); // never paid
        click(home.findViewById(R.id.mainreadingView));
        String shown = waitDialog("MAIN READING");
        assertTrue(shown, shown.contains("Voids: 1 / 21.50") && shown.contains("Open orders: 0"));
    }

    /**
     * Moves the ticked order of employee 1 to employee 2 and leaves the unticked one where it was.
     */
    @Test
    public void serverTransferMovesTheChosenOrdersToAnotherServer() throws Exception {
        Home home = home(1, "1234");
        order("TABLE", 7, false, 103, 3, 4.0);
        order("TABLE", 9, false, 101, 1, 4.5);
        click(home.findViewById(R.id.servertransferView));
        clickRow(dialog().findViewById(R.id.empView), 0); // from the manager
        waitFor(() -> dialog().findViewById(R.id.action_trans) != null);
        // Transferring with no order ticked must keep the dialog up; the next clicks tick row 1
        // and transfer again.
        click(dialog().findViewById(R.id.action_trans)); // none ticked: stays open
        clickRow(dialog().findViewById(R.id.empView), 1);
        click(dialog().findViewById(R.id.action_trans));
        clickRow(dialog().findViewById(R.id.empView), 1); // to Waiter Ali
        // The condition has to wrap the checked exceptions of call and body in an AssertionError,
        // and it polls until employee 2's orders include table 9.
        waitFor(() -> {
            try {
                return body(call("order/getordersbyemployee", "employeeid=2")).contains("\"TABLENUMBER\":9");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Table 7 was not ticked, so it must still belong to employee 1.
        assertTrue(body(call("order/getordersbyemployee", "employeeid=1")).contains("\"TABLENUMBER\":7"));
    }

    /**
     * Lists the failed kitchen prints of a two-line table order, reprints them into the print
     * queue, then cancels them all and checks the printed-items record by line id.
     */
    @Test
    public void failedPrintsListReprintAndCancelAll() throws Exception {
        Home home = home(1, "1234");
        order("TABLE", 7, false, 103, 3, 4.0, 201, 1, 9.5);
        click(home.findViewById(R.id.failed_prints));
        String shown = waitDialog("Soup of the day");
        assertTrue(shown, shown.contains("Beef Burger") && !shown.contains("null")); // the lines' workstation
        click(dialog().findViewById(R.id.reprint_btn));
        String printed = gson.toJson(AppController.getInstance().loadPrintList());
        assertTrue(printed, printed.contains("Soup of the day"));
        click(dialog().findViewById(R.id.cancel_all_btn));
        click(dialog().findViewById(R.id.action_yes));
        assertEquals(1, AppController.getInstance().loadPrintedItems().getOrderDetails().size());
        String cancelled = gson.toJson(AppController.getInstance().loadPrintedItems());
        assertTrue(cancelled, cancelled.contains("{\"itemId\":1,\"printStatus\":-1}") && cancelled.contains("{\"itemId\":2,")); // by line id
    }

    @Test
    public void failedPrintsReprintOfAGroupWithAVoidedLineKeepsItsSentLines() throws Exception {
        Home home = home(1, "1234");
        // a table order as the table screen sends it after a void: the soup, its -1 line with the void reason, a burger
        HttpURLConnection put = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@", AppConstants.putTransactionPath)).openConnection();
        put.setRequestMethod("POST");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        put.setRequestProperty("x-session", AppController.getInstance().loadActiveUser().getUserKey());
        // The body is written by hand because order() has no way to add a VOIDID to a line; this
        // suffix sets PRINTOUT1 to 1 and the rest to 0, and it also closes each item's object.
        String kitchen = ",\"PRINTOUT1\":1,\"PRINTOUT2\":0,\"PRINTOUT3\":0,\"PRINTOUT4\":0,\"PRINTOUT5\":0}";
        try (OutputStream os = put.getOutputStream()) {
            os.write(("{\"type\":\"TABLE\",\"table_nbr\":7,\"workstationid\":1,\"items\":["
                    + "{\"PRODUCTID\":103,\"QTY\":1,\"UNITPRICE\":4.0" + kitchen + ","
                    + "{\"PRODUCTID\":103,\"QTY\":-1,\"UNITPRICE\":4.0,\"VOIDID\":2" + kitchen + ","
                    + "{\"PRODUCTID\":201,\"QTY\":1,\"UNITPRICE\":9.5" + kitchen + "]}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the answer makes sure the request has been sent and handled before the tool
        // opens; its text is not checked.
        body(put);
        click(home.findViewById(R.id.failed_prints));
        waitDialog("Beef Burger");
        click(dialog().findViewById(R.id.reprint_btn)); // one kitchen job for the three lines
        assertEquals(1, AppController.getInstance().loadPrintList().size());
        String printed = gson.toJson(AppController.getInstance().loadPrintList().get(0).getPrintData());
        // The one job's data must hold both the cancellation made by the -1 line and the burger
        // line that follows it.
        assertTrue(printed, printed.contains("CANCELLATION") && printed.contains("Beef Burger"));
    }

    /**
     * Saves print routing three times: a new check printer for this workstation only, a new
     * kitchen row for all workstations, and then the defaults for all, reading
     * tools/getworkstation after each save.
     */
    @Test
    public void workstationRoutingSavedForOneOrAllAndBackToDefault() throws Exception {
        Home home = home(1, "1234");
        click(home.findViewById(R.id.changeprintorderdirView));
        Intent in = next(home);
        Workstations ws = Robolectric.buildActivity(Workstations.class, in).setup().get();
        waitFor(() -> ws.findViewById(R.id.check1) != null);
        click(ws.findViewById(R.id.check1));
        clickRow(dialog().findViewById(R.id.empView), 2); // the bar printer
        click(dialog().findViewById(R.id.confirm));
        click(ws.findViewById(R.id.action_save));
        click(dialog().findViewById(R.id.action_only));
        // Saving finishes the routing screen, so the test waits for that before it reads the
        // stored routing.
        waitFor(ws::isFinishing);
        String saved = body(call("tools/getworkstation", ""));
        assertTrue(saved, saved.contains("\"WORKSTATION_NB\":1") && saved.contains("\"W_CHECK\":\"3\""));
        assertTrue(saved, saved.contains("\"W_CHECK\":\"1\""));

        Workstations all = workstations(home); // kitchen row 1 to the bar printer, for all workstations
        RecyclerView rows = all.findViewById(R.id.logicalView);
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phy));
        clickRow(dialog().findViewById(R.id.empView), 2);
        click(dialog().findViewById(R.id.confirm));
        click(all.findViewById(R.id.action_save));
        click(dialog().findViewById(R.id.action_all));
        waitFor(all::isFinishing);
        saved = body(call("tools/getworkstation", ""));
        // Split gives one piece more than the number of matches inside the text, so 3 pieces means
        // PHY1 is "3" on two workstation records.
        assertEquals(saved, 3, saved.split("\"PHY1\":\"3\"").length);

        Workstations reset = workstations(home);
        click(reset.findViewById(R.id.action_default));
        click(dialog().findViewById(R.id.action_all));
        waitFor(reset::isFinishing);
        saved = body(call("tools/getworkstation", ""));
        // In the same way, 3 pieces here means PHY1 is back to "2" on two records after the
        // defaults are saved for all.
        assertEquals(saved, 3, saved.split("\"PHY1\":\"2\"").length);
    }

    /**
     * Each call opens a fresh routing screen from Home and waits until its list has an adapter. It
     * then lays the rows out through text() so that findViewHolderForAdapterPosition returns
     * holders.
     */
    private static Workstations workstations(Home home) throws Exception {
        click(home.findViewById(R.id.changeprintorderdirView));
        Workstations ws = Robolectric.buildActivity(Workstations.class, next(home)).setup().get();
        waitFor(() -> ((RecyclerView) ws.findViewById(R.id.logicalView)).getAdapter() != null);
        text(ws.findViewById(R.id.logicalView)); // lays the rows out
        return ws;
    }
}
