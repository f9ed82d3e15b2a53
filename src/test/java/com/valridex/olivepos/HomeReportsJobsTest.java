/*
 * Places orders with order(...) and then checks the totals that the drawer's readings, open-table
 * report, end of day, receipts on account and paid in/out show. The trailing numbers of each order
 * come in triples whose second and third values multiply to the line amount, and orders placed
 * with false count as open in the readings. Results are read from dialog text through waitDialog,
 * or from AppController's print list serialised with gson.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.home.EOD_order_list_dialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTERS;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Readings, reports, end of day and paid in/out from Home's drawer, on orders placed the way the order screens place them. */
public class HomeReportsJobsTest extends HomeScreenTest {

    /**
     * The two paid take-aways make 2 invoices and 26.50 gross, all cash: 2 × 4.5 + 9.5 + 8.0. The
     * unpaid table 7 order, 3 × 4.0, shows only as one open table and as "Open orders: 1 / 12.00".
     */
    @Test
    public void readingsShowWhatTheDaySold() throws Exception {
        Home home = home(1, "1234");
        order("TAKEAWAY", 0, true, 101, 2, 4.5, 201, 1, 9.5);
        order("TAKEAWAY", 0, true, 202, 1, 8.0);
        order("TABLE", 7, false, 103, 3, 4.0);
        click(home.findViewById(R.id.mainreadingView));
        String shown = waitDialog("MAIN READING");
        assertTrue(shown, shown.contains("1" + home.getString(R.string.open_tables_text)));
        assertTrue(shown.contains("Invoices: 2\n"));
        assertTrue(shown.contains("Gross sales: 26.50"));
        assertTrue(shown.contains("CASH: 26.50"));
        assertTrue(shown.contains("Open orders: 1 / 12.00"));
        dialog().dismiss();

        // The server reading for server 1 counts the same two invoices.
        click(home.findViewById(R.id.serverreportView));
        shown = waitDialog("SERVER READING");
        assertTrue(shown.contains("Server: 1"));
        assertTrue(shown.contains("Invoices: 2\n"));
    }

    /**
     * Only the unpaid table orders are listed, so the paid take-away is left out: 3 × 4.0 + 2 ×
     * 9.5 + 4.5 = 35.50.
     */
    @Test
    public void openTableReportListsTheOpenOrders() throws Exception {
        Home home = home(1, "1234");
        order("TABLE", 7, false, 103, 3, 4.0);
        order("TABLE", 9, false, 201, 2, 9.5, 101, 1, 4.5);
        order("TAKEAWAY", 0, true, 202, 1, 8.0);
        click(home.findViewById(R.id.opentablereportView));
        String shown = waitDialog("OPEN TABLES");
        assertTrue(shown.contains("TABLE 7"));
        assertTrue(shown.contains("TABLE 9"));
        assertTrue(shown.contains("Total: 35.50"));
    }

    @Test
    public void endOfDayRefusedWhileOrdersAreHeldOrOpenThenMovesTheDateOnAndKeepsTheReading() throws Exception {
        Home home = home(1, "1234");
        order("TAKEAWAY", 0, true, 101, 2, 4.5, 201, 1, 9.5);
        order("TABLE", 7, false, 103, 3, 4.0);
        // A held list with one item refuses end of day with the held take-away error.
        List<List<OrderItem>> held = new ArrayList<>();
        held.add(new ArrayList<>(Collections.singletonList(new OrderItem())));
        AppController.getInstance().saveHold(held);
        click(home.findViewById(R.id.endofDayView));
        waitDialog(home.getString(R.string.endOfDay_takeaway_trans_on_hold_error));
        dialog().dismiss();

        // Once the hold is cleared, the open table 7 order sends the user to EOD_order_list_dialog
        // instead, with that single order in its openTables extra.
        AppController.getInstance().saveHold(new ArrayList<>());
        click(home.findViewById(R.id.endofDayView));
        Intent open = next(home);
        assertEquals(EOD_order_list_dialog.class.getName(), open.getComponent().getClassName());
        assertEquals(1, ((List<?>) open.getSerializableExtra("openTables")).size());

        // Paying table 7 removes the open order, and a hold is placed on the server. End of day
        // then succeeds, and the EODDATE counter moves to a later value, compared as strings.
        order("TABLE", 7, true, 103, 3, 4.0);
        call("Order/Hold", "workstationid=1&items[0][PRODUCTID]=101&items[0][QTY]=1&items[0][UNITPRICE]=4.5"); // the take-away's hold
        String day = eodDate(home);
        click(home.findViewById(R.id.endofDayView));
        waitDialog(home.getString(R.string.eod_success));
        assertTrue(eodDate(home).compareTo(day) > 0);
        dialog().dismiss();
        click(home.findViewById(R.id.endofDayView)); // the same day again
        // A second run on the same day is refused, and the server still lists the hold placed
        // above.
        waitDialog("End of day already done.");
        assertTrue(new java.util.Scanner(call("Order/GetHoldOrders", "workstationid=1").getInputStream()).useDelimiter("\\A").next().contains("HOLDID"));

        // The closed day's kept reading is reached through the reading history. Row 0 shows 2
        // invoices and 18.50 of take-away plus 12.00 of table sales, 30.50 in all.
        click(home.findViewById(R.id.mainreadingView));
        waitDialog("MAIN READING");
        click(dialog().findViewById(R.id.action_more_reading_history));
        waitFor(() -> dialog().findViewById(R.id.eodView) != null);
        clickRow(dialog().findViewById(R.id.eodView), 0);
        String shown = waitDialog("Invoices: 2\n");
        assertTrue(shown.contains("Gross sales: 30.50"));
    }

