/*
 * PrintDataFormat reads the whole bitmap into one ARGB array and greys each pixel through greyOf.
 * It sets a bit for every pixel darker than THRESHOLD in a newly allocated, zero-filled array, so
 * a bit that is never set stays clear.
 */
package com.melreno.apackage.utils.entity;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into printer raster data: one bit a dot, rows of (width + 7) / 8 bytes, the most
 * significant bit first, a bit set where the dot is dark. The unused bits at the end of a row stay
 * clear. A command that wants set bits for white (BITMAP) needs the caller to invert the bytes.
 */
public class PrinterDataCore {
    /**
     * 0: a pixel is dark when its grey level is below the middle, the only mode the app uses.
     */
    public int HalftoneMode = 0;
    /**
     * 0: one dot a pixel, the only scale the app uses.
     */
    public int ScaleMode = 0;

    private static final int THRESHOLD = 128;

    public byte[] PrintDataFormat(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rounds up to whole bytes: a 10-dot row takes 2 bytes, and the last six bits of the
        // second byte stay clear.
        int rowBytes = (w + 7) / 8;
        byte[] data = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (greyOf(pixels[y * w + x]) < THRESHOLD) {
                    // Dot x lands in byte x / 8 of its row, at mask 0x80 >> x % 8; for x = 10 that
                    // is byte 1, mask 0x20.
                    data[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return data;
    }

    /**
     * Grey level 0 (black) to 255 (white) of an ARGB colour, laid over white: a transparent pixel
     * prints nothing.
     */
    private static int greyOf(int color) {
        int a = (color >>> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // The integer weights sum to 1000: pure red gives 255 * 299 / 1000 = 76, which is dark
        // enough to print.
        int grey = (r * 299 + g * 587 + b * 114) / 1000;
        // Fades toward white by alpha: black at alpha 128 gives 255 - 255 * 128 / 255 = 127, still
        // below 128, so it prints; alpha 0 always gives 255.
        return 255 - (255 - grey) * a / 255;
    }
}
