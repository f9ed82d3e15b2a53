/*
 * Stand-in (see com.print.service.PosprinterService): the result callback of the printer SDK's
 * binder calls.
 */
package c.g.c;

public interface d_2 {
    /** The call succeeded. */
    void a();

    /** The call failed. */
    void b();
}
