/*
 * Appends cash drawer commands in two encodings, plus a no-op, all sharing one signature so
 * callers can swap them. Both builders turn a duration in milliseconds into a clamped pulse count
 * and pick a drawer byte from DrawerNumber.
 */
package commands;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PrinterSettingsCommands {
    static void addCashDrawerKick(List<byte[]> commandList, Printer2.DrawerNumber drawerNumber, int milliseconds) {
        Map<Printer2.DrawerNumber, Byte> drawerMap = new HashMap<Printer2.DrawerNumber, Byte>() {{
            put(Printer2.DrawerNumber.No1, (byte)0x30);
            put(Printer2.DrawerNumber.No2, (byte)0x31);
        }};

        // The width is in units of 2 ms, clamped to 1..255. For example, 100 ms gives 50, 1 ms
        // gives 0 and then 1, and 1000 ms gives 500 and then 255.
        int pulseWidth = milliseconds / 2;

        if (pulseWidth < 1) {
            pulseWidth = 1;
        }

        if (pulseWidth > 0xFF) {
            pulseWidth = 0xFF;
        }

        // The command is ESC p, then the drawer byte, then the same width twice. A width of 255 is
        // stored as byte -1, whose bit pattern is still 0xFF.
        commandList.add(new byte[] {
                (byte)0x1B, (byte)0x70,
                drawerMap.get(drawerNumber),
                (byte)pulseWidth, (byte)pulseWidth
        });
    }

    static void addNoOp(List<byte[]> commandList, Printer2.DrawerNumber drawerNumber, int milliseconds) {}

    static void addPrintTiming(List<byte[]> commandList, Printer2.DrawerNumber drawerNumber, int milliseconds) {
        Map<Printer2.DrawerNumber, Byte> drawerMap = new HashMap<Printer2.DrawerNumber, Byte>() {{
            put(Printer2.DrawerNumber.No1, (byte)0x07);
            put(Printer2.DrawerNumber.No2, (byte)0x1A);
        }};

        // The width is in units of 10 ms, clamped to 1..127. For example, 200 ms gives 20, and
        // 5000 ms gives 500 and then 127.
        int pulseWidth = milliseconds / 10;

        if (pulseWidth < 1) {
            pulseWidth = 1;
        }

        if (pulseWidth > 0x7F) {
            pulseWidth = 0x7F;
        }

        // Here the width pair comes before the drawer byte, the reverse of addCashDrawerKick.
        commandList.add(new byte[] {
                0x1B, 0x07,
                (byte)pulseWidth, (byte)pulseWidth,
                drawerMap.get(drawerNumber)
        });
    }
}
