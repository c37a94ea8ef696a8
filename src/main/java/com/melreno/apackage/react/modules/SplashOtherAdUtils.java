/*
 * Registers a React Native module named SplashOtherAdUtils whose show and hide methods pass the
 * current activity to SplashOtherAd.
 */
package com.melreno.apackage.react.modules;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashOtherAdUtils extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public SplashOtherAdUtils(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @ReactMethod
    public void show(String podId) {
        // getCurrentActivity can be null when no activity is in the foreground; SplashOtherAd then
        // returns without showing.
        SplashOtherAd.show(reactContext.getCurrentActivity(), reactContext, podId);
    }

    @ReactMethod
    public void test(String msg) {
        Log.i("test-ad", msg);
    }


    @ReactMethod
    public void hide() {
        Log.i("SplashOtherAdUtils", "关闭回调数据");
        // With a null current activity, hide falls back to the activity stored by the last show.
        SplashOtherAd.hide(reactContext.getCurrentActivity());

    }

    @Override
    public String getName() {
        return "SplashOtherAdUtils";
    }
}
