/*
 * Custom permission names, each prefixed with this app's package, kept as constants in a nested
 * permission class so they read as Manifest.permission.NAME.
 */
package com.melreno.apackage;

/**
 * 类<code>Manifest</code> 主要用于处理自定义权限申明时需要的变量
 */
public final class Manifest {
    /**
     * Inside this package an unqualified Manifest means this class, so android.Manifest must be
     * written out in full there.
     */
    public static final class permission {
        /**
         * 开屏广告的权限
         */
        public static final String TT_PANGOLIN = "com.melreno.apackage.openadsdk.permission.TT_PANGOLIN";
        public static final String KW_SDK_BROADCAST = "com.melreno.apackage.permission.KW_SDK_BROADCAST";
        public static final String PROCESS_PUSH_MSG = "com.melreno.apackage.permission.PROCESS_PUSH_MSG";
        public static final String JPUSH_MESSAGE = "com.melreno.apackage.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.melreno.apackage.permission.MIPUSH_RECEIVE";
        public static final String PUSH_WRITE_PROVIDER = "com.melreno.apackage.permission.PUSH_WRITE_PROVIDER"; //华为角标所需权限
        public static final String PUSH_PROVIDER = "com.melreno.apackage.permission.PUSH_PROVIDER"; //华为角标所需权限
    }
}