    /**
     * Scans the loaded counters for the one whose reason is EODDATE and returns its date counter,
     * or an empty string if there is none.
     */
    private static String eodDate(Home home) {
        for (POJO_GC_COUNTERS c : AppController.getInstance().loadDefinition().getCounters()) {
            if (c.getReason().equals("EODDATE")) {
                return c.getDateCounter();
            }
        }
        return "";
    }

    /**
     * The first save, for 30, is tried without a customer and refused. Both receipts then go to
     * the customer picked by name, 30 with the spinner's first payment type and 12.5 with the
     * second, and each is confirmed for printing.
     */
    @Test
    public void receiptsOnAccountAreSavedForTheChosenCustomerAndLowerTheBalance() throws Exception {
        Home home = home(1, "1234");
        for (String amount : new String[]{"30", "12.5"}) {
            click(home.findViewById(R.id.receiptsView));
            android.app.Dialog form = dialog();
            ((EditText) form.findViewById(R.id.et_amount)).setText(amount);
            if (amount.equals("30")) {
                click(form.findViewById(R.id.save));
                waitDialog(home.getString(R.string.fill_all_fields_msg)); // no customer yet
                dialog().dismiss();
            }
            click(form.findViewById(R.id.tv_cust));
            pickCustomer("Khoury");
            ((EditText) form.findViewById(R.id.et_desc)).setText("R" + amount);
            ((Spinner) form.findViewById(R.id.payment_type)).setSelection(amount.equals("30") ? 0 : 1);
            click(form.findViewById(R.id.save));
            waitDialog(home.getString(R.string.print_a_reciept_confirmation));
            click(dialog().findViewById(R.id.action_yes));
        }
        // The printed receipts name CASH and VISA, and the balance shown is -(30 + 12.5) = -42.50.
        String printed = gson.toJson(AppController.getInstance().loadPrintList());
        assertTrue(printed, printed.contains("RECEIPT R30") && printed.contains("Customer: Maya Khoury") && printed.contains("CASH: 30.00"));
        assertTrue(printed, printed.contains("VISA: 12.50") && printed.contains("Balance: -42.50"));
    }

    /**
     * Each entry is first saved with only its amount and refused. The description and row 1 of the
     * employee list complete it, paid in for 20 and paid out for 5.5.
     */
    @Test
    public void paidInAndOutAreSavedWithTheChosenPaymentTypeAndCountedInTheReading() throws Exception {
        Home home = home(1, "1234");
        for (String sign : new String[]{"+", "-"}) {
            click(home.findViewById(R.id.paidinoutView));
            click(dialog().findViewById(sign.equals("+") ? R.id.paidIn : R.id.paidOut));
            android.app.Dialog form = dialog();
            ((EditText) form.findViewById(R.id.et_amount)).setText(sign.equals("+") ? "20" : "5.5");
            click(form.findViewById(R.id.save));
            waitDialog(home.getString(R.string.fill_all_fields_msg)); // no employee, no description yet
            ((EditText) form.findViewById(R.id.et_desc)).setText(sign.equals("+") ? "float" : "ice");
            click(form.findViewById(R.id.tv_for));
            clickRow(dialog().findViewById(R.id.empView), 1);
            assertEquals(1, ((Spinner) form.findViewById(R.id.payment_type)).getCount()); // the branch's cash types
            click(form.findViewById(R.id.save));
            waitDialog(home.getString(R.string.print_a_reciept_confirmation));
            click(dialog().findViewById(R.id.action_yes));
        }
        // Both slips are printed with the cash payment type, and the main reading sums them as
        // 20.00 in and 5.50 out.
        String receipts = gson.toJson(AppController.getInstance().loadPrintList());
        assertTrue(receipts, receipts.contains("PAID IN") && receipts.contains("PAID OUT") && receipts.contains("Payment: CASH"));
        click(home.findViewById(R.id.mainreadingView));
        assertTrue(waitDialog("MAIN READING").contains("Paid in: 20.00   Paid out: 5.50"));
    }
}
