/*
 * Prints a list of styled text lines on a receipt printer through the pos driver, with all of the
 * work done inside the constructor. The constructor opens or creates the printer configuration
 * store and registers a single device entry for the given label. It then claims and enables the
 * driver and, when items were supplied, runs printReceipt. printReceipt turns each item's CSS-like
 * style into font, emphasis and size flags and sends the line through printLine, then cuts the
 * paper and closes the driver. Results go only to the PrintCallback.
 */
package com.valridex.olivepos.invoices.printer;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppController;

import device.config.editor.store.PrinterConfigStore;
import pos.PrinterDriver;
import pos.config.PrinterDevice;

import java.util.Iterator;
import java.util.List;

public class ReceiptPrinter implements pos.events.PrinterEventListener, pos.events.PrinterStatusListener, pos.events.PrinterErrorListener {


    /**
     * Gets onComplete after a finished print or an empty item list, and onError when registration
     * or a driver step fails.
     */
    PrintCallback callback;

    public interface PrintCallback {
        void onComplete(String message);
        void onError(String message);
    }



    /**
     * Flags for printLine's font argument; printLine maps double height, double width and
     * underline to command numbers 4, 5 and 6.
     */
    public static  int FLAG_DOUBLE_HEIGHT  = 0x01;
    public static  int FLAG_DOUBLE_WIDTH   = 0x02;
    public static  int FLAG_UNDERLINE      = 0x04;

    /**
     * Flags for printLine's align argument; their values overlap the font flags, so each is
     * meaningful only in its own parameter. printReceipt also passes the three alignment values as
     * printLine's size argument, where 1, 2 and 4 select size cases 1, 2 and 4.
     */
    public static  int FLAG_ALIGN_LEFT     = 0x01;
    public static  int FLAG_ALIGN_CENTER   = 0x02;
    public static  int FLAG_ALIGN_RIGHT    = 0x04;
    public static  int FLAG_BOLD           = 0x08;
    public static  int FLAG_ITALIC         = 0x10;
    public static  int FLAG_INVERTED       = 0x20;
    public static  int FLAG_NONE           = 0x00;

    private Context context         = null;
    private PrinterConfigStore store     = null;
    private PrinterDriver driver    = null;
    /**
     * May be null, in which case the constructor skips printing and makes no success callback.
     */
    List<PrintData> items   ;

    private String deviceName;
    /**
     * Set to 0 when the address is taken from the label and to 3 when an explicit address is
     * passed; registerDevice writes it into the store entry.
     */
    private int connectionType;
    private String address;

