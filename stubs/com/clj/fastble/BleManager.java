/*
 * Stand-in for FastBle's BleManager (com.clj.fastble, not served): init, connect, disconnect and
 * isConnected, handed on to Android's BluetoothAdapter, BluetoothDevice.connectGatt and
 * BluetoothGatt. As in the library, a connection succeeds once the services are discovered, fails
 * when the link drops while connecting or after 10 s, and every outcome reaches the
 * BleGattCallback on the main thread.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.HashMap;
import java.util.Map;

public class BleManager {
    private static final long CONNECT_OVER_TIME = 10000;

    private Application context;
    /** The newest link to each address. */
    private final Map<String, Link> links = new HashMap<>();

    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Only the first call counts. */
    public void init(Application app) {
        if (context == null && app != null) {
            context = app;
        }
    }

    /** Android's adapter once init has been called, else null. */
    private BluetoothAdapter getBluetoothAdapter() {
        return context == null ? null : BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothGatt connect(String mac, BleGattCallback bleGattCallback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // The failure carries a null device here, where FastBle hands onConnectFail the
            // BleDevice built from the address.
            bleGattCallback.onConnectFail(null, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        BleDevice bleDevice = new BleDevice(bluetoothAdapter.getRemoteDevice(mac));
        Link link = new Link(bleDevice, bleGattCallback);
        links.put(bleDevice.getMac(), link);
        bleGattCallback.onStartConnect();
        link.gatt = bleDevice.getDevice().connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE);
        if (link.gatt == null) {
            link.fail(new BleException(BleException.ERROR_CODE_OTHER, "GATT connect exception occurred!"));
        } else {
            link.handler.postDelayed(link.timeout, CONNECT_OVER_TIME);
        }
        return link.gatt;
    }

    /** The outcome comes back as onDisConnected(true, ...) when the link goes down. */
    public void disconnect(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link != null && link.gatt != null) {
            link.activeDisconnect = true;
            link.gatt.disconnect();
        }
    }

    public boolean isConnected(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        return link != null && link.state == STATE_CONNECTED;
    }

    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_ENDED = 3;

    /** One connection: Android's GATT callbacks come in here and are handled on the main thread. */
    private class Link extends android.bluetooth.BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        BluetoothGatt gatt;
        int state = STATE_CONNECTING;
        boolean activeDisconnect;

        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (state == STATE_CONNECTING) {
                    fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                }
            }
        };

        Link(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED && state == STATE_CONNECTING) {
                        if (!gatt.discoverServices()) {
                            fail(new BleException(BleException.ERROR_CODE_OTHER, "GATT discover services exception occurred!"));
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (state == STATE_CONNECTING) {
                            fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                        } else if (state == STATE_CONNECTED) {
                            end();
                            callback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != STATE_CONNECTING) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        state = STATE_CONNECTED;
                        handler.removeCallbacks(timeout);
                        callback.onConnectSuccess(bleDevice, gatt, status);
                    } else {
                        fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }

        void fail(BleException exception) {
            if (gatt != null) {
                gatt.disconnect();
            }
            end();
            callback.onConnectFail(bleDevice, exception);
        }

        /** Closes the GATT client and forgets the link. */
        void end() {
            state = STATE_ENDED;
            handler.removeCallbacks(timeout);
            if (gatt != null) {
                gatt.close();
            }
            if (links.get(bleDevice.getMac()) == this) {
                links.remove(bleDevice.getMac());
            }
        }
    }
}
