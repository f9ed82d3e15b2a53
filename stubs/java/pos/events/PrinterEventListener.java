/*
 * Stand-in (see pos.PrinterDriver): a listener that invoices/printer/ReceiptPrinter registers
 * with the driver. The stand-in driver raises no events, so it declares no call.
 */
package pos.events;

public interface PrinterEventListener {
}
