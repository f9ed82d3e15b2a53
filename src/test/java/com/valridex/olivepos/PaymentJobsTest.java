package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.payment.PayCloseManagement;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;

/** The payment screen's jobs, started with the session and extras the take-away and table screens put. */
public class PaymentJobsTest extends AppTest {

    /** The cart and items as the take-away screen's addItemToOrder and applyBranchCurrency fill them (menu 1). */
    private void putTakeawayOrder(Object... idsAndQty) {
        DefinitionsModal defs = AppController.getInstance().loadDefinition();
        OrderItemDetails cart = new OrderItemDetails();
        cart.setTableNumber(-1);
        cart.setSeatNumber(defs.getBranches().get(0).getMainCurrency());
        cart.setLineNumber(defs.getBranches().get(0).getSecondCurrency());
        for (POJO_GC_CURRENCY c : defs.getCurrency()) {
            if (cart.getSeatNumber() == c.getId()) {
                cart.setComment(c.getDescription());
                cart.setMultiplier(c.getRate());
                cart.setSequence(c.getDigitNumber());
            }
            if (cart.getLineNumber() == c.getId()) {
                cart.setUnitName(c.getDescription());
                cart.setUnitFactor(c.getRate());
                cart.setGroupId(c.getDigitNumber());
            }
        }
        List<OrderItem> items = new ArrayList<>();
        for (int i = 0; i < idsAndQty.length; i += 2) {
            for (POJO_SD_SALESITEMS s : defs.getSalesItems()) {
                if (s.getIdBranchId().intValue() == (Integer) idsAndQty[i]) {
                    OrderItem o = new OrderItem();
                    o.setDescription(s.getDescription());
                    o.setProductId(s.getIdBranchId());
                    o.setItemId(1000 + i);
                    o.setMenuId(1);
                    o.setQuantity((Double) idsAndQty[i + 1]);
                    o.setTipAmount(1.0);
                    o.setItemRemark("");
                    o.setSlGroup(s.getSlGroup());
                    o.setSlFunction(s.getSlFunction());
                    o.setPrintout1(s.getPrintout1());
                    o.setPrintout2(s.getPrintout2());
                    o.setUnitPrice(s.getPriceLevel1());
                    items.add(o);
                }
            }
        }
        AppSession.getInstance().setCart(cart);
        AppSession.getInstance().setItems(items);
        AppSession.getInstance().setDefinitions(defs);
    }

    private PayCloseManagement startTakeawayPayment(Object... idsAndQty) throws Exception {
        ShadowLog.stream = System.out;
        activateDevice();
        signIn(1, "1234");
        putTakeawayOrder(idsAndQty);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayCloseManagement.class);
        i.putExtra("scr_F", 2);
        i.putExtra("Action", 2);
        PayCloseManagement screen = Robolectric.buildActivity(PayCloseManagement.class, i).setup().get();
        ShadowChoreographer.setPaused(true);
        RecyclerView pay = screen.findViewById(R.id.pay_recycler);
        pay.measure(0, 0);
        pay.layout(0, 0, 1000, 2000);
        return screen;
    }

    /** A view of the dialog shown last that has this id. */
    private static View dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).findViewById(id);
            if (shown.get(i).isShowing() && v != null) return v;
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static void pay(PayCloseManagement screen, String amount, int typePosition) throws Exception {
        ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
        ((RecyclerView) screen.findViewById(R.id.pay_recycler)).getChildAt(typePosition).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, letting the main looper's clock run too (delayed messages). */
    private static void waitRunning(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private JsonObject lastOrder() {
        JsonArray orders = ApiServer.api().storedOrders();
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void takeAwayPaidInCashWithChangeIsClosedAndItsInvoiceQueued() throws Exception {
        PayCloseManagement screen = startTakeawayPayment(101, 2.0, 302, 1.0);
        pay(screen, "20", 0);
        assertEquals("9.00", ((TextView) dialogView(R.id.mainCurreny)).getText().toString());
        dialogView(R.id.ok_btn).performClick();
        waitRunning(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject order = lastOrder();
        assertEquals(1, order.get("CLOSED").getAsInt());
        JsonObject payment = order.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(11.0, payment.get("AMOUNTPAID").getAsDouble(), 0.001);
        assertEquals(20.0, payment.get("AMOUNTRECEIVED").getAsDouble(), 0.001);
        assertEquals(2, AppController.getInstance().loadPrintList().size());
    }
}
