/*
 * Thin wrappers over android.util.Log that forward a message at the chosen level only while the
 * shared static switch is on. Overloads without a tag use the fixed TAG, and the others pass the
 * caller's tag straight through.
 */
package com.melreno.apackage.utils;

import android.util.Log;

/**
 * 调试用Log
 *
 */
public class LogUtil {
    private static final String TAG = "##PANDA##";
    /**
     * Global switch read by every method. It starts true, so logging stays on until setShow(false)
     * is called, and a change applies to all callers at once.
     */
    private static boolean isShow = true;

    public static boolean isShow() {
        return isShow;
    }

    public static void setShow(boolean isShow) {
        LogUtil.isShow = isShow;
    }

    public static void i(String tag, String msg) {
        if (isShow) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isShow) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isShow) {
            Log.e(tag, msg);
        }
    }

    /**
     * Always logs at error level under the literal tag "all", whatever the message's importance.
     */
    public static void all(String msg) {
        if (isShow) {
            Log.e("all", msg);
        }
    }

    public static void i(String msg) {
        if (isShow) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isShow) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isShow) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (isShow) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isShow) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isShow) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg, Exception ex) {
        if (isShow) {
            Log.w(tag, msg, ex);
        }
    }

    public static void v(String tag, String msg) {
        if (isShow) {
            Log.v(tag, msg);
        }
    }

}
