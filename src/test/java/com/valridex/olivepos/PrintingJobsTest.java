package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.print.service.PosprinterService;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.PrintService;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.ApiCallService;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.UpdateItemPrintedPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubs.PrinterListener;

/** The print queue, invoice preview and reprint, the cash drawer and the printer settings' test prints. */
public class PrintingJobsTest extends AppTest {
    private final List<ServiceController<?>> services = new ArrayList<>();
    private static String session;

    @Before
    public void startPrinter() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PrinterListener.start();
    }

    @After
    public void stopPrinting() {
        for (ServiceController<?> s : services) {
            s.destroy();
        }
        PrinterListener.stop();
    }

    /**
     * Home as Splash opens it, with the services it starts (the print queue, the sync service) running; the printer
     * SDK's service is bound to printer2.ReceiptPrinter as Android would.
     */
    private Home home() throws Exception {
        activateDevice();
        session = signIn(1, "1234").getTerminal();
        Application app = RuntimeEnvironment.getApplication();
        PosprinterService printerService = Robolectric.buildService(PosprinterService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                printerService.onBind(null));
        Home home = Robolectric.buildActivity(Home.class, new Intent()).setup().get();
        ShadowChoreographer.setPaused(true);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (name.equals(PrintService.class.getName())) {
                services.add(Robolectric.buildService(PrintService.class, i).create().startCommand(0, 1));
            } else if (name.equals(ApiCallService.class.getName())) {
                services.add(Robolectric.buildService(ApiCallService.class, i).create().startCommand(0, 1));
            }
        }
        assertEquals("print queue and sync started by Home", 2, services.size());
        return home;
    }

    /** An open table order on the stand-in, as the order screens send it with Order/Put_Transaction. */
    private JsonObject openTableOrder(int table) throws Exception {
        JsonObject order = call(AppConstants.putTransactionPath, "{\"x-session\":\"" + session + "\",\"omega_customerid\":\"1001\","
                + "\"type\":\"TABLE\",\"table_nbr\":\"" + table + "\",\"workstationid\":1,\"items\":["
                + "{\"PRODUCTID\":201,\"QTY\":2,\"UNITPRICE\":9.5,\"DESCRIPTION\":\"Beef Burger\"},"
                + "{\"PRODUCTID\":302,\"QTY\":3,\"UNITPRICE\":2.0,\"DESCRIPTION\":\"Cola\"}]}");
        return call(AppConstants.orderByInvoicePath, "{\"x-session\":\"" + session + "\",\"omega_customerid\":\"1001\","
                + "\"invoicenumber\":\"" + order.get("invoice_nbr").getAsString() + "\"}");
    }

    private static JsonObject call(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@?", path)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().getAsJsonObject("response");
        }
    }

    private static PrintData line(String text, String style) {
        PrintData d = new PrintData();
        d.setText(text);
        d.setStyle(style);
        d.setType("item");
        return d;
    }

    /** A kitchen ticket for the order's lines to one printer, queued as the order screens queue it. */
    private static PrintListPOJO ticket(String printerId, String title, JsonObject order, int... lines) {
        List<PrintData> data = new ArrayList<>();
        data.add(line(title, "text-align: center;font-size: 23px;font-weight: bold"));
        List<OrderItem> items = new ArrayList<>();
        JsonArray all = order.getAsJsonArray("items");
        for (int n : lines) {
            JsonObject l = all.get(n).getAsJsonObject();
            data.add(line(l.get("QTY").getAsInt() + " " + l.get("DESCRIPTION").getAsString(), "font-size: 15px; text-align: left"));
            OrderItem item = new OrderItem();
            item.setItemId(l.get("ID").getAsLong());
            items.add(item);
        }
        return new PrintListPOJO(printerId, data, all.get(0).getAsJsonObject().get("INVOICENUMBER").getAsLong(), items);
    }

    private static void queue(PrintListPOJO... jobs) {
        List<PrintListPOJO> list = AppController.getInstance().loadPrintList();
        for (PrintListPOJO j : jobs) {
            list.add(j);
        }
        assertTrue(AppController.getInstance().savePrintList(list));
    }

    private static int printedState(JsonObject order, long line) throws Exception {
        JsonObject now = call(AppConstants.orderByInvoicePath, "{\"x-session\":\"" + session + "\",\"omega_customerid\":\"1001\","
                + "\"invoicenumber\":\"" + order.getAsJsonArray("items").get(0).getAsJsonObject().get("INVOICENUMBER").getAsString() + "\"}");
        for (JsonElement l : now.getAsJsonArray("items")) {
            if (l.getAsJsonObject().get("ID").getAsLong() == line) {
                return l.getAsJsonObject().get("PRINTED").getAsInt();
            }
        }
        throw new AssertionError("no line " + line);
    }

    private static long lineId(JsonObject order, int n) {
        return order.getAsJsonArray("items").get(n).getAsJsonObject().get("ID").getAsLong();
    }

    @Test
    public void queuedTicketsReachTheirPrintersAndThePrintedStateIsSent() throws Exception {
        home();
        JsonObject order = openTableOrder(5);
        queue(ticket("3", "BAR", order, 1), ticket("2", "KITCHEN", order, 0));
        waitFor(() -> AppController.getInstance().loadPrintList().isEmpty() && PrinterListener.text().contains("Cola"));
        String printed = PrinterListener.text();
        System.out.println(printed);
        // sorted by printer id: the kitchen ticket (printer 2) first, each holding its own line
        assertTrue(printed.indexOf("2 Beef Burger") < printed.indexOf("BAR"));
        assertTrue(printed.indexOf("KITCHEN") < printed.indexOf("2 Beef Burger"));
        assertTrue(printed.contains("3 Cola"));
        assertTrue(printed.contains("\u001dV")); // cut

        UpdateItemPrintedPojo state = AppController.getInstance().loadPrintedItems();
        assertEquals(1, state.getOrderDetails().size());
        waitFor(() -> {
            try {
                return printedState(order, lineId(order, 0)) == -1 && printedState(order, lineId(order, 1)) == -1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
