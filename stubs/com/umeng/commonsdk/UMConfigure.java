/*
 * Stand-in for the Umeng push and analytics SDK, whose service sends to vendor servers these
 * machines cannot reach. It keeps and logs what the app hands it, so a run can play the service.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "logEnabled " + enabled);
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit " + appKey + " " + channel);
    }

    /**
     * deviceType and pushSecret are ignored here, whereas the SDK uses both.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + appKey + " " + channel);
    }
}
