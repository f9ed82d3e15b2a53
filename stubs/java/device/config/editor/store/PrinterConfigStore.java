/*
 * Stand-in for the device store of a UPOS-style printer SDK that no registry serves (used by
 * invoices/printer/ReceiptPrinter; see pos.PrinterDriver). Keeps the printer entries in a
 * tab-separated file in the app's files folder: logical name, device type, model, connection
 * type, address.
 */
package device.config.editor.store;

import android.content.Context;

import pos.config.PrinterDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrinterConfigStore {
    private static final String FILE_NAME = "printer_devices.tsv";

    private final File file;
    private final List<PrinterDevice> entries = new ArrayList<>();

    public PrinterConfigStore(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    /** Loads the stored entries; throws when there is no store file yet. */
    public void openFile() throws IOException {
        entries.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t", -1);
                if (f.length < 5) continue;
                entries.add(new PrinterDevice(f[0], Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3]), f[4]));
            }
        }
    }

    /** Starts an empty store. */
    public void newFile() {
        entries.clear();
    }

    /** A copy of the entries, so that entries can be removed while going through it. */
    public List<PrinterDevice> getEntries() {
        return new ArrayList<>(entries);
    }

    public void removeEntry(String logicalName) {
        Iterator<PrinterDevice> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getLogicalName().equals(logicalName)) iterator.remove();
        }
    }

    public void addEntry(String logicalName, int deviceType, String model, int connectionType, String address) {
        removeEntry(logicalName);
        entries.add(new PrinterDevice(logicalName, deviceType, model, connectionType, address));
    }

    public void saveFile() throws IOException {
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (PrinterDevice d : entries) {
                writer.write(d.getLogicalName() + "\t" + d.getDeviceType() + "\t" + d.getModel() + "\t"
                        + d.getConnectionType() + "\t" + d.getAddress() + "\n");
            }
        }
    }
}
