/*
 * Stand-in for the error of a receipt-printer SDK that no registry serves (used by
 * invoices/printing/ReceiptPrinter; see com.epson.epos2.printer.Printer). a() is the error code:
 * 2 = could not connect, 3 = timed out, 1 = any other failure.
 */
package com.epson.epos2;

public class b_2 extends Exception {
    private final int code;

    public b_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
