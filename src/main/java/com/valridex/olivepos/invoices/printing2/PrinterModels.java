/*
 * A fixed table of printer capability records keyed by integer model id, built once when the class
 * loads and read only through getModel. Each PrinterModel is a plain holder whose fields are set
 * by its positional constructor. Callers such as StarPrintJob fetch a record by id and read its
 * emulation and dot width through the two getters. The table is a SparseArray, so its keys (0
 * through 22, none repeated) stay sorted whatever the order of the put calls.
 */
package com.valridex.olivepos.invoices.printing2;

import android.util.SparseArray;

import commands.PrinterFactory;

public class PrinterModels {

    /**
     * Capability record for one model: its name, aliases, emulation and variant, a paper width in
     * dots, feature flags, and four drawer and cut integers. getModel hands back this same shared
     * object, so any field changed through it is seen by every later caller for that id.
     */
    static class PrinterModel {
        String name;
        /**
         * Every row passes an array here, never null, though several pass an empty one.
         */
        String[] aliases;
        PrinterFactory.Emulation emulation;
        /**
         * The table uses "", "mini", "Portable" or "escpos" here; every "mini" row is an
         * EscPosMobile model.
         */
        String variant;
        /**
         * Table values are 210, 384, 512, 576 and 832.
         */
        int widthDots;

        boolean supportsCutter;
        boolean supportsDrawer;
        boolean supportsBlackMark;
        boolean supportsPresenter;
        boolean supportsLabel;
        boolean supportsAutoCut;
        boolean supportsBuzzer;
        boolean supportsDoubleWidth;
        boolean supportsBold;
        boolean supportsInverse;
        boolean supportsRotation;
        boolean supportsBarcode;
        boolean supportsQrCode;
        boolean supportsImage;
        /**
         * Set to 16 for both mC-Print rows and to 8 or 0 for every other row.
         */
        int densityLevel;
        boolean supportsCodePage;
        boolean supportsKanji;

        /**
         * drawerPin, cutFeedDots, cutPower and cutMode are -1 in most rows. Only mC-Print3 sets
         * all four (0, 12, 15, 0). FVP10 and TUP500 set drawerPin to 1 and leave the cut values at
         * -1.
         */
        int drawerPin;
        int cutFeedDots;
        int cutPower;
        int cutMode;

        /**
         * Arguments are positional and mostly booleans, so a row that swaps two flags still
         * compiles but assigns the wrong capability. In the mC-Print2 row, the first eight
         * booleans set cutter through doubleWidth (true, true, true, true, true, false, false,
         * true). The next six set bold through image (true, true, true, false, true, true). Then
         * come density 16, codePage true, kanji false and four -1 values.
         */
        public PrinterModel(String name,
                            String[] aliases,
                            PrinterFactory.Emulation emulation,
                            String variant,
                            int widthDots,
                            boolean supportsCutter,
                            boolean supportsDrawer,
                            boolean supportsBlackMark,
                            boolean supportsPresenter,
                            boolean supportsLabel,
                            boolean supportsAutoCut,
                            boolean supportsBuzzer,
                            boolean supportsDoubleWidth,
                            boolean supportsBold,
                            boolean supportsInverse,
                            boolean supportsRotation,
                            boolean supportsBarcode,
                            boolean supportsQrCode,
                            boolean supportsImage,
                            int densityLevel,
                            boolean supportsCodePage,
                            boolean supportsKanji,
                            int drawerPin,
                            int cutFeedDots,
                            int cutPower,
                            int cutMode) {
            this.name = name;
            this.aliases = aliases;
            this.emulation = emulation;
            this.variant = variant;
            this.widthDots = widthDots;
            this.supportsCutter = supportsCutter;
            this.supportsDrawer = supportsDrawer;
            this.supportsBlackMark = supportsBlackMark;
            this.supportsPresenter = supportsPresenter;
            this.supportsLabel = supportsLabel;
            this.supportsAutoCut = supportsAutoCut;
            this.supportsBuzzer = supportsBuzzer;
            this.supportsDoubleWidth = supportsDoubleWidth;
            this.supportsBold = supportsBold;
            this.supportsInverse = supportsInverse;
            this.supportsRotation = supportsRotation;
            this.supportsBarcode = supportsBarcode;
            this.supportsQrCode = supportsQrCode;
            this.supportsImage = supportsImage;
            this.densityLevel = densityLevel;
            this.supportsCodePage = supportsCodePage;
            this.supportsKanji = supportsKanji;

            this.drawerPin = drawerPin;
            this.cutFeedDots = cutFeedDots;
            this.cutPower = cutPower;
            this.cutMode = cutMode;
        }

