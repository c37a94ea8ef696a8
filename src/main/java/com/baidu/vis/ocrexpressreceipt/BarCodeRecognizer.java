/*
 * Decodes every barcode found in an Android Bitmap with the ZXing library and returns their texts.
 * initZxing must run first, because recognizeWithZxing returns null while any reader or the hint
 * map is unset. The flow goes from the bitmap's ARGB pixels to a luminance source, then to a
 * hybrid binarizer, then to a multiple-barcode reader wrapping a MultiFormatReader. Both methods
 * synchronize on the instance, so the shared readers and hints are never used by two calls at
 * once.
 */
package com.baidu.vis.ocrexpressreceipt;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class BarCodeRecognizer  {
    private static final String TAG = "Predictor";
    private MultiFormatReader delegate = null;
    private GenericMultipleBarcodeReader genericMultipleBarcodeReader = null;
    private QRCodeReader reader = null;
    private Map<DecodeHintType, Object> hints = null;

    /**
     * Builds a fresh reader set and hint map on each call, replacing any earlier ones. The hints
     * ask ZXing to search harder, decode text as UTF-8 and treat the image as a bare barcode.
     */
    public synchronized void initZxing() {
        delegate = new MultiFormatReader();
        genericMultipleBarcodeReader = new GenericMultipleBarcodeReader(delegate);
        reader = new QRCodeReader();
        hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
    }

    /**
     * Recognizes the barcodes in the bitmap.
     *
     * @param bmp_src bitmap to scan.
     * @return the array of info of barcode, or null if none was found.
     */
    public synchronized String[] recognizeWithZxing(Bitmap bmp_src) {
        // Guards against decoding before initZxing has been called.
        if (delegate == null || genericMultipleBarcodeReader == null || reader == null || hints == null) {
            Log.d(TAG, "Zxing not init");
            return null;
        }

        // A bitmap narrower or shorter than 5 pixels is rejected without decoding.
        if (bmp_src.getWidth() < 5 || bmp_src.getHeight() < 5)
            return null;

        try {
            int[] intArray = new int[bmp_src.getWidth() * bmp_src.getHeight()];
            //copy pixel data from the Bitmap into the 'intArray' array
            bmp_src.getPixels(intArray, 0, bmp_src.getWidth(), 0, 0, bmp_src.getWidth(), bmp_src.getHeight());
            // The pixel array holds one packed ARGB int per pixel, row by row, with stride equal
            // to the width, as RGBLuminanceSource expects.
            LuminanceSource source = new RGBLuminanceSource(bmp_src.getWidth(), bmp_src.getHeight(), intArray);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            // The generic multiple reader repeatedly runs the MultiFormatReader on the image and
            // its sub-regions with the given hints, returning one Result per distinct barcode.
            Result[] results = genericMultipleBarcodeReader.decodeMultiple(bitmap, hints);
            String [] ret_array = new String[results.length];
            for(int idx = 0; idx < results.length; idx++)
                ret_array[idx] = results[idx].getText();
            return ret_array;
        } catch (NotFoundException e1) {
            Log.i(TAG, "" + e1.toString());
            e1.printStackTrace();
            return null;
        }catch (Exception e) {
            Log.i(TAG, "" + e.toString());
            e.printStackTrace();
            return null;
        }
    }
}
