package ethernet;

/**
 * Helpers of the network port: decoding the status reply and the print counters.
 */
class ProtocolUtils {

    /**
     * Decodes the status packet in responseData into the flags: offline (byte 2, 0x08), cover
     * open (byte 2, 0x20), cash drawer open (byte 2, 0x04), receipt paper empty (byte 5, 0x08);
     * packets of nine bytes or more carry the checked-block counter in byte 7.
     */
    static void fillStatus(PortStatus status) {
        byte[] d = status.responseData;
        int length = Math.min(status.responseLength, PrinterUtils.getStatusLength(d[0]));
        status.offline = (d[2] & 0x08) != 0;
        status.coverOpen = (d[2] & 0x20) != 0;
        status.cashDrawerOpen = (d[2] & 0x04) != 0;
        status.receiptPaperEmpty = (d[5] & 0x08) != 0;
        status.etbAvailable = length >= 9;
        status.etbCounter = status.etbAvailable ? ((d[7] & 0x40) >> 2) | ((d[7] & 0x1E) >> 1) : 0;
    }

    /**
     * Timeout asked for by the result digit n of a reply: 0 (or '0') asks nothing and gives 0,
     * n gives n times ten seconds, never less than timeout.
     */
    static int parseResult(byte[] result, int timeout) {
        int n = result[0];
        if (n >= '0' && n <= '9') n -= '0';
        n &= 0x0F;
        if (n == 0) return 0;
        return Math.max(timeout, n * 10000);
    }

    /**
     * Print-end counter of a counter reply (ESC GS 03 00 00 00 n 00): n; -1 when the buffer holds
     * no such reply.
     */
    static long getCounter(byte[] reply) {
        return PrinterUtils.parseCompletion(reply);
    }
}
