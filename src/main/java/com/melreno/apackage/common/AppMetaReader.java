/*
 * Loads the application's manifest meta-data once through initAll and serves string values from
 * it.
 */
package com.melreno.apackage.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 节点下配置的 meta-data
 */
public class AppMetaReader {
    /**
     * Starts empty, so getValue called before initAll, or after a failed lookup, returns null
     * instead of failing.
     */
    private static Bundle metaData = new Bundle();

    public static void initAll(Application application) {
        try {
            ApplicationInfo applicationInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                metaData = applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取失败将返回 null
     */
    public static String getValue(String key) {
        // Null for a missing key, and also for a value that is not a string.
        return metaData.getString(key);
    }
}
