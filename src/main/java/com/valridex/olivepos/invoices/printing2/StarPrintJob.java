/*
 * Runs one network print job from its constructor. It finds the TCP printer, opens the port,
 * checks status, picks a model record, and renders the PrintData list into command bytes that it
 * writes to the port. The caller's PrintCallback hears back by one of two routes: success or
 * failure posted to the main looper after 600 ms, or statusListener's onResult whenever a drawer
 * command goes through PrintJob.printAsync. createLayout, renderData and sendPrint read model,
 * emulation, portSettings and paperType, so they only work after runPrintJob has filled those
 * fields.
 */
package com.valridex.olivepos.invoices.printing2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppController;

import commands.Printer2;
import commands.PrinterFactory;
import ethernet.DeviceInfo;
import ethernet.PortException;
import ethernet.PortStatus;
import ethernet.PrinterPort;

import java.util.List;

public class StarPrintJob  {

    public interface PrintCallback {
        void onSuccess();
        void onError(String errorMessage);
    }


    /**
     * Calls onSuccess for any result the asynchronous drawer job delivers; this is how the caller
     * hears back on the no-sale path and whenever openDrawer is set.
     */
    private final PrintJob.PrintCallback statusListener = new PrintJob.PrintCallback() {
        @Override
        public void onResult(PrintJob.PrintResult status) {
            Log.e("Star:", "onStatus: success");
            callback.onSuccess();
        }
    };

    private PrintCallback callback;

    private Context context;
    private String address;
    private PrinterFactory.Emulation emulation;
    private PrinterModels.PrinterModel model;
    private String portSettings;
    private List<PrintData> printData;
    private String portName = "";
    /**
     * runPrintJob sets 832 before calling createLayout, so the switch never sees the starting
     * value of 3.
     */
    private int paperType = 3;

    int timeout = 10000;


    boolean openDrawer;
    public StarPrintJob(Context context, String ipAddress, List<PrintData> pd, boolean doOpenDrawer, PrintCallback callback) {
        this.context = context;
        // The "TCP:" prefix lets the address match discovered port names and serve as the port
        // name for open and printAsync.
        this.address = "TCP:" + ipAddress;
        printData = pd;
        this.callback = callback;
        openDrawer = doOpenDrawer;
        timeout = 10000;

        // The whole job runs on the caller's thread before the constructor returns; callback must
        // already be assigned because both result routes use it.
        runPrintJob();
    }

    private ReceiptLayout createLayout() {
        ReceiptLayout layout = new ReceiptPrinter(model);
        // Cases 512 and 576 set the size more than once and only the last pair counts, leaving 3"
        // by 4". With paperType 832, the label is 4" by 4" and paperWidth becomes 832.
        switch (paperType) {
            case 512:
                layout.setLabelWidth("4\"");
                layout.setLabelHeight("4\"");
                layout.setLabelWidth("3\"");
                layout.setLabelHeight("4\"");
                break;
            case 576:
                layout.setLabelWidth("4\"");
                layout.setLabelHeight("4\"");
                layout.setLabelWidth("4\"");
                layout.setLabelHeight("4\"");
                layout.setLabelWidth("3\"");
                layout.setLabelHeight("4\"");
                break;
            case 832:
                layout.setLabelWidth("4\"");
                layout.setLabelHeight("4\"");
                break;

            case 384:
                layout.setLabelWidth("2\"");
                layout.setLabelHeight("3\"");
                break;
            case 210:
                layout.setLabelWidth("3\"");
                layout.setLabelHeight("4\"");
                break;
            default:
                layout.setLabelWidth("4\"");
                layout.setLabelHeight("3\"");
                break;
        }

        layout.setOffset(0);
        layout.setPaperWidth(paperType);
        return layout;
    }

