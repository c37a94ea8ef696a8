/*
 * Both stages use the same app key and take the build flavor as their channel, so they report
 * under one channel. init also adds the phone device type and the message secret.
 */
package com.melreno.apackage.push;

import android.content.Context;

import com.melreno.apackage.BuildConfig;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟推送初始化：先预初始化，用户同意隐私协议后再正式初始化
 */
public class PushHelper {
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /**
     * 预初始化，不采集设备信息
     */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, APP_KEY, BuildConfig.FLAVOR);
    }

    /**
     * 正式初始化，可在子线程中调用
     */
    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
    }
}
