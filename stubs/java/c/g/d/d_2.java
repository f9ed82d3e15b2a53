/*
 * Stand-in (see com.print.service.PosprinterService): ESC/POS command builders of the printer
 * SDK, called by invoices/printer2/ReceiptPrinter.
 */
package c.g.d;

import android.graphics.Bitmap;
import android.graphics.Color;

public class d_2 {
    /** DLE DC4 1 m t: cash drawer pulse on pin m, now. */
    public static byte[] a(int m, int t) {
        return new byte[] {0x10, 0x14, 0x01, (byte) m, (byte) t};
    }

    /**
     * GS v 0 m: the bitmap as a raster image at most maxWidth dots wide (scaled down to fit),
     * grey turned into dots by dithering. A missing bitmap gives no command.
     */
    public static byte[] b(int m, Bitmap bitmap, a_2.c_2 dithering, a_2.b_2 alignment, int maxWidth) {
        if (bitmap == null) return new byte[0];
        if (bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // grey levels, white = 255; transparent counts as white
        int[] grey = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int level = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            grey[i] = Color.alpha(p) < 128 ? 255 : level;
        }

        int bytesPerRow = (width + 7) / 8;
        byte[] command = new byte[8 + bytesPerRow * height];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[3] = (byte) m;
        command[4] = (byte) (bytesPerRow % 256);
        command[5] = (byte) (bytesPerRow / 256);
        command[6] = (byte) (height % 256);
        command[7] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int old = grey[i];
                boolean dot = old < 128;
                if (dot) command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                if (dithering == a_2.c_2.Dithering) {
                    int error = old - (dot ? 0 : 255);
                    if (x + 1 < width) grey[i + 1] += error * 7 / 16;
                    if (y + 1 < height) {
                        if (x > 0) grey[i + width - 1] += error * 3 / 16;
                        grey[i + width] += error * 5 / 16;
                        if (x + 1 < width) grey[i + width + 1] += error / 16;
                    }
                }
            }
        }
        return command;
    }

    /** ESC a n: justification. */
    public static byte[] c(int n) {
        return new byte[] {0x1B, 0x61, (byte) n};
    }

    /** ESC R n: international character set. */
    public static byte[] d(int n) {
        return new byte[] {0x1B, 0x52, (byte) n};
    }
}
