/*
 * Runs one print on a background thread. It opens the port, checks the printer before and after
 * writing the bytes, closes the port, and maps the first failing step to a PrintStatus. Locking on
 * the owner makes jobs that share it print one after another; with a null owner, each thread locks
 * only itself. The result is posted to the main looper, so the callback runs on the UI thread; its
 * code is 0 for success and -1 otherwise.
 */
package com.valridex.olivepos.invoices.printing2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ethernet.PortStatus;
import ethernet.PrinterPort;

/**
 * Sends one prepared document to a printer port in a checked block and reports the outcome to
 * the callback on the main looper. Threads started for the same owner object print one at a time.
 */
class PrintThread extends Thread {
    private final Object owner;
    private final byte[] bytes;
    private final String portName;
    private final String portSettings;
    private final int timeout;
    private final int ioTimeout;
    private final Context context;
    private final PrintJob.PrintCallback callback;

    PrintThread(Object owner, byte[] bytes, String portName, String portSettings, int timeout, int ioTimeout, Context context, PrintJob.PrintCallback callback) {
        this.owner = owner;
        this.bytes = bytes;
        this.portName = portName;
        this.portSettings = portSettings;
        this.timeout = timeout;
        this.ioTimeout = ioTimeout;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        PrintJob.PrintStatus status;
        synchronized (owner != null ? owner : this) {
            status = send();
        }
        final PrintJob.PrintResult result = new PrintJob.PrintResult(status, status == PrintJob.PrintStatus.Success ? 0 : -1);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }

    private PrintJob.PrintStatus send() {
        PrinterPort port;
        try {
            port = PrinterPort.open(portName, portSettings, timeout, context);
        } catch (RuntimeException e) {
            // PortException, and the errors the ports' emptied command constants raise
            return PrintJob.PrintStatus.ErrorOpenPort;
        }
        // status is moved forward before each step, so an exception from that step reports it: a
        // throw in write gives ErrorWritePort, and a throw in waitForCompletion gives
        // ErrorEndCheckedBlock.
        PrintJob.PrintStatus status = PrintJob.PrintStatus.ErrorBeginCheckedBlock;
        try {
            PortStatus portStatus = port.print();
            if (portStatus.offline) return status;

            status = PrintJob.PrintStatus.ErrorWritePort;
            port.write(bytes, 0, bytes.length);

            status = PrintJob.PrintStatus.ErrorEndCheckedBlock;
            // The wait for completion uses ioTimeout in place of the timeout the port was opened
            // with.
            port.setTimeout(ioTimeout);
            portStatus = port.waitForCompletion();
            if (portStatus.offline) return status;

            return PrintJob.PrintStatus.Success;
        } catch (RuntimeException e) {
            return status;
        } finally {
            try {
                // Errors from close are dropped so they cannot replace the status already
                // returned.
                PrinterPort.close(port);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
