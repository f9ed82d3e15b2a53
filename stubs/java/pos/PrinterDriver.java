/*
 * Stand-in for the printer driver of a UPOS-style printer SDK that no registry serves, written
 * from its calls in invoices/printer/ReceiptPrinter only. claim() connects to the printer entry
 * of the device store (device.config.editor.store.PrinterConfigStore), which that caller leaves
 * holding just the printer it prints to: a network entry (connection type 3) is reached over TCP
 * at its address, port 9100; Bluetooth entries can't be reached by this stand-in. printNormal()
 * turns the text and the caller's "ESC |" sequences (invoices/printer/PrinterCommands, with the
 * meaning ReceiptPrinter gives each) into ESC/POS bytes; text is encoded as Windows-1256.
 */
package pos;

import android.content.Context;

import device.config.editor.store.PrinterConfigStore;
import pos.config.PrinterDevice;
import pos.events.PrinterErrorListener;
import pos.events.PrinterEventListener;
import pos.events.PrinterStatusListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class PrinterDriver {
    private static final int PORT = 9100;
    private static final int NETWORK = 3;

    private final Context context;
    private Socket socket;
    private boolean enabled;
    private int width = 1;
    private int height = 1;

    public PrinterDriver(Context context) {
        this.context = context;
    }

    /** The stand-in raises no events; listeners are accepted and not called. */
    public void addEventListener(PrinterEventListener listener) {
    }

    public void addStatusListener(PrinterStatusListener listener) {
    }

    public void addErrorListener(PrinterErrorListener listener) {
    }

    /** Connects to the printer of the store, waiting at most timeout ms (0: the default 10 s). */
    public void claim(int timeout) throws PrinterException {
        PrinterConfigStore store = new PrinterConfigStore(context);
        List<PrinterDevice> devices;
        try {
            store.openFile();
            devices = store.getEntries();
        } catch (IOException | RuntimeException e) {
            throw new PrinterException("No printer entry: " + e.getMessage());
        }
        if (devices.isEmpty()) throw new PrinterException("No printer entry");
        PrinterDevice device = devices.get(devices.size() - 1);
        if (device.getConnectionType() != NETWORK) {
            throw new PrinterException("Only network printers can be reached (" + device.getLogicalName() + ")");
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(device.getAddress(), PORT), timeout > 0 ? timeout : 10000);
        } catch (IOException | RuntimeException e) {
            throw new PrinterException("Cannot connect to " + device.getAddress() + ": " + e.getMessage());
        }
        socket = s;
    }

    public boolean isClaimed() {
        return socket != null;
    }

    public void setDeviceEnabled(boolean enabled) throws PrinterException {
        if (enabled && socket == null) throw new PrinterException("Printer is not claimed");
        this.enabled = enabled;
    }

    public boolean isDeviceEnabled() {
        return enabled;
    }

    /** Checks that the connection to the printer is still open. */
    public void checkHealth(int level) throws PrinterException {
        if (socket == null || socket.isClosed() || !socket.isConnected()) {
            throw new PrinterException("Printer is not connected");
        }
    }

    /** Prints text with "ESC |" sequences on the station (the receipt station; one is served). */
    public void printNormal(int station, String data) throws PrinterException {
        write(translate(data));
    }

    /** Feeds and cuts: a full cut at 100 percent, a partial one below. */
    public void cutPaper(int percentage) throws PrinterException {
        write(cut(percentage));
    }

    public void close() throws PrinterException {
        enabled = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                throw new PrinterException(e.getMessage());
            }
        }
    }

    private void write(byte[] bytes) throws PrinterException {
        if (!enabled || socket == null) throw new PrinterException("Printer is not enabled");
        try {
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new PrinterException(e.getMessage());
        }
    }

    private static byte[] cut(int percentage) {
        return new byte[] {0x1D, 0x56, (byte) (percentage >= 100 ? 0x41 : 0x42), 0x00};
    }

    private byte[] translate(String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < data.length()) {
            char c = data.charAt(i);
            if (c == 0x1B && i + 1 < data.length() && data.charAt(i + 1) == '|') {
                int end = i + 2;
                while (end < data.length() && !Character.isUpperCase(data.charAt(end))) end++;
                if (end >= data.length()) break;
                flushText(text, out);
                sequence(data.substring(i + 2, end + 1), out);
                i = end + 1;
            } else {
                text.append(c);
                i++;
            }
        }
        flushText(text, out);
        return out.toByteArray();
    }

    private static void flushText(StringBuilder text, ByteArrayOutputStream out) {
        if (text.length() == 0) return;
        byte[] bytes;
        try {
            bytes = text.toString().getBytes("Windows-1256");
        } catch (UnsupportedEncodingException e) {
            bytes = text.toString().getBytes();
        }
        out.write(bytes, 0, bytes.length);
        text.setLength(0);
    }

    /** One sequence, without its "ESC |": [!][number]code. "!" turns an attribute off. */
    private void sequence(String seq, ByteArrayOutputStream out) {
        boolean off = seq.startsWith("!");
        if (off) seq = seq.substring(1);
        int digits = 0;
        while (digits < seq.length() && Character.isDigit(seq.charAt(digits))) digits++;
        int number = digits > 0 ? Integer.parseInt(seq.substring(0, digits)) : 1;
        String code = seq.substring(digits);
        byte[] command;
        switch (code) {
            case "N":      // normal: attributes and size reset
                width = 1;
                height = 1;
                command = new byte[] {0x1B, 0x21, 0x00, 0x1D, 0x21, 0x00, 0x1D, 0x42, 0x00};
                break;
            case "aM":     // align left
                command = new byte[] {0x1B, 0x61, 0x00};
                break;
            case "bM":     // align center
                command = new byte[] {0x1B, 0x61, 0x01};
                break;
            case "cM":     // align right
                command = new byte[] {0x1B, 0x61, 0x02};
                break;
            case "lA":     // double height
                height = 2;
                command = size();
                break;
            case "cA":     // double width
                width = 2;
                command = size();
                break;
            case "rA":     // underline
                command = new byte[] {0x1B, 0x2D, 0x01};
                break;
            case "bC":     // bold
                command = new byte[] {0x1B, 0x45, (byte) (off ? 0 : 1)};
                break;
            case "rvC":    // white on black
                command = new byte[] {0x1D, 0x42, (byte) (off ? 0 : 1)};
                break;
            case "hC":     // horizontal scale
                width = Math.max(1, Math.min(number, 8));
                command = size();
                break;
            case "vC":     // vertical scale
                height = Math.max(1, Math.min(number, 8));
                command = size();
                break;
            case "fP":     // feed and cut
                command = cut(number);
                break;
            default:       // italic ("uC") and the rest have no ESC/POS counterpart
                command = new byte[0];
        }
        out.write(command, 0, command.length);
    }

    private byte[] size() {
        return new byte[] {0x1D, 0x21, (byte) (((width - 1) << 4) | (height - 1))};
    }
}
