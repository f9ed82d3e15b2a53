package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.PreviewOlderSales;
import com.valridex.olivepos.utils.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** Older sales from Home's drawer, on orders placed the way the order screens place them. */
public class HomeSalesJobsTest extends HomeScreenTest {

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
        assertTrue(popup.getMenu().findItem(action).isEnabled());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        idle();
    }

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
        waitFor(() -> text(list).contains(second));
        assertTrue(text(list).contains(first));

        click(screen.findViewById(R.id.searchView));
        enter(first);
        RecyclerView found = screen.findViewById(R.id.filterOlderSalesView);
        waitFor(() -> text(found).contains(first));
        assertTrue(!text(found).contains(second));
        click(screen.findViewById(R.id.cancelSearch));

        rowAction(list, 0, R.id.tip);
        enter("2.5");
        rowAction(list, 0, R.id.refund);
        waitFor(() -> dialog().findViewById(R.id.void_recycler) != null);
        clickRow(dialog().findViewById(R.id.void_recycler), 0);
        waitFor(() -> gson.toJson(AppController.getInstance().loadPrintList()).contains("VOID"));

        click(home.findViewById(R.id.mainreadingView));
        String reading = waitDialog("MAIN READING");
        assertTrue(reading, reading.contains("Tips: 2.50") && reading.contains("Refunds: 1"));
    }
}
