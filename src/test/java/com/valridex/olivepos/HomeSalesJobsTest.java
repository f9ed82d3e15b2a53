/*
 * Opens PreviewOlderSales from Home's drawer and works on sales placed with order(...): paging,
 * search by invoice and by table, tips, refunds, changes of payment type and customer, reprint and
 * item preview. olderSales builds the screen from the Intent Home starts, rowAction drives a row's
 * popup menu, and enter fills and confirms the value dialog. Effects are checked on the on-screen
 * lists, on AppController's print list and on server answers read through body.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.PreviewOlderSales;
import com.valridex.olivepos.utils.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** Older sales from Home's drawer, on orders placed the way the order screens place them. */
public class HomeSalesJobsTest extends HomeScreenTest {

    /**
     * Home only starts the screen, so it is built and set up here from the captured Intent.
     */
    private PreviewOlderSales olderSales(Home home) throws Exception {
        click(home.findViewById(R.id.prevoldersalesView));
        Intent in = next(home);
        PreviewOlderSales screen = Robolectric.buildActivity(PreviewOlderSales.class, in).setup().get();
        return screen;
    }

    /** Picks an action of a sale's row menu. */
    private static void rowAction(RecyclerView list, int row, int action) throws Exception {
        clickRow(list, row);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The test fails here if the chosen action is disabled in the menu the row click opened.
        assertTrue(popup.getMenu().findItem(action).isEnabled());
        // The listener is called directly with the menu item, and idle then runs the work it
        // queued.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        idle();
    }

    /**
     * The search dialogs and the tip dialog all take their value in et_amount and confirm with
     * button_confirm.
     */
    private static void enter(String value) throws Exception {
        ((EditText) dialog().findViewById(R.id.et_amount)).setText(value);
        click(dialog().findViewById(R.id.button_confirm));
    }

    @Test
    public void olderSalesListSearchTipAndRefund() throws Exception {
        Home home = home(1, "1234");
        String first = order("TAKEAWAY", 0, true, 101, 2, 4.5, 201, 1, 9.5).get("invoice_nbr").getAsString();
        String second = order("TAKEAWAY", 0, true, 202, 1, 8.0).get("invoice_nbr").getAsString();
        PreviewOlderSales screen = olderSales(home);
        RecyclerView list = screen.findViewById(R.id.oldersalesView);
        // Both invoices are listed, and searching for the first shows it alone in the separate
        // filtered list.
        waitFor(() -> text(list).contains(second));
        assertTrue(text(list).contains(first));

        click(screen.findViewById(R.id.searchView));
        enter(first);
        RecyclerView found = screen.findViewById(R.id.filterOlderSalesView);
        waitFor(() -> text(found).contains(first));
        assertTrue(!text(found).contains(second));
        rowAction(found, 0, R.id.tip); // on the search result
        enter("2.5");
        // The tip shows as 2.5 on the filtered row, and after the search is cancelled the main
        // list shows it too.
        waitFor(() -> text(found).contains(first) && ((TextView) found.getChildAt(0).findViewById(R.id.tip)).getText().toString().equals("2.5"));
        click(screen.findViewById(R.id.cancelSearch));
        waitFor(() -> text(list).contains("\n2.5\n")); // the main list shows the tip set on the search result

        // Refunding row 0 and picking row 0 of the void list prints a VOID slip along with the
        // kitchen cancellation tickets.
        rowAction(list, 0, R.id.refund);
        waitFor(() -> dialog().findViewById(R.id.void_recycler) != null);
        clickRow(dialog().findViewById(R.id.void_recycler), 0);
        waitFor(() -> gson.toJson(AppController.getInstance().loadPrintList()).contains("VOID"));
        assertTrue(gson.toJson(AppController.getInstance().loadPrintList()).contains("CANCELLATION")); // kitchen tickets of the refunded items

        // The reading counts the 2.50 tip and one refund, and the server search returns the sale
        // with tip 2.5.
        click(home.findViewById(R.id.mainreadingView));
        String reading = waitDialog("MAIN READING");
        assertTrue(reading, reading.contains("Tips: 2.50") && reading.contains("Refunds: 1"));
        assertTrue(body(call("PreviewOlderSales/search", "type=invoicenumber&searchstring=" + first)).contains("\"tip\":2.5"));
    }

