/*
 * Singleton logging helper around android.util.Log whose debug flag is set only by the first
 * getInstance call; i, w and e write to Log with the given tag whatever isDebug holds.
 */
package com.melreno.apackage.utils.bmxbaidutts.utils;

import android.util.Log;

/*
 *************************************
 *日志小工具
 ************************************
 */
public class LogUtils {
    private static LogUtils instance;
    public   boolean isDebug = false;
    private LogUtils(boolean debug) {
        setDebug(debug);
    }
    public static LogUtils getInstance(boolean debug){
        if (instance == null) {
            synchronized (LogUtils.class) {
                if (instance == null) {
                    instance = new LogUtils(debug);
                }
            }
        }
        return instance;
    }

    private void setDebug(boolean debug){
        this.isDebug = debug;
    }


    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
