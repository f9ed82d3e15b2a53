package commands;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects ESC/POS commands for one document; getData() gives them as one byte array.
 */
class EscPosPrinter implements Printer2 {
    protected final List<byte[]> commands = new ArrayList<>();

    @Override
    public void initialize() {
        commands.add(new byte[] {0x1B, 0x40});
    }

    /**
     * Prints the bitmap as one raster image (GS v 0), a dot for each pixel darker than mid-grey.
     * Paper saving has no ESC/POS counterpart and is ignored.
     */
    @Override
    public void printImage(Bitmap image, boolean isPaperSaving) {
        int width = image.getWidth();
        int height = image.getHeight();
        int bytesPerRow = (width + 7) / 8;
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] command = new byte[8 + bytesPerRow * height];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[3] = 0x00;
        command[4] = (byte) (bytesPerRow % 256);
        command[5] = (byte) (bytesPerRow / 256);
        command[6] = (byte) (height % 256);
        command[7] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                boolean dark = Color.alpha(pixel) >= 128 && luminance < 128;
                if (dark) {
                    command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        commands.add(command);
    }

    /** ESC/POS needs no end-of-document command: what was collected is the document. */
    @Override
    public void endDocument() {
    }

    @Override
    public void cutPaper(CutType cutType) {
        switch (cutType) {
            case FullCut:
                commands.add(new byte[] {0x1D, 0x56, 0x00});
                break;
            case PartialCut:
                commands.add(new byte[] {0x1D, 0x56, 0x01});
                break;
            case FullCutWithFeed:
                commands.add(new byte[] {0x1D, 0x56, 0x41, 0x00});
                break;
            case PartialCutWithFeed:
                commands.add(new byte[] {0x1D, 0x56, 0x42, 0x00});
                break;
        }
    }

    @Override
    public void setFont(FontType newFont) {
        commands.add(new byte[] {0x1B, 0x4D, (byte) (newFont == FontType.B ? 1 : 0)});
    }

    @Override
    public void setAlignment(Alignment newAlignment) {
        commands.add(new byte[] {0x1B, 0x61, (byte) newAlignment.ordinal()});
    }

    @Override
    public void setLineSpacing(int lineSpacing) {
        SpacingCommands.addSpacing(commands, lineSpacing);
    }

    /**
     * Selects the character code table (ESC t n) for the code pages the receipts use: CP437
     * (table 0) and CP864 Arabic (table 37). UTF8 text is sent as it is, with no table command.
     */
    @Override
    public void setCodePage(CodePage newCodePage) {
        if (newCodePage == CodePage.CP437) {
            commands.add(new byte[] {0x1B, 0x74, 0});
        } else if (newCodePage == CodePage.CP864) {
            commands.add(new byte[] {0x1B, 0x74, 37});
        }
    }

    /**
     * Writes text bytes at the given magnification (the callers pass width and height, 1 or 2;
     * 0 counts as 1), set with GS ! before the text.
     */
    @Override
    public void writeBytes(byte[] data, int width, int height) {
        int w = Math.max(1, Math.min(width, 8)) - 1;
        int h = Math.max(1, Math.min(height, 8)) - 1;
        commands.add(new byte[] {0x1D, 0x21, (byte) ((w << 4) | h)});
        commands.add(data);
    }

    /** Standard-mode ESC/POS has no page length: receipts run to the cut. */
    @Override
    public void setPageLength(int lengthInLines) {
    }

    @Override
    public void openCashDrawer(DrawerNumber drawerNumber) {
        PrinterSettingsCommands.addCashDrawerKick(commands, drawerNumber, 200);
    }

    @Override
    public void setInternationalCharset(Language... language) {
        LanguageCommands.addLanguageNone(commands, language);
    }

    @Override
    public void setCharacterTable(CharacterTable characterTable) {
        CharacterSetCommands.addCharacterSetNone(commands, characterTable);
    }

    @Override
    public byte[] getData() {
        int size = 0;
        for (byte[] command : commands) {
            size += command.length;
        }
        byte[] data = new byte[size];
        int position = 0;
        for (byte[] command : commands) {
            System.arraycopy(command, 0, data, position, command.length);
            position += command.length;
        }
        return data;
    }
}