    /**
     * One table 57 sale is placed before twenty take-aways. The first page holds 20 rows, newest
     * first, and show more adds the 21st, the table sale.
     */
    @Test
    public void olderSalesShowMorePagesAndSearchByTable() throws Exception {
        Home home = home(1, "1234");
        String table = order("TABLE", 57, true, 103, 3, 4.0, 201, 1, 9.5).get("invoice_nbr").getAsString();
        for (int i = 0; i < 20; i++) {
            order("TAKEAWAY", 0, true, 101, 1, 4.5, 202, 1, 8.0);
        }
        PreviewOlderSales screen = olderSales(home);
        RecyclerView list = screen.findViewById(R.id.oldersalesView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20); // one page, newest first
        click(screen.findViewById(R.id.showmore));
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        click(screen.findViewById(R.id.tableSearchView));
        enter("57"); // take-away orders are numbered 1, 2, ... in the same field
        RecyclerView found = screen.findViewById(R.id.filterOlderSalesView);
        // The table search must give exactly one row, the table 57 sale, even though take-away
        // numbers share the field.
        waitFor(() -> found.getAdapter() != null && found.getVisibility() == android.view.View.VISIBLE);
        assertEquals(text(found), 1, found.getAdapter().getItemCount());
        assertTrue(text(found).contains(table));
    }

    @Test
    public void customerAndPaymentTypeOfASaleAreChanged() throws Exception {
        Home home = home(1, "1234");
        String invoice = order("TAKEAWAY", 0, true, 101, 2, 4.5, 201, 1, 9.5).get("invoice_nbr").getAsString();
        PreviewOlderSales screen = olderSales(home);
        RecyclerView list = screen.findViewById(R.id.oldersalesView);
        waitFor(() -> text(list).contains(invoice));
        rowAction(list, 0, R.id.change_pay);
        clickRow(dialog().findViewById(R.id.item_dis_recycler), 2); // ON ACCOUNT on a sale without customer: one is asked first
        pickCustomer("Khoury");
        // After the customer is picked and the change confirmed, the sale shows ON ACCOUNT.
        // Customer 2's balance rises by the sale total, 2 × 4.5 + 9.5 = 18.5.
        click(dialog().findViewById(R.id.action_yes));
        waitFor(() -> text(list).contains("ON ACCOUNT"));
        assertTrue(text(list).contains("Maya Khoury"));
        assertTrue(body(call("customer/getbalance", "customerid=2")).contains("\"Balance\":18.5"));

        rowAction(list, 0, R.id.updateCustomer); // the debt goes with the sale to the new customer
        pickCustomer("Haddad");
        waitFor(() -> text(list).contains("Karim Haddad"));
        // The 18.5 moves from customer 2 to customer 1.
        assertTrue(body(call("customer/getbalance", "customerid=2")).contains("\"Balance\":0"));
        assertTrue(body(call("customer/getbalance", "customerid=1")).contains("\"Balance\":18.5"));

        // Confirming VISA without a card number sets an error on et_cc. With the card and expiry
        // filled, the sale becomes VISA and customer 1's debt falls back to 0.
        rowAction(list, 0, R.id.change_pay);
        clickRow(dialog().findViewById(R.id.item_dis_recycler), 1); // VISA asks for the card
        android.app.Dialog card = dialog();
        click(card.findViewById(R.id.button_confirm));
        assertEquals(home.getString(R.string.enter_credit_card_no), ((EditText) card.findViewById(R.id.et_cc)).getError());
        ((EditText) card.findViewById(R.id.et_cc)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.et_exp)).setText("12/29");
        click(card.findViewById(R.id.button_confirm));
        waitFor(() -> text(list).contains("VISA"));
        assertTrue(body(call("customer/getbalance", "customerid=1")).contains("\"Balance\":0"));
        assertTrue(body(call("PreviewOlderSales/search", "type=invoicenumber&searchstring=" + invoice)).contains("\"PAYMENTTYPE\":\"VISA\""));
    }

    /**
     * Reprint adds a print job carrying the invoice number and both item names, and item preview
     * lists the same items in its group list.
     */
    @Test
    public void saleIsReprintedAndItsItemsPreviewed() throws Exception {
        Home home = home(1, "1234");
        String invoice = order("TAKEAWAY", 0, true, 103, 3, 4.0, 201, 1, 9.5).get("invoice_nbr").getAsString();
        PreviewOlderSales screen = olderSales(home);
        RecyclerView list = screen.findViewById(R.id.oldersalesView);
        waitFor(() -> text(list).contains(invoice));
        rowAction(list, 0, R.id.print);
        waitFor(() -> gson.toJson(AppController.getInstance().loadPrintList()).contains(invoice));
        String printed = gson.toJson(AppController.getInstance().loadPrintList());
        assertTrue(printed, printed.contains("Soup of the day") && printed.contains("Beef Burger"));

        rowAction(list, 0, R.id.itemPreview);
        waitFor(() -> dialog().findViewById(R.id.group_recycler) != null);
        String shown = text(dialog().findViewById(R.id.group_recycler));
        assertTrue(shown, shown.contains("Soup of the day") && shown.contains("Beef Burger"));
    }

    /**
     * Returns the full response text as one Scanner token; next() throws NoSuchElementException if
     * there is no body.
     */
    private static String body(java.net.HttpURLConnection c) throws Exception {
        try (java.io.InputStream in = c.getInputStream(); java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
