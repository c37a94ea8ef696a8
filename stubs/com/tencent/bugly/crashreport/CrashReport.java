/*
 * Stand-in for the Bugly crash report SDK, whose service sends to vendor servers these machines
 * cannot reach. It logs that it was started.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "init " + appId);
    }
}