        /**
         * Only width and emulation have getters; StarPrintJob passes the emulation to
         * PrinterFactory.create and DocumentEncoder.render.
         */
        public int getWidthDots() { return widthDots; }
        public PrinterFactory.Emulation getEmulation() { return emulation; }
    }

    /**
     * Double-brace initialisation: an anonymous SparseArray subclass whose instance initialiser
     * runs the put calls once, when PrinterModels loads. A repeated key would overwrite the
     * earlier row.
     */
    private static final SparseArray<PrinterModel> MODELS = new SparseArray<PrinterModel>() {{
        put(20, new PrinterModel("mC-Print2",
                new String[]{"MCP20 (STR-001)", "MCP21 (STR-001)", "mC-Print2-", "mC-Print2"},
                PrinterFactory.Emulation.StarPRNT, "", 384,
                true, true, true, true, true, false, false, true,
                true, true, true, false, true, true, 16, true, false, -1, -1, -1, -1));

        // The only row with non-negative cut values, and one of two rows (with FVP10) that set
        // kanji.
        put(21, new PrinterModel("mC-Print3",
                new String[]{"MCP31 (STR-001)", "mC-Print3-", "mC-Print3"},
                PrinterFactory.Emulation.StarPRNT, "", 576,
                true, true, true, true, true, false, false, true,
                true, true, true, false, true, true, 16, true, true, 0, 12, 15, 0));

        put(0, new PrinterModel("mPOP",
                new String[]{"STAR mPOP-", "mPOP"},
                PrinterFactory.Emulation.StarPRNT, "", 384,
                false, true, true, true, false, false, false, true,
                true, true, true, false, true, true, 8, false, false, -1, -1, -1, -1));

        put(1, new PrinterModel("FVP10",
                new String[]{"FVP10 (STR_T-001)", "Star FVP10"},
                PrinterFactory.Emulation.StarLine, "", 576,
                true, true, true, true, false, true, true, true,
                true, false, false, false, true, false, 8, false, true, 1, -1, -1, -1));

        // The only StarGraphic row and the only row whose drawer flag is false.
        put(2, new PrinterModel("TSP100",
                new String[]{"TSP113", "TSP143", "TSP100-", "Star TSP113", "Star TSP143"},
                PrinterFactory.Emulation.StarGraphic, "", 576,
                true, false, false, true, false, false, false, false,
                true, false, true, false, true, true, 8, false, false, -1, -1, -1, -1));

        // StarPrintJob selects id 3 for one fixed address, giving StarLine emulation at 576 dots.
        put(3, new PrinterModel("TSP650II",
                new String[]{"TSP654II (STR_T-001)", "TSP654 (STR_T-001)", "TSP651 (STR_T-001)"},
                PrinterFactory.Emulation.StarLine, "", 576,
                true, true, true, true, true, false, false, true,
                true, false, false, false, true, false, 8, false, false, -1, -1, -1, -1));

        put(4, new PrinterModel("TSP700II",
                new String[]{"TSP743II (STR_T-001)", "TSP743 (STR_T-001)"},
                PrinterFactory.Emulation.StarLine, "", 576,
                true, true, true, true, false, true, true, false,
                true, false, false, false, true, false, 8, false, false, -1, -1, -1, -1));

        put(5, new PrinterModel("TSP800II",
                new String[]{"TSP847II (STR_T-001)", "TSP847 (STR_T-001)"},
                PrinterFactory.Emulation.StarLine, "", 832,
                true, true, true, true, false, true, true, false,
                true, false, false, false, true, false, 8, false, false, -1, -1, -1, -1));

        // The only row with barcode set; its cutter flag is false while autoCut is true.
        put(22, new PrinterModel("TUP500",
                new String[]{"TUP592 (STR_T-001)", "TUP542 (STR_T-001)"},
                PrinterFactory.Emulation.StarLine, "", 576,
                false, true, false, true, false, true, true, false,
                false, false, false, true, true, false, 8, false, false, 1, -1, -1, -1));

        // StarPrintJob's fallback id: dot-impact emulation, 210 dots, and the only row with QR
        // support off.
        put(6, new PrinterModel("SP700",
                new String[]{"SP712 (STR-001)", "SP717 (STR-001)", "SP742 (STR-001)", "SP747 (STR-001)"},
                PrinterFactory.Emulation.StarDotImpact, "", 210,
                true, true, true, false, false, true, true, false,
                true, false, false, false, false, false, 8, false, false, -1, -1, -1, -1));

        // The three SM-S2x0i rows are identical apart from their names and list no aliases.
        put(7, new PrinterModel("SM-S210i",
                new String[]{},
                PrinterFactory.Emulation.EscPosMobile, "mini", 384,
                false, true, false, true, false, false, false, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        put(8, new PrinterModel("SM-S220i",
                new String[]{},
                PrinterFactory.Emulation.EscPosMobile, "mini", 384,
                false, true, false, true, false, false, false, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        put(9, new PrinterModel("SM-S230i",
                new String[]{},
                PrinterFactory.Emulation.EscPosMobile, "mini", 384,
                false, true, false, true, false, false, false, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        // Matches SM-T400i except for width, 576 against 832.
        put(10, new PrinterModel("SM-T300i/T300",
                new String[]{},
                PrinterFactory.Emulation.EscPosMobile, "mini", 576,
                false, true, false, true, false, true, false, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        put(11, new PrinterModel("SM-T400i",
                new String[]{},
                PrinterFactory.Emulation.EscPosMobile, "mini", 832,
                false, true, false, true, false, true, false, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        put(12, new PrinterModel("SM-L200",
                new String[]{"STAR L200-", "STAR L204-"},
                PrinterFactory.Emulation.StarPRNT, "Portable", 384,
                false, true, false, true, false, true, true, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        // The only StarPRNTL row; it matches SM-L200 apart from emulation, width and a buzzer flag
        // of false.
        put(19, new PrinterModel("SM-L300",
                new String[]{"STAR L300-", "STAR L304-"},
                PrinterFactory.Emulation.StarPRNTL, "Portable", 576,
                false, true, false, true, false, true, false, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        // The only EscPos row and the only 512-dot width.
        put(13, new PrinterModel("BSC10",
                new String[]{"BSC10", "Star BSC10"},
                PrinterFactory.Emulation.EscPos, "escpos", 512,
                true, true, false, true, false, false, false, true,
                true, false, false, false, true, false, 8, false, false, -1, -1, -1, -1));

        // Among the StarPRNT mobile rows, only SM-S230i StarPRNT sets density 8; the rest set 0.
        put(14, new PrinterModel("SM-S210i StarPRNT",
                new String[]{},
                PrinterFactory.Emulation.StarPRNT, "Portable", 384,
                false, true, false, true, false, false, false, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        put(15, new PrinterModel("SM-S220i StarPRNT",
                new String[]{},
                PrinterFactory.Emulation.StarPRNT, "Portable", 384,
                false, true, false, true, false, false, false, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        put(16, new PrinterModel("SM-S230i StarPRNT",
                new String[]{},
                PrinterFactory.Emulation.StarPRNT, "Portable", 384,
                false, true, false, true, false, false, false, true,
                false, false, false, false, true, false, 8, false, false, -1, -1, -1, -1));

        put(17, new PrinterModel("SM-T300i StarPRNT",
                new String[]{},
                PrinterFactory.Emulation.StarPRNT, "Portable", 576,
                false, true, false, true, false, true, true, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));

        put(18, new PrinterModel("SM-T400i StarPRNT",
                new String[]{},
                PrinterFactory.Emulation.StarPRNT, "Portable", 832,
                false, true, false, true, false, true, true, true,
                false, false, false, false, true, false, 0, false, false, -1, -1, -1, -1));
    }};

    /**
     * Returns the shared record for the id, or null for any id outside 0 to 22.
     */
    public static PrinterModel getModel(int modelId) {
        return MODELS.get(modelId);
    }
}
