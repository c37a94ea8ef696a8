/*
 * Registers a React Native module named UserInfoUtils that stores values from JS through the
 * PreferenceUtils singleton and reads back the splash-open count. Most methods pass their argument
 * straight to the matching PreferenceUtils setter. setOpenSplashDate is the exception: it ignores
 * its argument and stores tomorrow's date instead. getOpenSplashCount is the only method here that
 * resolves its promise, so it is the one JS can await for a value.
 */
package com.melreno.apackage.react.modules;

import android.content.Context;
import android.util.Log;

import com.melreno.apackage.utils.DateUtil;
import com.melreno.apackage.utils.PreferenceUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nonnull;

public class UserInfoUtils extends ReactContextBaseJavaModule {
    Context context;
    ReactApplicationContext reactContext;

    public UserInfoUtils(@Nonnull ReactApplicationContext context) {
        super(context);
        this.context = context;
        this.reactContext = context;
    }

    @Nonnull
    @Override
    public String getName() {
        return "UserInfoUtils";
    }

    @ReactMethod
    public void updateUserInfo(ReadableMap data,Promise promise){
        // The whole map is passed on, and PreferenceUtils decides which keys it reads from it.
        PreferenceUtils.getInstance(reactContext).updateInfo(data);
    }

    @ReactMethod
    public void setInputGoodsImage(String data,Promise promise){
        PreferenceUtils.getInstance(reactContext).setInputGoodsImage(data);
    }

    @ReactMethod
    public void setImageType(String imageType,Promise promise){
        PreferenceUtils.getInstance(reactContext).setImageType(imageType);
    }

    @ReactMethod
    public void setSplashURL(String url,Promise promise){
        PreferenceUtils.getInstance(reactContext).setSplashURL(url);
    }

    //隐私弹窗
    @ReactMethod
    public void setPrivaryModal(String prvivary,Promise promise){
        PreferenceUtils.getInstance(reactContext).setPrivaryModal(prvivary);
        Log.i("mainAppliction","setPrivaryModal"+prvivary);

    }
    @ReactMethod
    public void setOpenSplashCount(String count,Promise promise){
        // The count is stored as the string JS sent; any parsing is left to PreferenceUtils.
        PreferenceUtils.getInstance(reactContext).setOpenSplashCount(count);
    }

    @ReactMethod
    public void setOpenSplashStatus(String status,Promise promise){
        PreferenceUtils.getInstance(reactContext).setOpenSplashStatus(status);
    }


    @ReactMethod
    public void setOpenSplashDate(String data,Promise promise){

        // Stores tomorrow's date, the end of the splash cycle that getOpenSplashCount checks.
        String tomorrow = DateUtil.getTomorrowFormatH();
        // The data argument has no effect on what is stored.
        PreferenceUtils.getInstance(reactContext).setOpenSplashDate(tomorrow);
    }


    @ReactMethod
    public void getOpenSplashCount(Promise promise){
        // Resolves with exactly what PreferenceUtils returns for the stored count, with no
        // conversion.
        promise.resolve(PreferenceUtils.getInstance(reactContext).getOpenSplashCount());
    }

}
