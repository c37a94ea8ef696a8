/*
 * Holds shared constants: an intent action string for a USB permission request and integer codes
 * for connection, request and error cases.
 */
package com.melreno.apackage.utils;

public class Constant {
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    public static final int CONN_PRINTER = 0x12;
    public static final int REQUEST_CODE = 0x04;
    public static final int CONN_STATE_DISCONN = 0x007;
    public static final int PRINTER_COMMAND_ERROR = 0x008;


}
