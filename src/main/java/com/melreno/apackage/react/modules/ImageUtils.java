/*
 * Writes scanner image bytes to JPEG files in the input or outgoing photo directories, named by
 * barcode and type. It returns the file's absolute path, or "" on failure. Both static generators
 * first call createNewFile, which sets the shared static file, then decode the bytes to a Bitmap
 * and compress it into that file at quality 80. generateWarnPic handles raw NV21 frames by going
 * through an in-memory JPEG first. generateNotYuvWarnPic takes bytes that are already an encoded
 * image.
 */
package com.melreno.apackage.react.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.melreno.apackage.broadcasts.ScanBroadCastReciver;
import com.melreno.apackage.config.ConstantUtil;
import com.melreno.apackage.utils.FileUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.annotation.Nonnull;

public class ImageUtils extends ReactContextBaseJavaModule {
    public static Context context;
    public static ReactApplicationContext reactContext;
    public ScanBroadCastReciver scanBroadCastReciver;
    public Boolean boardcastStatus = false;
    public boolean modelStatus;
    /**
     * Set by createNewFile and read by the generator straight afterwards, so a generator writes to
     * the file most recently chosen.
     */
    private static File file;

    public ImageUtils(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        ImageUtils.reactContext = reactContext;
        scanBroadCastReciver = new ScanBroadCastReciver();
    }

    private static void createNewFile(String type, String barcode) {
        // Type "input" gives <barcode>_input.jpg under Dir_IN_PHOTO and "outGood" gives
        // <barcode>_outGood.jpg under Dir_OUT_PHOTO; e.g. barcode "123" with type "input" gives
        // "123_input.jpg". Any other type leaves file unchanged.
        if (type.equals("input")) {
            file = FileUtils.createFile(FileUtils.getExternalStorageStatePath(ConstantUtil.Dir_IN_PHOTO),
                    barcode + "_input" + ".jpg");
        }
        if (type.equals("outGood")) {
            file = FileUtils.createFile(FileUtils.getExternalStorageStatePath(ConstantUtil.Dir_OUT_PHOTO),
                    barcode + "_outGood" + ".jpg");
        }
        try {
            // Creates the empty file on disk if it is not there yet; any failure here is ignored.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    public static String generateWarnPic(byte[] images, int width, int height, String type, String barcode) {
        createNewFile(type, barcode);
        // The bytes are read as an NV21 frame of width×height, which takes width*height*3/2 bytes,
        // e.g. 640×480 needs 460800.
        YuvImage image = new YuvImage(images, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Rect rect = new Rect(0, 0, width, height);
        // Compresses the full frame to JPEG in memory, then decodes it back to a Bitmap so it can
        // be written to the file the same way as the non-YUV path.
        image.compressToJpeg(rect, 80, stream);
        Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            //把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string tells the caller that no file was written.
            return "";
        }
    }

    public static String generateNotYuvWarnPic(byte[] images, String type, String barcode) {
        createNewFile(type, barcode);
        // Decodes bytes that are already an encoded image, such as JPEG or PNG.
        Bitmap bitmap = BitmapFactory.decodeByteArray(images, 0, images.length);
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            //把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    @Nonnull
    @Override
    public String getName() {
        return "ImageUtils";
    }


    @ReactMethod
    public void byteToImage(ReadableMap readableMap, Promise promise) {

    }


}
