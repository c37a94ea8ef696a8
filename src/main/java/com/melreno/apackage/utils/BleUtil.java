/*
 * Two fields hold the connection state: currentLink marks the connect attempt that still counts,
 * and bleDevice holds the printer that attempt brought up. connectBle installs a new callback as
 * currentLink before it drops the old printer and calls FastBle's connect. Events from any older
 * callback therefore fail the this == currentLink test and are ignored, and a late success from
 * one is disconnected at once. Every outcome passes through report, which posts it to the main
 * looper. BleManager is initialized once, when the first getInstance builds the singleton.
 */
package com.melreno.apackage.utils;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Keeps one BLE printer connected through FastBle's BleManager. Outcomes reach the listener on the
 * main thread, and the listener is read when they are delivered, so one set right after
 * connectBle or disConnect still receives them. Within this class only onConnected and
 * onDisConnected are invoked.
 */
public class BleUtil {
    private static final String TAG = "BleUtil";

    private static BleUtil bleUtil = null;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnBleListener listener;

    /**
     * The callback of the newest connection; outcomes of any earlier one are not reported.
     */
    private BleGattCallback currentLink;

    /**
     * The connected printer, null while none is.
     */
    private BleDevice bleDevice;

    private BleUtil(Context context) {
        BleManager.getInstance().init((Application) context.getApplicationContext());
    }

    public static BleUtil getInstance(Context context) {
        if (bleUtil == null) {
            synchronized (BleUtil.class) {
                if (bleUtil == null) {
                    bleUtil = new BleUtil(context);
                }
            }
        }
        return bleUtil;
    }

    public void setOnBleListener(OnBleListener listener) {
        this.listener = listener;
    }

    /**
     * Connects the printer with this address (upper-case, as Android gives it). The printer
     * already connected is reported connected at once; any other one is disconnected first.
     */
    public void connectBle(String mac) {
        // checkBluetoothAddress accepts only the upper-case XX:XX:XX:XX:XX:XX form. Anything else
        // is reported as a disconnect and leaves the current connection untouched.
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            Log.w(TAG, "not a Bluetooth address: " + mac);
            report(null);
            return;
        }
        // Same address with the link still up: there is no reconnect, only a fresh onConnected.
        if (bleDevice != null && mac.equals(bleDevice.getMac()) && isConnected()) {
            report(bleDevice);
            return;
        }
        // Cleared first, so while the new link comes up isConnected is false and disConnect
        // abandons the attempt instead of disconnecting the old printer again.
        BleDevice previous = bleDevice;
        bleDevice = null;
        // Assigned before previous is disconnected, so the old link's onDisConnected finds itself
        // replaced and reports nothing.
        currentLink = new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
                Log.w(TAG, "connect failed: " + exception);
                // Only the newest attempt reports; a failure of a replaced attempt stays silent.
                if (this == currentLink) {
                    report(null);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                if (this == currentLink) {
                    // bleDevice is set only here, so it always belongs to the newest attempt.
                    bleDevice = device;
                    report(device);
                } else {
                    // A connection given up on (a newer one started, or disConnect while
                    // connecting) is dropped as soon as it comes up.
                    BleManager.getInstance().disconnect(device);
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                if (this == currentLink) {
                    // A drop of the connected printer clears it and reports a disconnect, whether
                    // disConnect asked for the drop or not.
                    bleDevice = null;
                    report(null);
                }
            }
        };
        if (previous != null) {
            BleManager.getInstance().disconnect(previous);
        }
        BleManager.getInstance().connect(mac, currentLink);
    }

    /**
     * A connected printer is reported by onDisConnected once its link is down. With none
     * connected, a connection still being made is given up and onDisConnected comes at once.
     */
    public void disConnect() {
        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
        } else {
            // Clearing currentLink means an attempt still in progress is disconnected in
            // onConnectSuccess, and its failure is ignored.
            currentLink = null;
            report(null);
        }
    }

    public boolean isConnected() {
        // Needs both the stored device and FastBle's own state: a device still held here but down
        // in FastBle counts as not connected.
        return bleDevice != null && BleManager.getInstance().isConnected(bleDevice);
    }

    /**
     * Connected to device, or disconnected when it is null.
     */
    private void report(final BleDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An outcome that finds no listener at delivery is dropped and not replayed later.
                if (listener == null) {
                    return;
                }
                if (device != null) {
                    listener.onConnected(device);
                } else {
                    listener.onDisConnected();
                }
            }
        });
    }

    public interface OnBleListener {
        /**
         * 扫描到设备
         *
         * @param bleDevice BleDevice
         */
        void onScaningBle(BleDevice bleDevice);

        /**
         * 接收到数据
         *
         * @param data 数据
         */
        void onReceiveData(String data);

        /**
         * 已连接
         *
         * @param bleDevice
         */
        void onConnected(BleDevice bleDevice);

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
