package ethernet;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the Bluetooth port: status packet lengths and flags, option parsing and the model
 * and version reply.
 */
class PrinterUtils {

    enum DeviceInfoKey {
        MODEL_NAME,
        FW_VERSION
    }

    /**
     * Length of the status packet that starts with this header byte, or 0 if the byte starts no
     * status packet (the header test and length rule EthernetPrinter.waitForPrintCounter uses).
     */
    static int getStatusLength(byte header) {
        if ((header & 0x91) != 0x01) return 0;
        return ((header & 0x20) >> 2) + ((header & 0x0E) >> 1);
    }

    /** Decodes the status packet held in data into the status flags. */
    static void validateStatus(PortStatus status) {
        int length = Math.min(status.dataLength, status.responseData.length);
        System.arraycopy(status.data, 0, status.responseData, 0, length);
        status.responseLength = length;
        ProtocolUtils.fillStatus(status);
    }

    /**
     * Decodes a one-byte status reply (data[0]) into the flags the named query asks about:
     * "CoverOpen", "PaperEmpty" or "Online/CashDrawer".
     */
    static void parseStatus(PortStatus status, String query) {
        byte b = status.data[0];
        if ("CoverOpen".equals(query)) {
            status.coverOpen = (b & 0x04) != 0;
        } else if ("PaperEmpty".equals(query)) {
            status.receiptPaperEmpty = (b & 0x60) != 0;
        } else if ("Online/CashDrawer".equals(query)) {
            status.offline = (b & 0x08) != 0;
            status.cashDrawerOpen = (b & 0x04) != 0;
        }
    }

    /**
     * Timeout in ms given in the options as ";l<ms>"; a bare ";l" gives defaultTimeout, no such
     * option gives -1.
     */
    static int parseTimeout(String options, int defaultTimeout) {
        if (options == null) return -1;
        for (String option : options.split(";")) {
            if (option.startsWith("l")) {
                try {
                    return Integer.parseInt(option.substring(1));
                } catch (NumberFormatException e) {
                    return defaultTimeout;
                }
            }
        }
        return -1;
    }

    /**
     * Timeout named by the digit of the dip-switch reply: 0 keeps the current one (returns 0),
     * n asks for n times ten seconds, never less than timeoutMillis.
     */
    static int dipSwitchTimeout(byte[] reply, int timeoutMillis) {
        return ProtocolUtils.parseResult(reply, timeoutMillis);
    }

    /**
     * Finds the model and version reply in data: the bytes from the first match of start up to
     * and including end. Returns null while it is not complete.
     */
    static byte[] findModelInfo(byte[] data, byte[] start, byte[] end) {
        for (int i = 0; i + start.length <= data.length; i++) {
            if (!matchesAt(data, i, start)) continue;
            for (int j = i + start.length; j + end.length <= data.length; j++) {
                if (matchesAt(data, j, end)) {
                    byte[] found = new byte[j + end.length - i];
                    System.arraycopy(data, i, found, 0, found.length);
                    return found;
                }
            }
            return null;
        }
        return null;
    }

    private static boolean matchesAt(byte[] data, int at, byte[] pattern) {
        for (int k = 0; k < pattern.length; k++) {
            if (data[at + k] != pattern[k]) return false;
        }
        return true;
    }

    /**
     * Splits the reply text "<model> <version>" at its last space; the version is the number at
     * its end.
     */
    static Map<String, String> parseModelInfo(byte[] reply) {
        String text = new String(reply, StandardCharsets.US_ASCII).replace("\0", "").trim();
        Map<String, String> map = new HashMap<>();
        int space = text.lastIndexOf(' ');
        String model = space < 0 ? text : text.substring(0, space).trim();
        String version = "";
        Matcher matcher = Pattern.compile("[0-9][0-9.]*$").matcher(space < 0 ? "" : text.substring(space + 1));
        if (matcher.find()) version = matcher.group();
        map.put(DeviceInfoKey.MODEL_NAME.toString(), model);
        map.put(DeviceInfoKey.FW_VERSION.toString(), version);
        return map;
    }

    /**
     * State byte of a completion reply (ESC GS 03 00 00 00 n 00): 0 while printing, 1 once
     * printed; -1 when the buffer holds no such reply.
     */
    static int parseCompletion(byte[] reply) {
        for (int i = 0; i + 8 <= reply.length; i++) {
            if (reply[i] == 0x1B && reply[i + 1] == 0x1D && reply[i + 2] == 0x03 && reply[i + 7] == 0x00) {
                return reply[i + 6];
            }
        }
        return -1;
    }
}
