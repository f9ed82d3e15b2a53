/*
 * Declares the operations a printer command builder offers, from printing bitmaps and cutting
 * paper to text attributes, raw writes, the cash drawer and character sets, with getData handing
 * back a byte array. Nested enums name the choices those methods take. PrinterFactory picks an
 * implementation from an emulation, and the command helper classes turn some of these enum values
 * into bytes.
 */
package commands;

import android.graphics.Bitmap;

public interface Printer2 {
    // >>> Print
    void initialize();
    void printImage(Bitmap image, boolean isPaperSaving);
    void endDocument();
    void cutPaper(CutType cutType);
    // <<< Print

    // >>> Text attributes
    void setFont(FontType newFont);
    void setAlignment(Alignment newAlignment);
    void setLineSpacing(int lineSpacing);
    void setCodePage(CodePage newCodePage);
    // <<< Text attributes

    void writeBytes(byte[] data, int offset, int length);

    void setPageLength(int lengthInLines);
    void openCashDrawer(DrawerNumber drawerNumber);

    /**
     * Takes any number of languages, including none; LanguageCommands.encodeLanguages removes
     * repeats and codes Japanese as 1 through Hangul as 4.
     */
    void setInternationalCharset(Language... language);

    void setCharacterTable(CharacterTable characterTable);
    byte[] getData();

    enum CodePage {
        CP437,
        CP737,
        CP772,
        CP774,
        CP851,
        CP852,
        CP855,
        CP857,
        CP858,
        CP860,
        CP861,
        CP862,
        CP863,
        CP864,
        CP865,
        CP866,
        CP869,
        CP874,
        CP928,
        CP932,
        CP998,
        CP999,
        CP1001,
        CP1250,
        CP1251,
        CP1252,
        CP2001,
        CP3001,
        CP3002,
        CP3011,
        CP3012,
        CP3021,
        CP3041,
        CP3840,
        CP3841,
        CP3843,
        CP3844,
        CP3845,
        CP3846,
        CP3847,
        CP3848,
        UTF8,
        Blank,
    }

    enum FontType {
        A,
        B
    }

    enum Alignment {
        Left,
        Center,
        Right
    }

    enum CutType {
        FullCut,
        PartialCut,
        FullCutWithFeed,
        PartialCutWithFeed,
    }

    enum Language {
        Japanese,
        SimplifiedChinese,
        TraditionalChinese,
        Hangul,
    }

    /**
     * CharacterSetCommands sends these as codes from 0x00 for Standard up to 0x04 for Type4.
     */
    enum CharacterTable {
        Standard,
        Type1,
        Type2,
        Type3,
        Type4,
    }

    enum Rotation {
        Normal,
        Right90,
        Left90,
        Rotate180
    }

    /**
     * PrinterSettingsCommands maps No1 and No2 to 0x30 and 0x31 in the drawer kick, and to 0x07
     * and 0x1A in the print-timing command.
     */
    enum DrawerNumber {
        No1,
        No2,
    }
}
