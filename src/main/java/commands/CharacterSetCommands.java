/*
 * Appends the command that selects a character table to a caller's list of byte arrays.
 * addCharacterSetDefault and addCharacterSet both delegate to the same private builder, and
 * addCharacterSetNone leaves the list unchanged, so a caller can swap among the three through one
 * signature.
 */
package commands;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CharacterSetCommands {
    public static void addCharacterSetDefault(List<byte[]> commandList, Printer2.CharacterTable additionalCharacterTable) {
        addCharacterSetCode(commandList, additionalCharacterTable);
    }
    public static void addCharacterSetNone(List<byte[]> commandList, Printer2.CharacterTable additionalCharacterTable) {}
    public static void addCharacterSet(List<byte[]> commandList, Printer2.CharacterTable additionalCharacterTable) {
        addCharacterSetCode(commandList, additionalCharacterTable);
    }

    private static void addCharacterSetCode(List<byte[]> commandList, Printer2.CharacterTable additionalCharacterTable) {
        // Each of the five CharacterTable constants maps to a code from 0x00 to 0x04, for example
        // Type3 to 0x03.
        Map<Printer2.CharacterTable, Byte> characterTables = new HashMap<Printer2.CharacterTable, Byte>() {{
            put(Printer2.CharacterTable.Standard, (byte)0x00);
            put(Printer2.CharacterTable.Type1, (byte)0x01);
            put(Printer2.CharacterTable.Type2, (byte)0x02);
            put(Printer2.CharacterTable.Type3, (byte)0x03);
            put(Printer2.CharacterTable.Type4, (byte)0x04);
        }};

        // Adds one four-byte command, ESC 0x1E 0x41 followed by the table code; for Standard the
        // array is 1B 1E 41 00.
        commandList.add(new byte[] {
                (byte)0x1B, (byte)0x1E, (byte)0x41,
                characterTables.get(additionalCharacterTable)
        });
    }
}
