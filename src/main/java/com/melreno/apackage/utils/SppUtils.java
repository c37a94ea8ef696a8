/*
 * Drives a Bluetooth receipt printer over an RFCOMM serial socket and runs device discovery for
 * the React Native side. One instance exists per process. The socket, its output stream, the last
 * printer address and the connection flag are static, so the static status receiver and the static
 * disconnectPrinter can reset them. scanPrint registers a discovery receiver and starts discovery,
 * and each found device goes to the listener until stopScan unregisters it. printData reuses or
 * opens the socket, then writes GBK-encoded data in this order: the init command, image bitmaps,
 * white-on-black text bitmaps, the content in 256-character chunks and the end command.
 */
package com.melreno.apackage.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melreno.apackage.utils.entity.ImageCmd;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class SppUtils {

    /**
     * Service UUID given to both RFCOMM socket factories in createSocket; it is parsed with
     * UUID.fromString each time a socket is created.
     */
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * Fetched again from BluetoothAdapter.getDefaultAdapter() in scanPrint and printData; stopScan
     * uses whatever scanPrint last stored, so it is null if no scan ran.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private ReactApplicationContext context;

    /**
     * Request code for the enable-Bluetooth prompt that scanPrint starts when the adapter is off.
     */
    public static final int REQUEST_ENABLE_BT = 2;

    private String uuid_service = "00010003-89BD-43C8-9231-40F6E305F96D";
    /**
     * Lazily built singleton, created under the class lock in getInstance.
     */
    private static SppUtils sppUtil = null;

    /**
     * Set true by the ACL connected broadcast of any device, not only the printer; cleared when
     * the adapter starts turning on, when the printer disconnects and in disconnectPrinter.
     */
    private static Boolean blueConnect = false;

    /**
     * Address of the printer used by printData; null or an empty string means no printer is
     * recorded. The status receiver compares disconnect broadcasts against it.
     */
    private static String lastConnectDeviceUdid;

    /**
     * Output stream of the socket below, cached across printData calls and closed and nulled only
     * by disconnectPrinter.
     */
    private static OutputStream os = null;
    private static BluetoothSocket socket = null;

    /**
     * Keeps the discovery receiver from being registered twice: scanPrint sets it, and stopScan
     * clears it and only then unregisters.
     */
    private static boolean startScanStatus = false;

    private SppUtils(ReactApplicationContext context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later calls return the same instance and ignore their
     * argument. The status receiver is registered on the application, which outlives any activity.
     */
    public static SppUtils getInstance(ReactApplicationContext context) {
        if (sppUtil == null) {
            synchronized (SppUtils.class) {
                if (sppUtil == null) {
                    sppUtil = new SppUtils(context);

                    // 注册蓝牙状态广播
                    IntentFilter filter = new IntentFilter();

                    // 蓝牙状态变化的广播
                    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                    // 已断开连接的广播
                    filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                    filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    context.getApplicationContext().registerReceiver(blueToothStatusReceiver, filter);
                }
            }
        }
        return sppUtil;
    }

    public void scanPrint() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);// 找到设备
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 搜索结束
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);// 名称改变
        // 注册广播
        if (!startScanStatus) {
            // Registration happens before the adapter checks, so after a call on a device with no
            // adapter or with Bluetooth off the receiver is still registered and stopScan is
            // needed to remove it.
            context.getCurrentActivity().registerReceiver(mFindBlueToothReceiver, filter);
            startScanStatus = true;
        }
        // 初始化本地蓝牙适配器
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // With no adapter it only shows a toast; with Bluetooth off it only asks the user to
        // enable it and starts no discovery, so scanPrint has to run again once the adapter is on
        // before devices are reported.
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            // 请求打开蓝牙
            Intent intent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.getCurrentActivity().startActivityForResult(intent, REQUEST_ENABLE_BT);
        } else {
            // 扫描设备
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Only onScaningBle is called in this class, from the discovery receiver; with no listener
     * set, found devices are only logged.
     */
    private OnBleListener listener;

    public void setOnBleListener(OnBleListener listener) {
        this.listener = listener;
    }

    /**
     * 连接状态监听
     */
    private static final BroadcastReceiver blueToothStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: // 蓝牙打开关闭事件
                    // A missing EXTRA_STATE defaults to 0, which matches none of the four cases,
                    // so no toast is shown.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:// 打开
                            Toast.makeText(context, "蓝牙已经打开", Toast.LENGTH_SHORT).show();
                            break;
                        case BluetoothAdapter.STATE_OFF:// 关闭
                            Toast.makeText(context, "蓝牙已经关闭", Toast.LENGTH_SHORT).show();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            blueConnect = false;
                            Toast.makeText(context, "蓝牙正在打开", Toast.LENGTH_SHORT).show();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Toast.makeText(context, "蓝牙正在关闭", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                    // 断开连接
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                    // A disconnect of the printer clears the cached socket and stream, so the next
                    // printData reconnects from scratch; other devices leave them alone.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A broadcast without a device is treated like a disconnect of the recorded
                    // printer.
                    if (device != null && !device.getAddress().equals(lastConnectDeviceUdid)) {
                        break;
                    }
                    blueConnect = false;
                    lastConnectDeviceUdid = "";
                    disconnectPrinter();
                    break;
                }
                // The ACL connection of any device sets the flag, including devices other than the
                // printer.
                case BluetoothDevice.ACTION_ACL_CONNECTED: // 连接
                    blueConnect = true;
                    Toast.makeText(context, "蓝牙设备已连接", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Does nothing unless scanPrint registered the receiver. The receiver is unregistered from the
     * current activity, which has to be the same activity scanPrint used, because Android throws
     * when a receiver is unregistered from a context it was not registered on.
     */
    public void stopScan() {
        // 停止扫描设备
        if (startScanStatus) {
            startScanStatus = false;
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }
            if (mFindBlueToothReceiver != null && context != null) {
                context.getCurrentActivity().unregisterReceiver(mFindBlueToothReceiver);
            }
        }
    }

    // 搜索到设备广播接收
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        // Only ACTION_FOUND reaches the listener; the other registered actions pass through
        // without effect.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 当设备一个设备被找到
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从Intent中获取设备对象
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i("getAddress", device.getAddress());
                if (listener != null) {
                    listener.onScaningBle(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
            }
        }
    };

    /**
     * Builds an unconnected RFCOMM socket for SPP_UUID: the unauthenticated variant on API 10 and
     * above, the secure one below. If that throws IOException, it falls back to the hidden
     * createRfcommSocket(int) through reflection, and if reflection also fails it returns null.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private BluetoothSocket createSocket(BluetoothDevice device) {
        BluetoothSocket socket = null;
        UUID uuid = UUID.fromString(SPP_UUID);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
            } else {
                socket = device.createRfcommSocketToServiceRecord(uuid);
            }
        } catch (IOException e) {
            try {
                // 通过反射在通道1上创建连接
                Method m = device.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
                socket = (BluetoothSocket) m.invoke(device, 1);
            } catch (Exception e1) {
                return null;
            }
        }
        return socket;
    }

    /**
     * 向打印机发送打印指令
     *
     * @throws Exception
     */
    public boolean printData(String deviceId, String initCmd, String content, String endCmd,
            List<ImageCmd> imageCmds, List<ReverseCmd> reverseCmds) throws Exception {
        Log.i("printd-printData", "printData");
        // If Bluetooth is off, it is switched on without asking the user, followed by a fixed 1 s
        // wait.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
            Thread.sleep(1000);
        }
        // Switching to a different printer closes the old socket and stream first and waits 2 s,
        // so the socket check below creates a new socket for deviceId; the same printer keeps its
        // open socket.
        if (lastConnectDeviceUdid != null && !lastConnectDeviceUdid.isEmpty()) {
            String lastUdid = new String(lastConnectDeviceUdid);
            String deviceIdStr = new String(deviceId);
            if (!TextUtils.isEmpty(lastUdid) && !lastUdid.equals(deviceIdStr)) {
                Log.i("printd-lastUdid", "lastUdid");
                disconnectPrinter();
                Thread.sleep(2000);
            }
        }
        // getRemoteDevice only builds a device object for the address; no connection is made here.
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceId);
        // Recorded before connecting; a failed connect clears it again, with the socket.
        lastConnectDeviceUdid = deviceId;
        // The socket persists across calls and is recreated only after disconnectPrinter sets it
        // to null, as a failed connect does.
        if (socket == null) {
            // Exceptions from createSocket are ignored; a null socket then fails in the connect
            // block below, which disconnects and returns false.
            try {
                socket = createSocket(device);
            } catch (Exception e) {
            }
        }
        // Only an unconnected socket is connected; any failure closes everything through
        // disconnectPrinter, which also clears the recorded address, and the call reports false.
        try {
            if (!socket.isConnected()) {
                socket.connect();
            }
        } catch (Exception e) {
            disconnectPrinter();
            return false;
        }
        // A 100 ms pause separates connecting from taking the stream; an interrupt only cuts it
        // short.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        // The stream is taken once per socket and cached in the static field; disconnectPrinter
        // nulls both together.
        if (os == null) {
            os = socket.getOutputStream();
        }
        if (os != null) {
            // An empty init command returns false after the connection is made, leaving the socket
            // and stream open for the next call.
            if (TextUtils.isEmpty(initCmd)) {
                return false;
            }
            // 写入初始化指令
            os.write(initCmd.getBytes("GBK"));
            os.flush();
            // Only image commands of type 274 are printed and any other type is skipped;
            // printByBmp draws and writes each one, and its errors do not stop the job.
            if (imageCmds != null && imageCmds.size() > 0) {
                for (ImageCmd imageCmd : imageCmds) {
                    if (274 == imageCmd.getType()) {
                        printByBmp(device, os, imageCmd);
                    }
                }
            }
            // Unlike imageCmds, this list is iterated without a null check, so an empty list, not
            // null, is needed when there is no reversed text.
            for (ReverseCmd reverseCmd : reverseCmds) {
                // White-on-black text, after the images and before the text.
                String padding = reverseCmd.getPadding();
                // A padding string such as "10,5,10,5" becomes left, top, right and bottom; an
                // empty one gives no padding.
                Bitmap bitmap = drawReverseText(reverseCmd.getText(), reverseCmd.getTextsize(),
                        TextUtils.isEmpty(padding) ? null : padding.split(","));
                BitmapUtils.printImage(device, os, reverseCmd.getCmd(), bitmap, true);
            }
            // Content is written in slices of at most 256 characters: a length of 600 gives
            // 600/256 = 2 with a remainder, so 3 pages, [0,256), [256,512) and [512,600); an empty
            // string writes nothing.
            int length = content.length();
            int pageSize = 256;
            int pages = (length % pageSize == 0) ? (length / pageSize) : (length / pageSize + 1);
            for (int i = 0; i < pages; i++) {
                String text = content.substring(i * pageSize, (i + 1) * pageSize > length ? length : (i + 1) * pageSize);
                os.write(text.getBytes("GBK"));
            }
            os.flush();
            Log.i("tag", "=========指令写入成功========");
            // The end command is sent after the content is flushed, and a 600 ms wait comes before
            // the true result.
            os.write(endCmd.getBytes("GBK"));
            os.flush();
            Thread.sleep(600);
            return true;
        }
        return false;
    }

    /**
     * A null command, an empty command or an empty url returns without error. The url is rendered
     * by BitmapUtils.drawWaterText with 200, converted with convertToBMW and written with the
     * command; an IOException is only printed, so the caller goes on with the next image.
     */
    private void printByBmp(BluetoothDevice device, OutputStream os, ImageCmd imageCmd) {
        if (imageCmd == null || TextUtils.isEmpty(imageCmd.getCmd()) || TextUtils.isEmpty(imageCmd.getUrl())) {
            return;
        }
        try {
            Bitmap bitmap = BitmapUtils.drawWaterText(imageCmd.getUrl(), 200);
            bitmap = BitmapUtils.convertToBMW(bitmap);
            BitmapUtils.printImage(device, os, imageCmd.getCmd(), bitmap, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders text as white, bold, left-aligned lines on a black RGB_565 bitmap. Padding needs at
     * least four parts, otherwise all four stay 0; a non-numeric part throws
     * NumberFormatException.
     */
    private Bitmap drawReverseText(String text, int textSize, String[] paddings) {
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        if (paddings != null && paddings.length >= 4) {
            paddingLeft = TextUtils.isEmpty(paddings[0]) ? 0 : Integer.parseInt(paddings[0]);
            paddingTop = TextUtils.isEmpty(paddings[1]) ? 0 : Integer.parseInt(paddings[1]);
            paddingRight = TextUtils.isEmpty(paddings[2]) ? 0 : Integer.parseInt(paddings[2]);
            paddingBottom = TextUtils.isEmpty(paddings[3]) ? 0 : Integer.parseInt(paddings[3]);
        }
        String[] targetTexts = null;
        if (!TextUtils.isEmpty(text)) {
            // Lines break at real newlines and at a literal backslash followed by n, so "A\nB" in
            // either form gives lines A and B.
            String regex = "(\\n)|(\\\\)+n+|(\\n)+";
            targetTexts = text.split(regex);
        }
        // Null or empty text gives a null bitmap.
        if (targetTexts == null || targetTexts.length <= 0) {
            return null;
        }
        int textMaxLength = 0;
        for (String targetText : targetTexts) {
            if (targetText.length() > textMaxLength) {
                textMaxLength = targetText.length();
            }
        }
        // Each character gets textSize pixels of width and each line textSize pixels of height:
        // lines "ab" and "abcd" at size 24 with padding 10,5,10,5 give 4*24+10+10 = 116 by
        // 24*2+5+5 = 58.
        int bitmapWidth = textMaxLength * textSize + paddingLeft + paddingRight;
        int bitmapHeight = textSize * targetTexts.length + paddingTop + paddingBottom;
        Bitmap textBit = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(textBit);
        // 做底色
        canvas.drawColor(Color.BLACK);
        Paint textPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        textPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int j = 0;
        for (int i = 0; i < targetTexts.length; i++) {
            // The baseline is moved down by the font's negative top metric, so line j's top edge
            // sits at j*textSize; paddingLeft sets the x position.
            canvas.drawText(targetTexts[i], paddingLeft, j * textSize - textPaint.getFontMetrics().top, textPaint);
            canvas.save();
            j++;
        }
        canvas.restore();
        return textBit;
    }

    /**
     * 断开连接
     */
    public static boolean disconnectPrinter() {
        Log.i("print-cancel", "disconnectPrinter");
        // The flags are cleared first, so even a failed close leaves no printer recorded.
        try {
            blueConnect = false;
            lastConnectDeviceUdid = "";
            // Waits 500 ms only when a socket exists, then closes the stream before the socket.
            if (socket != null) {
                Thread.sleep(500);
            }
            if (os != null) {
                os.close();
                os = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            // If a close throws, false is returned and the field being closed, and any after it,
            // stay non-null, so printData reuses them.
            return false;
        }
        return true;
    }

    /**
     * Implementers have to provide all six callbacks.
     */
    public interface OnBleListener {
        /**
         * 扫描到设备
         *
         * @param device BluetoothDevice
         */
        void onScaningBle(BluetoothDevice device);

        /**
         * 接收到数据
         *
         * @param data 数据
         */
        void onReceiveData(String data);

        /**
         * 已连接
         * 
         * @param distributorDevice
         */
        void onConnected(BluetoothDevice distributorDevice);

        /**
         * 已重建立连接
         */
        void onResetConnect();

        /**
         * 请求连接超时
         */
        void onTimeOutReturn();

        /**
         * 设备断开连接
         */
        void onDisConnected();

    }
}
