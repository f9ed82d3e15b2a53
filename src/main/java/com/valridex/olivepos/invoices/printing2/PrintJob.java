/*
 * Declares the result types for a print and starts one on a background thread. printAsync hands
 * the bytes, port name, port settings, both timeouts, the context and the callback to a new
 * PrintThread. PrintResult pairs a PrintStatus with an integer code.
 */
package com.valridex.olivepos.invoices.printing2;

import android.content.Context;

public class PrintJob {
    interface PrintCallback {
        void onResult(PrintResult result);
    }

    public static class PrintResult {
        /**
         * These defaults are always replaced, because the only constructor assigns both fields.
         */
        private PrintStatus status = PrintStatus.ErrorUnknown;
        private int code = -1;

        public PrintResult(PrintStatus status, int code) {
            this.status = status;
            this.code = code;
        }
    }

    public enum PrintStatus {
        Success,
        ErrorUnknown,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorEndCheckedBlock,
        ErrorWritePort,
        ErrorReadPort,
    }

    /**
     * Returns right after starting the thread, without waiting for the print to finish.
     */
    public static void printAsync(Object object, byte[] bytes, String portName, String portSettings, int timeout, int ioTimeout, Context context, PrintCallback callback) {
        Thread printThread = new PrintThread(object, bytes, portName, portSettings, timeout, ioTimeout, context, callback);
        printThread.start();
    }
}
