/*
 * Stand-in (see com.epson.epos2.printer.Printer): the printer status that invoices/printing/
 * ReceiptPrinter reads. Connection and online come from the TCP connection; the printer is not
 * asked about paper or battery, which read as not near their end (0).
 */
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    private final int connection;
    private final int online;

    PrinterStatusInfo(boolean connected) {
        connection = connected ? 1 : 0;
        online = connected ? 1 : 0;
    }

    /** Battery level warning: 1 = near end. */
    public int c() {
        return 0;
    }

    /** 1 = connected. */
    public int e() {
        return connection;
    }

    /** 1 = online. */
    public int i() {
        return online;
    }

    /** Receipt paper: 1 = near end. */
    public int k() {
        return 0;
    }

    @Override
    public String toString() {
        return "connection=" + connection + " online=" + online;
    }
}
