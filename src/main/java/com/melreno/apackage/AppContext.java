/*
 * Application delegate loaded through Tinker: when the base context is attached it installs
 * MultiDex and then Tinker through Bugly's Beta, and keeps that base context in a static field.
 * getContext serves the stored context, or MainApplication's static context if attachment has not
 * happened yet; onCreate only defers to the superclass.
 */
package com.melreno.apackage;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.qiniu.android.storage.UploadManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

public class AppContext extends DefaultApplicationLike {

    private static String userId = "";
    private static boolean isPda = false;//是否是pda

    private static String latitude = "";//纬度
    private static String longitude = "";//经度

    private static int proxId = 0; // proxid标识
    private static String TMP_UID = "0";
    private static int SYS_PROXID = 46744;

    public static String deviceToken = "";//设备token 推送用
    private static int line = 1;//sip线路

    private static Context context;
    private static UploadManager uploadManager;

    /**
     * Returns null only if neither onBaseContextAttached here nor MainApplication.onCreate has run
     * yet, since both sources start out null.
     */
    public static Context getContext() {
        if (context == null) {
            return MainApplication.getContext();
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        Beta.installTinker(this);

        // Stored only after both installs return, so an exception from either leaves getContext on
        // the MainApplication fallback.
        context = base;
    }

    public AppContext(Application application, int tinkerFlags,
                      boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                      long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void initFactoryPushChannel() {
    }

}
