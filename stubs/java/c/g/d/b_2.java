/*
 * Stand-in (see com.print.service.PosprinterService): an ESC/POS command builder of the printer
 * SDK, called by invoices/printer2/ReceiptPrinter.
 */
package c.g.d;

public class b_2 {
    /** ESC M n: character font. */
    public static byte[] a(int n) {
        return new byte[] {0x1B, 0x4D, (byte) n};
    }
}
