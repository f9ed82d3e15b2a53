package ethernet;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to a printer, opened by port name: "TCP:<address>" goes to EthernetPrinter,
 * "BT:<device name or address>" to BluetoothPrinter.
 */
public abstract class PrinterPort {

    /**
     * Lists the printers reachable under the prefix. Bluetooth lists the bonded devices; no
     * network search is made for "TCP:" (the code holds no search packet), so it lists none.
     */
    public static List<DeviceInfo> discover(String prefix) throws PortException {
        if (prefix.toUpperCase().startsWith("BT:")) {
            return BluetoothPrinter.findPrinters(prefix);
        }
        return new ArrayList<>();
    }

    /**
     * Opens and connects the port. portSettings is the device identifier followed by options
     * such as ";l10000" (a timeout in ms).
     */
    public static PrinterPort open(String portName, String portSettings, int timeout, Context context) throws PortException {
        String name = portName.toUpperCase();
        if (name.startsWith("TCP:")) {
            EthernetPrinter port = new EthernetPrinter(portName, portSettings, timeout);
            port.connect();
            return port;
        } else if (name.startsWith("BT:")) {
            return new BluetoothPrinter(portName, portSettings, timeout);
        }
        throw new PortException("Unknown port name: " + portName);
    }

    public static void close(PrinterPort port) throws PortException {
        port.disconnect();
    }

    public abstract PortStatus getStatus() throws PortException;

    /** Reads the status after a print; ports without a separate read give getStatus(). */
    public PortStatus readStatus() throws PortException {
        return getStatus();
    }

    public abstract void write(byte[] data, int offset, int length) throws PortException;

    public abstract void setTimeout(int timeoutMillis);

    /** Begins a checked print block; returns the status the printer reported. */
    public abstract PortStatus print() throws PortException;

    /** Ends the checked block: waits until the printer has printed what was written. */
    public abstract PortStatus waitForCompletion() throws PortException;

    protected abstract void disconnect() throws PortException;
}
