/*
 * Turns one line-spacing setting into printer commands in three variants. Each variant clamps the
 * value to 0..7 and then builds a single byte array starting with ESC SP n. They differ in the
 * commands that follow and in how those bytes derive from the clamped value.
 */
package commands;

import java.util.List;

class SpacingCommands {
    static void addSpacing(List<byte[]> commandList, Integer lineSpacing) {
        // Clamping keeps every derived byte small: at most 7*2 = 14 here and 7*2+4 = 18 in
        // addSpacingAndFeed.
        if (lineSpacing<0){
            lineSpacing = 0;
        }
        if (lineSpacing>7){
            lineSpacing = 7;
        }
        // The bytes are ESC SP n, then 1C 53 00 2n; an input of 3 gives 1B 20 03 1C 53 00 06.
        commandList.add(new byte[] {
                (byte)0x1B, (byte)0x20, (byte)(int)lineSpacing, (byte)0x1C,
                (byte)0x53, (byte)0x00, (byte)(lineSpacing*2)
        });
    }

    static void addSpacingAndTab(List<byte[]> commandList, Integer lineSpacing) {
        if (lineSpacing<0){
            lineSpacing = 0;
        }
        if (lineSpacing>7){
            lineSpacing = 7;
        }
        int indentSpacing = lineSpacing;
        lineSpacing *= 2;
        // The bytes are ESC SP n, ESC s 00 2n and ESC t 00 n; an input of 9 clamps to 7 and gives
        // 07, 0E and 07.
        commandList.add(new byte[] {
                (byte)0x1B, (byte)0x20, (byte)indentSpacing, (byte)0x1B,
                (byte)0x73, (byte)0x00, (byte)(int)(lineSpacing), (byte)0x1B,
                (byte)0x74, (byte)0x00, (byte)(indentSpacing)
        });
    }

    static void addSpacingAndFeed(List<byte[]> commandList, Integer lineSpacing) {
        if (lineSpacing<0){
            lineSpacing = 0;
        }
        if (lineSpacing>7){
            lineSpacing = 7;
        }
        int indentSpacing = lineSpacing;
        // An input of 3 gives 3*2+4 = 10 for ESC s, and 10/2 = 5 for the ESC t byte.
        lineSpacing = lineSpacing*2 + 4;
        commandList.add(new byte[] {
                (byte)0x1B, (byte)0x20, (byte)indentSpacing, (byte)0x1B,
                (byte)0x73, (byte)0x00, (byte)(int)(lineSpacing), (byte)0x1B,
                (byte)0x74, (byte)0x00, (byte)(lineSpacing/2)
        });
    }
}