    public ReceiptPrinter(Context c, String printLabel, String address, List<PrintData> items, PrintCallback callback) {

        // A null context falls back to the application context, so the store and the driver always
        // get one.
        this.context = (c == null) ? AppController.getAppContext() : c;

        this.callback = callback;
        this.items = items;

        // From API 24 (N) this thread is allowed every operation, so driver I/O here is not
        // flagged by StrictMode. The policy stays on the thread after this object is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder()).permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // If opening the existing configuration fails, a new file is started so that
        // registerDevice still has a store to write into.
        store = new PrinterConfigStore(context);
        try {
            store.openFile();

        } catch (Exception e) {
            e.printStackTrace();
            store.newFile();
        }

        driver = new PrinterDriver(context);
        driver.addEventListener(this);
        driver.addStatusListener(this);
        driver.addErrorListener(this);

        // printLabel must have the form "name (address)"; without " (" the substring call throws
        // and the constructor fails. Example: "SPP-R310 (X)" gives deviceName "SPP-R310" and, when
        // the address argument is empty, address "X".
        deviceName = printLabel.substring(0, printLabel.indexOf(" ("));
        if (TextUtils.isEmpty(address)) {
            connectionType = 0;
            this.address = printLabel.substring(printLabel.indexOf(" (") + 2, printLabel.indexOf(")"));
        } else {
            connectionType = 3;
            this.address = address;
        }

        // registerDevice replaces every store entry with this one under alias 2; on failure it has
        // already called onError, so nothing below runs.
        if (registerDevice(deviceName, 2)) {
            try {
                // The driver must be claimed and enabled first, because printLine, finishJob and
                // setPrintPosition return false without sending anything while the device is
                // disabled. A PrinterException from any of these steps or from printReceipt is
                // reported as PRINTER MISSING.
                driver.claim(0);
                driver.setDeviceEnabled(true);
                driver.checkHealth(1);
                if (this.items != null)
                    printReceipt();

            } catch (pos.PrinterException ex) {
                ex.printStackTrace();
                callback.onError("PRINTER MISSING:\n" + ex.getMessage());
            } finally {
                try {
                    // Close runs whatever the outcome, even after printReceipt has already closed
                    // the driver; exceptions here are only logged.
                    driver.close();
                } catch (pos.PrinterException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    private void printReceipt() {
        // An empty list prints nothing but still reports completion.
        if (this.items != null && this.items.size() != 0) {
            // Only the first item is checked: if its text contains pNOSALE, no line is printed and
            // openCashDrawer runs instead.
            if (!this.items.get(0).getText().contains("pNOSALE")) {
                int n = this.items.size();

                for (int i = 0; i < n; ++i) {
                    // These defaults stay when the style cannot be parsed: font size 14 and bold
                    // 0. margin is only the constant 1 that bold takes.
                    int margin = 1;
                    int bold = 0;
                    int font_size = 14;
                    String styles = this.items.get(i).getStyle();
                    String text = this.items.get(i).getText();
                    try {
                        // Takes the three characters before the first "px" and strips spaces, so
                        // "font-size: 18px" gives " 18" and then 18; bold becomes 1 for any size
                        // but 13. Without "px" the index is -1, substring throws and the defaults
                        // stay.
                        int fontIndex = styles.indexOf("px");
                        String s_fontSize = styles.substring(fontIndex - 3, fontIndex).replace(" ", "");
                        font_size = Integer.parseInt(s_fontSize);
                        bold = (font_size != 13) ? margin : 0;
                    } catch (Exception e) {
                    }
                    boolean align_l = false;
                    // an alignment other than left was given
                    boolean align_other = false;
                    try {
                        // Reads the four characters after "align:", so both "align:left" and
                        // "align: left" contain "lef". With fewer than four characters left,
                        // substring throws and both flags stay false, the same as no alignment.
                        int marginIndex = styles.indexOf("align:");
                        if (marginIndex != -1) {
                            String s_margin = styles.substring(marginIndex + 6, marginIndex + 10);
                            align_l = s_margin.contains("lef");
                            align_other = !align_l;

                        }


                    } catch (Exception e) {
                    }


                    String st_final;
                    int v;
                    int a;
                    int size;
                    // When bold is 0 (size 13 or unparsed), a non-left alignment gives double
                    // width, plus bold unless the text holds a dashed rule or the size is 13. No
                    // alignment gives double height and bold, and left gives double width alone.
                    // All three use size 1.
                    if (bold == 0) {
                        if (align_other) {
                            st_final = text + "\n";
                            v = FLAG_DOUBLE_WIDTH;
                            a = (!text.contains("------------") && font_size != 13) ? FLAG_BOLD : FLAG_NONE;
                        } else if (!align_l) {
                            st_final = text + "\n";
                            v = FLAG_DOUBLE_HEIGHT;
                            a = FLAG_BOLD;
                        } else {
                            st_final = text + "\n";
                            v = FLAG_DOUBLE_WIDTH;
                            a = FLAG_NONE;
                        }
                        size = FLAG_ALIGN_LEFT;
                    } else if (font_size != 15) {
                        st_final = text + "\n";
                        if (font_size == -1) {
                            v = FLAG_DOUBLE_HEIGHT;
                            a = FLAG_NONE;
                            size = FLAG_ALIGN_CENTER;
                        } else {
                            v = FLAG_DOUBLE_WIDTH;
                            a = FLAG_BOLD;
                            size = FLAG_ALIGN_RIGHT;
                        }
                    } else {
                        // Size 15 gives double width, bold and size 1.
                        st_final = text + "\n";
                        v = FLAG_DOUBLE_WIDTH;
                        a = FLAG_BOLD;
                        size = FLAG_ALIGN_LEFT;
                    }
                    // a only ever holds FLAG_BOLD or FLAG_NONE here, so printLine's alignment bits
                    // are never set from this method.
                    this.printLine(st_final, v, a, size);


                }
                // After all lines, the paper is cut and the print position command is sent; each
                // returns false and sends nothing once the device is disabled.
                finishJob();
                setPrintPosition();
                try {
                    // onComplete fires only while the driver is still claimed; otherwise no
                    // callback is made from here.
                    if (driver.isClaimed()) {
                        driver.setDeviceEnabled(false);

                        driver.close();
                        callback.onComplete("complete");
                    }
                } catch (pos.PrinterException ex) {
                    ex.printStackTrace();
                    callback.onError("Error in Close");
                }
            } else {
                openCashDrawer();

            }
        } else {
            callback.onComplete("complete");

        }
    }


    private String detectModel(String deviceName) {
        String model = null;
        // Matches by substring in a fixed order and returns the first hit, so the name may carry
        // text around the model; anything unmatched falls back to SPP-R200II.
        if (deviceName.indexOf("SPP-R200II") >= 0) {
            // The check reads the name as starting with the model: an "I" at index 10, right after
            // "SPP-R200II", selects SPP-R200III. For example, "SPP-R200III-x" gives SPP-R200III,
            // while "SPP-R200II" alone gives SPP-R200II.
            if ((deviceName.length() <= 10) || (!deviceName.substring(10, 11).equals("I")))
                model = "SPP-R200II";
            else
                model = "SPP-R200III";
        } else if (deviceName.indexOf("SPP-R210") >= 0) {
            model = "SPP-R210";
        } else if (deviceName.indexOf("SPP-R215") >= 0) {
            model = "SPP-R215";
        } else if (deviceName.indexOf("SPP-R220") >= 0) {
            model = "SPP-R220";
        } else if (deviceName.indexOf("SPP-R300") >= 0) {
            model = "SPP-R300";
        } else if (deviceName.indexOf("SPP-R310") >= 0) {
            model = "SPP-R310";
        } else if (deviceName.indexOf("SPP-R318") >= 0) {
            model = "SPP-R318";
        } else if (deviceName.indexOf("SPP-R400") >= 0) {
            model = "SPP-R400";
        } else if (deviceName.indexOf("SPP-R410") >= 0) {
            model = "SPP-R410";
        } else if (deviceName.indexOf("SPP-R418") >= 0) {
            model = "SPP-R418";
        } else if (deviceName.indexOf("SRP-350III") >= 0) {
            model = "SRP-350III";
        } else if (deviceName.indexOf("SRP-352III") >= 0) {
            model = "SRP-352III";
        } else if (deviceName.indexOf("SRP-350plusIII") >= 0) {
            model = "SRP-350plusIII";
        } else if (deviceName.indexOf("SRP-352plusIII") >= 0) {
            model = "SRP-352plusIII";
        } else if (deviceName.indexOf("SRP-380") >= 0) {
            model = "SRP-380";
        } else if (deviceName.indexOf("SRP-382") >= 0) {
            model = "SRP-382";
        } else if (deviceName.indexOf("SRP-383") >= 0) {
            model = "SRP-383";
        } else if (deviceName.indexOf("SRP-340II") >= 0) {
            model = "SRP-340II";
        } else if (deviceName.indexOf("SRP-342II") >= 0) {
            model = "SRP-342II";
        } else if (deviceName.indexOf("SRP-Q300") >= 0) {
            model = "SRP-Q300";
        } else if (deviceName.indexOf("SRP-Q302") >= 0) {
            model = "SRP-Q302";
        } else if (deviceName.indexOf("SRP-QE300") >= 0) {
            model = "SRP-QE300";
        } else if (deviceName.indexOf("SRP-QE302") >= 0) {
            model = "SRP-QE302";
        } else if (deviceName.indexOf("SRP-E300") >= 0) {
            model = "SRP-E300";
        } else if (deviceName.indexOf("SRP-E302") >= 0) {
            model = "SRP-E302";
        } else if (deviceName.indexOf("SRP-330II") >= 0) {
            model = "SRP-330II";
        } else if (deviceName.indexOf("SRP-332II") >= 0) {
            model = "SRP-332II";
        } else if (deviceName.indexOf("SRP-S300") >= 0) {
            model = "SRP-S300";
        } else if (deviceName.indexOf("SRP-F310II") >= 0) {
            model = "SRP-F310II";
        } else if (deviceName.indexOf("SRP-F312II") >= 0) {
            model = "SRP-F312II";
        } else if (deviceName.indexOf("SRP-F313II") >= 0) {
            model = "SRP-F313II";
        } else if (deviceName.indexOf("SRP-275III") >= 0) {
            model = "SRP-275III";
        } else if (deviceName.indexOf("BK3-3") >= 0) {
            model = "BK3-3";
        } else if (deviceName.indexOf("MSR") >= 0) {
            model = "MSR";
        } else if (deviceName.indexOf("SmartCardRW") >= 0) {
            model = "SmartCardRW";
        } else if (deviceName.indexOf("CashDrawer") >= 0) {
            model = "CashDrawer";
        } else
            model = "SPP-R200II";
        return model;
    }

    private boolean registerDevice(String portName, final int alias) {
        try {
            // Every existing entry is removed first, so the saved store ends up holding only the
            // entry added below.
            List<PrinterDevice> devices = store.getEntries();
            Iterator<PrinterDevice> iterator = devices.iterator();

            while (iterator.hasNext()) {
                PrinterDevice device = iterator.next();
                store.removeEntry(device.getLogicalName());
            }

            String deviceName = detectModel(portName);
            // portName becomes the logical name and is stored with the detected model plus the
            // connectionType and address set by the constructor, so those two fields must be set
            // before this call.
            store.addEntry(portName, alias, deviceName, connectionType, address);
            store.saveFile();
            return true;

        } catch (Exception ex) {
            callback.onError("Error in logical name");
            ex.printStackTrace();
            return false;
        }
    }

    public boolean openCashDrawer() {
        // Replaces the printer's entry with a single entry named CashDrawer under alias 0;
        // detectModel maps that name to the CashDrawer model.
        boolean ret = registerDevice("CashDrawer", 0);

        if (ret) {
            throw null;
        }
        return false;

    }
    public boolean setPrintPosition() {
        try {
            if (!driver.isDeviceEnabled()) {
                return false;
            } else {
                int paperEnd = 90;
                // With paperEnd 90, the buffer is the prefix followed by "90fP", sent through
                // printNormal with the same first argument 2 that printLine uses.
                String escFP = PrinterCommands.ESC + String.format("%dfP", paperEnd);
                String buffer = escFP + "";
                driver.printNormal(2, buffer);
                return true;
            }
        } catch (pos.PrinterException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean finishJob() {
        try {
            if (!driver.isDeviceEnabled()) {
                return false;
            } else {
                // Returns true once cutPaper(0) is issued, and false if the device is disabled or
                // the driver throws.
                driver.cutPaper(0);
                return true;
            }
        } catch (pos.PrinterException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean printLine(String data, int font, int align, int size) {
        try {
            if (!driver.isDeviceEnabled()) {
                return false;
            } else {
                // Command 0 always leads the buffer. Commands for each set flag follow in a fixed
                // order: font flags, alignment, bold, italic, inverted, then size.
                String buf = PrinterCommands.getCommand(0);
                if ((font & FLAG_DOUBLE_HEIGHT) == FLAG_DOUBLE_HEIGHT) {
                    buf += PrinterCommands.getCommand(4);
                }

                if ((font & FLAG_DOUBLE_WIDTH) == FLAG_DOUBLE_WIDTH) {
                    buf += PrinterCommands.getCommand(5);
                }

                if ((font & FLAG_UNDERLINE) == FLAG_UNDERLINE) {
                    buf += PrinterCommands.getCommand(6);
                }



                if ((align & FLAG_ALIGN_LEFT) == FLAG_ALIGN_LEFT) {
                    buf += PrinterCommands.getCommand(1);
                }

                if ((align & FLAG_ALIGN_CENTER) == FLAG_ALIGN_CENTER) {
                    buf += PrinterCommands.getCommand(2);
                }

                if ((align & FLAG_ALIGN_RIGHT) == FLAG_ALIGN_RIGHT) {
                    buf += PrinterCommands.getCommand(3);
                }

                if ((align & FLAG_BOLD) == FLAG_BOLD) {
                    buf += PrinterCommands.getCommand(7);
                }

                if ((align & FLAG_ITALIC) == FLAG_ITALIC) {
                    buf += PrinterCommands.getCommand(9);
                }

                if ((align & FLAG_INVERTED) == FLAG_INVERTED) {
                    buf += PrinterCommands.getCommand(11);
                }

                // A size n from 1 to 8 appends commands 16+n and 24+n, e.g. 4 gives 20 and 28; any
                // other value, 0 included, is treated as 1.
                switch (size) {
                    case 1:
                        buf += PrinterCommands.getCommand(17);
                        buf += PrinterCommands.getCommand(25);
                        break;
                    case 2:
                        buf += PrinterCommands.getCommand(18);
                        buf += PrinterCommands.getCommand(26);
                        break;
                    case 3:
                        buf += PrinterCommands.getCommand(19);
                        buf += PrinterCommands.getCommand(27);
                        break;
                    case 4:
                        buf += PrinterCommands.getCommand(20);
                        buf += PrinterCommands.getCommand(28);
                        break;
                    case 5:
                        buf += PrinterCommands.getCommand(21);
                        buf += PrinterCommands.getCommand(29);
                        break;
                    case 6:
                        buf += PrinterCommands.getCommand(22);
                        buf += PrinterCommands.getCommand(30);
                        break;
                    case 7:
                        buf += PrinterCommands.getCommand(23);
                        buf += PrinterCommands.getCommand(31);
                        break;
                    case 8:
                        buf += PrinterCommands.getCommand(24);
                        buf += PrinterCommands.getCommand(32);
                        break;
                    default:
                        buf += PrinterCommands.getCommand(17);
                        buf += PrinterCommands.getCommand(25);
                }
                // The text goes after every command so that the commands apply to it; the caller
                // supplies the trailing newline.
                buf +=data;
                driver.printNormal(2, buf);
                return true;
            }
        } catch (pos.PrinterException ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
