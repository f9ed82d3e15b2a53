/*
 * Stand-in (see com.print.service.PosprinterService): ESC/POS command builders of the printer
 * SDK, called by invoices/printer2/ReceiptPrinter. Each returns one command with the caller's
 * values as its parameters.
 */
package c.g.d;

public class c_2 {
    /** ESC p m t1 t2: cash drawer pulse on pin m. */
    public static byte[] a(int m, int t1, int t2) {
        return new byte[] {0x1B, 0x70, (byte) m, (byte) t1, (byte) t2};
    }

    /** ESC ! 0: normal print mode. */
    public static byte[] b() {
        return new byte[] {0x1B, 0x21, 0x00};
    }

    /** LF: print the line and feed. */
    public static byte[] c() {
        return new byte[] {0x0A};
    }

    /** ESC a n: justification. */
    public static byte[] d(int n) {
        return new byte[] {0x1B, 0x61, (byte) n};
    }

    /** ESC t n: character code table. */
    public static byte[] e(int n) {
        return new byte[] {0x1B, 0x74, (byte) n};
    }

    /** GS V m n: cut the paper (m 66: feed n lines, then cut). */
    public static byte[] f(int m, int n) {
        return new byte[] {0x1D, 0x56, (byte) m, (byte) n};
    }

    /** ESC ! n: print mode bits. */
    public static byte[] g(int n) {
        return new byte[] {0x1B, 0x21, (byte) n};
    }

    /** GS ! n: character size. */
    public static byte[] h(int n) {
        return new byte[] {0x1D, 0x21, (byte) n};
    }
}
