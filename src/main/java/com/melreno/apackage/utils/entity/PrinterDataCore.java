package com.melreno.apackage.utils.entity;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into printer raster data: one bit a dot, rows of (width + 7) / 8 bytes, the most
 * significant bit first, a bit set where the dot is dark. The unused bits at the end of a row stay
 * clear. A command that wants set bits for white (BITMAP) needs the caller to invert the bytes.
 */
public class PrinterDataCore {
    /**
     * 0: a pixel is dark when its grey level is below the middle; 1: error diffusion
     * (Floyd-Steinberg), so grey areas come out as a spread of dots.
     */
    public int HalftoneMode = 0;
    /**
     * 0 or 1: one dot a pixel; n greater than 1: each pixel becomes n by n dots.
     */
    public int ScaleMode = 0;

    private static final int THRESHOLD = 128;

    public byte[] PrintDataFormat(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] grey = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            grey[i] = greyOf(pixels[i]);
        }
        boolean[] dark = HalftoneMode == 1 ? diffuse(grey, w, h) : threshold(grey);

        int scale = ScaleMode > 1 ? ScaleMode : 1;
        int outWidth = w * scale;
        int outHeight = h * scale;
        int rowBytes = (outWidth + 7) / 8;
        byte[] data = new byte[rowBytes * outHeight];
        for (int y = 0; y < outHeight; y++) {
            int srcRow = (y / scale) * w;
            for (int x = 0; x < outWidth; x++) {
                if (dark[srcRow + x / scale]) {
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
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
        int grey = (r * 299 + g * 587 + b * 114) / 1000;
        return 255 - (255 - grey) * a / 255;
    }

    private static boolean[] threshold(int[] grey) {
        boolean[] dark = new boolean[grey.length];
        for (int i = 0; i < grey.length; i++) {
            dark[i] = grey[i] < THRESHOLD;
        }
        return dark;
    }

    private static boolean[] diffuse(int[] grey, int w, int h) {
        boolean[] dark = new boolean[grey.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int old = grey[i];
                dark[i] = old < THRESHOLD;
                int err = old - (dark[i] ? 0 : 255);
                if (x + 1 < w) {
                    grey[i + 1] += err * 7 / 16;
                }
                if (y + 1 < h) {
                    if (x > 0) {
                        grey[i + w - 1] += err * 3 / 16;
                    }
                    grey[i + w] += err * 5 / 16;
                    if (x + 1 < w) {
                        grey[i + w + 1] += err / 16;
                    }
                }
            }
        }
        return dark;
    }
}
