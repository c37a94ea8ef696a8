/*
 * Static helpers that make bitmaps from text, NV21 camera frames and asset images, reduce them to
 * black and white, rescale them and send them to a printer through an OutputStream, plus routines
 * that save images or text to storage and crop NV21 frames. The print path runs from printImage,
 * which parses a type string into a target size with getNewWidthHeight. It then optionally
 * rescales with getScaledBitmap and packs pixels with composeBitmap. The resulting bytes are sent
 * either through transImg or directly with a raw or hex encoding chosen by device name. No state
 * is shared between methods; every method is static.
 */
package com.melreno.apackage.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.melreno.apackage.utils.entity.PrinterDataCore;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BitmapUtils {
    /**
     * @title 绘制文本
     * @desc 根据文本生成图片
     */
    public static Bitmap drawWaterText(String waterWord,int width){

        //新建一个画笔
        Paint paint = new Paint();
        // The text size doubles as the bitmap height, and the measured text width becomes the
        // bitmap width, so an empty string yields width 0 and Bitmap.createBitmap throws.
        paint.setTextSize(width);
        int wordWidth = (int) paint.measureText(waterWord);
        //新建一个字体,来控制字体是否需要加粗,设置黑白。

        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns whatever colour is drawn into gray, and the 0x22 alpha in the paint
        // colour makes the text faint over the white background.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorFilter);
        paint.setColor(0x22666666);
        paint.setStrokeWidth(3);
        paint.setFakeBoldText(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);

        //将文字类容绘制到画布上
        Bitmap bitmap = Bitmap.createBitmap(wordWidth, width, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);


        // With centre alignment, x = wordWidth / 2 centres the text horizontally; the baseline
        // sits 20 px above the bottom, e.g. width 100 puts it at y = 80, leaving room for
        // descenders.
        canvas.drawText(waterWord, wordWidth / 2, width-20, paint);
        canvas.save();
        canvas.restore();
        return bitmap;

    }

    /**
     * @title 将byte类型的nv21转化为bitmap ,同时旋转90度
     * @desc 将原始的nv21旋转为打印的bitmap,同时设定宽高为分辨率,返回
     * @param nv21  预览视频原始nv21
     * @param width 分别率宽度
     * @param height 分别率高度
     * @return      返回旋转过的bitmap
     */
    public static Bitmap nv21ToBitmap(byte[] nv21,int width,int height){
        Bitmap bitmap = null;
        try {
            // nv21 must hold at least width * height * 3 / 2 bytes; the frame is encoded to JPEG
            // at quality 100 and decoded back to get a Bitmap.
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (Exception ex) {
            Log.e("Sys", "Error:" + ex.getMessage());
        }
        //旋转图像
        Matrix matrix = new Matrix();
        // Mirroring before rotating by 90 degrees swaps the output dimensions, so a 640x480 frame
        // comes back 480x640.
        matrix.postScale(-1, 1);   //镜像水平翻转
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    /**
     * @title 转换为黑白点阵图
     * @desc 按4x4网格把部分像素置白,其余非白像素置黑
     * @param mBitmap   原始bitmap
     * @return     返回打印bitmap
     */
    public static Bitmap convertToBMW(Bitmap mBitmap) {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int[] data = new int[w * h];
        mBitmap.getPixels(data, 0, w, 0, 0, w, h);
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        for (int i = 0; i < h; ++i) {
            for (int j = 0; j < w; ++j) {
                int index = w * i + j;
                int color = data[index];
                // For alpha of 0x80 or more the shift sign-extends, e.g. 0xFF becomes -1, but a <<
                // 24 below restores the same top byte, so an unforced pixel is rebuilt unchanged.
                a = (color & 0xFF000000) >> 24;
                r = (color & 0xFF0000) >> 16;
                g = (color & 0xFF00) >> 8;
                b = color & 0xFF;
                // Within each 4x4 tile, the top-left and bottom-right 2x2 quadrants are forced
                // white and only the other two quadrants keep content; e.g. i=1, j=3 gives i%4=1
                // and j%4=3, so that pixel is not forced.
                boolean forceWhite = ((i % 4 > 1) && (j % 4 > 1)) || ((i % 4 < 2) && (j % 4 < 2));
                if (forceWhite) {
                    r = g = b = 255;
                }
                data[index] = a << 24 | r << 16 | g << 8 | b;
                // Only pixels that end up exactly opaque white stay white; every other pixel,
                // transparent ones included, becomes opaque black.
                if (data[index] == Color.WHITE) {
                    data[index] = Color.WHITE;
                } else {
                    data[index] = Color.BLACK;
                }
            }
        }
        // The output is RGB_565, which has no alpha, but every pixel is already pure opaque black
        // or white.
        Bitmap tBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        tBitmap.setPixels(data, 0, w, 0, 0, w, h);
        return tBitmap;
    }
    /**
     * 打印图片
     *
     * @param bluetoothDevice 连接的蓝牙设备
     * @param outputStream    输出流数据
     * @param type            类型
     * @param mBitmap         打印的Bitmap图片
     * @param isInvertWhite   是否颜色取反(true颜色取反,false不颜色取反)
     * @throws IOException
     */
    public static void printImage(BluetoothDevice bluetoothDevice, OutputStream outputStream, String type, Bitmap mBitmap, boolean isInvertWhite) throws IOException {
        String command;//发送给打印机的部分指令
        int[] wh=null;
        // Comma form: fields 2 and 3 are the target width and height, so at least four fields are
        // required; an empty field counts as 0.
        if (type.startsWith("BITMAP")) {
            String widthStr=type.split(",")[2];
            int width=0;
            if (!TextUtils.isEmpty(widthStr)){
                width=Integer.parseInt(widthStr);
            }
            String heightStr=type.split(",")[3];
            int height=0;
            if (!TextUtils.isEmpty(heightStr)){
                height=Integer.parseInt(heightStr);
            }
            // If the size that getNewWidthHeight uses is 0, both results are 0 and the bitmap is
            // printed at its own size. E.g. an 800x600 bitmap with width field 384 gives wh =
            // [384, 288].
            wh = getNewWidthHeight(mBitmap.getWidth(), mBitmap.getHeight(), width, height);
            boolean  isOriginalSize=true;
            if (wh!=null&&wh[0]>0&&wh[1]>0){
                isOriginalSize=false;
            }
            // Keeps the type text up to its second comma, then appends bytes per row, rows and
            // ",1,". E.g. "BITMAP,10,0,384,0" with wh = [384, 288] gives "BITMAP,10,48,288,1,",
            // since (384 + 7) / 8 = 48.
            command = type.substring(0, type.indexOf(",", type.indexOf(",") + 1)) + ","
                    + (isOriginalSize?(mBitmap.getWidth()+7) / 8:(wh[0]+7)/8) + "," + (isOriginalSize?mBitmap.getHeight():wh[1]) + ",1,";
            Log.i("tag","var1:"+command);
            transImg(outputStream, command, isOriginalSize?composeBitmap(mBitmap):composeBitmap(getScaledBitmap(mBitmap,mBitmap.getWidth(),mBitmap.getHeight(),wh[0],wh[1])),
                    isInvertWhite);
        } else {
            StringBuilder dataBuilder=new StringBuilder();
            // Space form: tokens 1 and 2 carry the target width and height and are replaced by
            // bytes per row and row count. Every other token is copied, and each token is followed
            // by a space, so the command ends with one. At least three tokens are required.
            String []array=type.split(" ");
            boolean isOriginalSize=true;
            if (array!=null&&array.length>0){
                int width=0;
                int height=0;
                String widthStr=array[1];
                if (!TextUtils.isEmpty(widthStr)){
                    width=Integer.parseInt(widthStr);
                }
                String heightStr=array[2];
                if (!TextUtils.isEmpty(heightStr)){
                    height=Integer.parseInt(heightStr);
                }
                wh = getNewWidthHeight(mBitmap.getWidth(), mBitmap.getHeight(), width, height);
                if (wh!=null&&wh[0]>0&&wh[1]>0){
                    isOriginalSize=false;
                }
                for (int i = 0; i < array.length; i++) {
                    if (i==1){
                        // E.g. "X 384 0 Y" with an 800x600 bitmap becomes "X 48 288 Y ".
                        dataBuilder.append((String.valueOf((isOriginalSize?(mBitmap.getWidth()+7) / 8:(wh[0]+7)/8))));
                        dataBuilder.append(" ");
                    }else if (i==2){
                        dataBuilder.append(String.valueOf(isOriginalSize?mBitmap.getHeight():wh[1]));
                        dataBuilder.append(" ");
                    }else {
                        dataBuilder.append(array[i]);
                        dataBuilder.append(" ");
                    }
                }
            }
            command=dataBuilder.toString();
            Log.i("tag","var1:"+command);
            // The command text goes out first as GBK, then the packed image bytes; isInvertWhite
            // is only applied in the comma form through transImg.
            outputStream.write(command.getBytes("GBK"));
            byte[] data=isOriginalSize?composeBitmap(mBitmap):composeBitmap(getScaledBitmap(mBitmap,mBitmap.getWidth(),mBitmap.getHeight(),wh[0],wh[1]));
            // Devices named with the QR380 or QR-380 prefix receive the image as hex text, two
            // characters per byte; others receive the raw bytes. Both paths are terminated by CRLF
            // and flushed.
            if(bluetoothDevice!=null&&!TextUtils.isEmpty(bluetoothDevice.getName())&&(bluetoothDevice.getName().startsWith("QR380")||bluetoothDevice.getName().startsWith("QR-380"))){

                outputStream.write(printHexString(data).getBytes("GBK"));
            }
            else {
                outputStream.write(data);
            }
            outputStream.write("\r\n".getBytes("GBK"));
            outputStream.flush();
        }
    }
    //将字节数组转为十六进制字符串
    private static String printHexString(byte[] b) {
       String  hexString = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF keeps negative bytes from producing eight-digit hex, and one-digit
            // results are padded, so 0x0A gives "0a" and -1 gives "ff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString += hex;
        }
        return hexString;
    }

    public static byte[] composeBitmap(Bitmap mBitmap) {
        PrinterDataCore dataCore = new PrinterDataCore();
        // Both PrinterDataCore mode fields are set to 0 before formatting; the returned array is
        // what transImg or the direct writes send.
        dataCore.HalftoneMode = 0;
        dataCore.ScaleMode = 0;
        return dataCore.PrintDataFormat(mBitmap);
    }

    public static void transImg(OutputStream out, String command, byte[] bitmap,
                                boolean isInvertWhite) throws IOException {
        out.write(command.getBytes("GBK"));
        int len = bitmap.length;
        // Inversion flips every bit in the caller's array in place, so 0x00 becomes 0xFF.
        if (true == isInvertWhite) {
            for (int i = 0; i < bitmap.length; i++) {
                bitmap[i] = (byte) (~bitmap[i] & 0xFF);
            }
        }
        int j = 0;
        // Computes the chunk count as len / 256 rounded up. E.g. 600 bytes gives 3 writes: 0..256,
        // 256..512 and 512..600. An empty array sends only the command.
        if (len % 0x100 == 0) {
            j = len / 0x100;
        } else {
            j = len / 0x100 + 1;
        }
        for (int i = 0; i < j; i++) {
            int end = (i + 1) * 0x100;
            if (end > len) {
                end = len;
            }
            out.write(Arrays.copyOfRange(bitmap, i * 0x100, end));
        }
        out.flush();
    }

    public static int[] getNewWidthHeight(int originalWidth, int originalHeight, int width, int height) {
        //按原图宽高比缩放到目标尺寸
        int wh[] = new int[2];
        // Only a strictly wider image fixes the target width and derives the height; portrait or
        // square images fix the height instead. Integer division truncates, e.g. 600x800 with
        // height 400 gives [300, 400].
        if (originalWidth > originalHeight) {
            wh[0] = width;
            wh[1] = originalHeight * width / originalWidth;
        } else {
            wh[0] = originalWidth * height / originalHeight;
            wh[1] = height;
        }
        return wh;
    }

    /**
     * @description:缩放bitmap
     * @param :bitmap
     * @param :originalWidth
     * @param :originalHeight
     * @param :width
     * @param :height
     */

    public static Bitmap getScaledBitmap(Bitmap bitmap, int originalWidth, int originalHeight, int width, int height) {
        // The new bitmap copies the source config, and a null source rect stretches the whole
        // source into the destination. Width and height must both be positive; printImage only
        // calls this when both are.
        Bitmap mScaledBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas mCanvas = new Canvas(mScaledBitmap);
        mCanvas.drawBitmap(bitmap, null, new Rect(0, 0, mScaledBitmap.getWidth(), mScaledBitmap.getHeight()), null);
        return mScaledBitmap;
    }


    /***
     * 保存到SD卡
     * @param context
     * @param bitmap
     * @param filename
     */
    public static boolean saveImage2SD(Context context, Bitmap bitmap, String filename) {
        // Writes into a fixed "/sdcard/111" directory, created if absent; any IOException returns
        // false.
        File file = new File("/sdcard/", "111");
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath = file.getAbsoluteFile() + File.separator + filename;
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /***
     * 保存到SD卡
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // Nothing is written unless external storage is mounted. The PNG is named by the current
        // millisecond time inside the app's own pictures directory.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(context,"sdcard未使用");
            return;
        }
        File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A write failure returns here, before the gallery insert and the media scan
            // broadcast.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // The gallery insert works from the already written file path, so it must follow the
            // write above.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            ToastUtil.showToast(context,"存储成功");
        } catch (FileNotFoundException e) {
            ToastUtil.showToast(context,"存储失败");
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
    /***
     * 将assets图片保存到sd卡，返回文件名
     *
     * @param context
     * @param filename
     * @return
     */
    public static String saveImage2SD(Context context, String filename) {
        // Decodes the named asset and re-encodes it as PNG under "/sdcard/111", returning the full
        // path, or null after an IOException.
        File file = new File("/sdcard/", "111");
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath = file.getAbsoluteFile() + File.separator + filename;

        Log.e("pfj", filePath);
        try (InputStream iss = context.getResources().getAssets().open(filename);
             FileOutputStream out = new FileOutputStream(filePath)) {
            Bitmap input = BitmapFactory.decodeStream(iss);
            input.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将assets图片保存到二进制
     *
     * @param context
     * @param filepath assets目录图片地址
     *
     */
    public static byte[] getbytesfrombitmap(Context context, String filepath) {
        byte[] rawdata = null;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filepath);
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeStream(is);
            // Copies the decoded bitmap's in-memory pixel buffer, laid out per its config, not an
            // encoded image file; the result is null if the asset cannot be opened.
            ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buf);
            rawdata = buf.array();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rawdata;
    }

    /**
     * 写到本地文件
     */
    public static void write2File(Context context, String fileName, String content) {

        BufferedWriter writer = null;
        try {

            // MODE_APPEND keeps earlier content, so each call adds content plus a line separator,
            // written in the platform default charset; close flushes the trailing newline.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_APPEND);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(content);
            writer.flush();
            writer.newLine();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 裁切出一部分NV21图像数据
     */
    public static byte[] clipNV21(byte[] nv21, int width, int height, int left, int top,
                                  int clipWidth, int clipHeight) {
        // The clip size is clamped to the frame. A full-frame clip returns the same input array,
        // not a copy.
        if (clipHeight > height) {
            clipHeight = height;
        }
        if (clipWidth > width) {
            clipWidth = width;
        }
        if (width == clipWidth && height == clipHeight) {
            return nv21;
        }
        long time = System.nanoTime();
        //起点坐标调整为偶数
        left = (left % 2 == 1) ? (left - 1) : left;
        top = (top % 2 == 1) ? (top - 1) : top;
        // Output holds a Y block of clipWidth * clipHeight bytes followed by the VU block. The
        // caller must keep left + clipWidth within width and top + clipHeight within height, or
        // arraycopy throws.
        byte[] clip = new byte[clipWidth * clipHeight * 3 / 2];
        //先裁切Y数据
        for (int i = top; i < top + clipHeight; i++) {
            System.arraycopy(nv21, i * width + left, clip, (i - top) * clipWidth, clipWidth);
        }
        // Each interleaved VU row of width bytes covers two Y rows and starts after the width *
        // height Y plane. E.g. a 640x480 frame with top 100, left 50 and a 200x100 clip copies VU
        // rows 50..99 from 307200 + i * 640 + 50, placed after 20000 Y bytes.
        int uvTop = top / 2;
        int uvHeight = clipHeight / 2;
        int uOffset = width * height;
        //裁切UV数据
        for (int i = uvTop; i < uvTop + uvHeight; i++) {
            System.arraycopy(nv21, uOffset + i * width + left, clip,
                    clipWidth * clipHeight + (i - uvTop) * clipWidth, clipWidth);
        }
        Log.e("NV21Utils","clip use: " + (System.nanoTime() - time) + "ns");
        return clip;
    }
}
