/*
 * Stand-in for the error of a UPOS-style printer SDK that no registry serves (used by
 * invoices/printer/ReceiptPrinter; see pos.PrinterDriver).
 */
package pos;

public class PrinterException extends Exception {
    public PrinterException(String message) {
        super(message);
    }
}