    private byte[] renderData(PrinterFactory.Emulation emulation, ReceiptLayout layout) {
        Printer2 printer = PrinterFactory.create(emulation);
        printer.initialize();

        // Entries containing Arabic are reversed character by character and trimmed in place. This
        // changes the caller's PrintData objects, and a second render of the same list would
        // reverse them again.
        for(int i =0; i < printData.size(); i++) {
            if(AppController.containsArabic(printData.get(i).getText())) {
                StringBuilder sb = new StringBuilder(printData.get(i).getText()) ;
                printData.get(i).setText(sb.reverse().toString().trim());
            }
        }
        layout.print(printer, printData);

        printer.cutPaper(Printer2.CutType.PartialCutWithFeed);
        printer.endDocument();
        return printer.getData();
    }
    /**
     * Discovery, port I/O and the sleep all run on whichever thread builds the job; permitting
     * everything stops StrictMode from rejecting network calls when that thread is the main one.
     */
    private void allowMainThreadIo() {
        // Allow all operations, including network I/O, on the current thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);
    }
    private void onPrintSuccess(){
        callback.onSuccess();
    }

    private void onPrintFailure(final PortException e){
        callback.onError("Print fail: "+e.getMessage());
    }

    /**
     * Encodes only a drawer command for the current emulation and sends it asynchronously over the
     * same address and settings; completion arrives at statusListener.
     */
    private void sendPrint(Printer2.DrawerNumber no) {
        byte[] commands = DocumentEncoder.render(emulation, no);

        PrintJob.printAsync(this, commands, address, portSettings, timeout, 30000, context, statusListener);
    }
    private void runPrintJob() {
        PrinterPort port = null;

        try {
            allowMainThreadIo();

            // With no matching port name, portName stays empty and portSettings becomes ";l10000";
            // with a match, it is the device identifier followed by ";l10000".
            List<DeviceInfo> discovered = PrinterPort.discover("TCP:");
            for (DeviceInfo info : discovered) {
                if (address.equals(info.getPortName())) {
                    portName = info.getIdentifier();
                    break;
                }
            }

            portSettings = portName+";l"+timeout;
            port = PrinterPort.open(address, portSettings, timeout, context);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //check status
            PortStatus status = port.getStatus();
            if (status.offline) {
                throw new PortException("A printer is offline");
            }

            // Determine model from address
            int modelId = address.contains("192.168.1.101") ? 3 : 6;

            // The model depends only on the address: one fixed address gives id 3 (TSP650II), any
            // other gives id 6 (SP700).
            model = PrinterModels.getModel(modelId);
            emulation = model.getEmulation();

            // printData must not be empty, because get(0) would throw IndexOutOfBoundsException,
            // which the PortException handler does not catch. A first entry containing "pNOSALE"
            // skips rendering: the port is closed and only the drawer command is sent.
            if(printData.get(0).getText().contains("pNOSALE")) {
                releasePort(port);
                sendPrint(Printer2.DrawerNumber.No1);
                return;
            }

            paperType = 832;

            ReceiptLayout layout = createLayout();

            // Build print data
            byte[] printData = renderData(emulation, layout);

            port.write(printData, 0, printData.length);
            // Raised to three times 10000, that is 30000 ms, for the status read that follows.
            port.setTimeout(timeout*3);

            // The checks run in this order and the first match throws, so an open cash drawer
            // fails the job even after the receipt bytes were written.
            PortStatus portStatus = port.readStatus();
            if (portStatus.coverOpen) {
                throw new PortException("Printer cover is open");
            } else if (portStatus.cashDrawerOpen) {
                throw new PortException("CashDrawer open");
            } else if (portStatus.receiptPaperEmpty) {
                throw new PortException("Receipt paper is empty");
            } else if (portStatus.offline) {
                throw new PortException("Printer is offline");
            }

            if(this.openDrawer) {
                sendPrint(Printer2.DrawerNumber.No1);
            }



            releasePort(port);
            Log.e("Star:", "onComplete print: success");
            // Success is posted here only when no drawer command was sent; otherwise
            // statusListener reports it.
            if(!this.openDrawer) {
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        () -> onPrintSuccess(),
                        600
                );
            }
        }
        catch(PortException e) {
            // port is still null if discovery or open threw, which releasePort tolerates. The
            // caller receives "Print fail: " plus the exception message 600 ms later.
            releasePort(port);

            Log.e("Star:", "starport : failure");
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    () -> onPrintFailure(e),
                    600
            );
        }
    }
    /**
     * Close errors are logged and swallowed, so releasing never throws into the success or failure
     * path.
     */
    private void releasePort(PrinterPort port) {
        try {
            if(port != null)  {
                PrinterPort.close(port);
            }
        } catch (PortException e) {
            Log.e("Release port error: - ", e.getMessage()+"");
        }
    }
}
