/*
 * Stand-in for FastBle's BleDevice (com.clj.fastble, not served): the Bluetooth device a
 * connection is made to, with the members BleUtil and the BleManager stand-in call.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice mDevice;

    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getMac() {
        return mDevice != null ? mDevice.getAddress() : null;
    }
}
