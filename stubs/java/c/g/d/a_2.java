/*
 * Stand-in (see com.print.service.PosprinterService): the options of the printer SDK's bitmap
 * command (d_2.b), named as invoices/printer2/ReceiptPrinter uses them.
 */
package c.g.d;

public class a_2 {
    /** How grey pixels become dots. */
    public enum c_2 {
        /** Error diffusion, so grey areas keep their shade. */
        Dithering
    }

    /** Where the image sits on the paper. */
    public enum b_2 {
        Left
    }
}
