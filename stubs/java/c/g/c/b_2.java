/*
 * Stand-in (see com.print.service.PosprinterService): the binder of the printer SDK's service,
 * named as invoices/printer2/ReceiptPrinter uses it.
 */
package c.g.c;

import com.print.service.PosprinterService;

import java.util.List;

public interface b_2 {
    /** The bound service. */
    PosprinterService a();

    /** Connects to the printer at address:port; callback a() when connected, b() on failure. */
    void b(String address, int port, d_2 callback);

    /** Closes the printer connection. */
    void c(d_2 callback);

    /** Writes the commands the source builds to the connected printer. */
    void d(d_2 callback, CommandSource source);

    /** Drops the connection without a callback. */
    void e();

    /** Builds the commands of one print job when it is sent. */
    interface CommandSource {
        List<byte[]> a();
    }
}
