/*
 * Stand-in (see com.epson.epos2.printer.Printer): the listener that invoices/printing/
 * ReceiptPrinter registers for the printer's replies. The stand-in printer sends none, so it
 * declares no call.
 */
package com.epson.epos2.printer;

public interface a_2 {
}
