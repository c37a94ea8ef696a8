/*
 * Bridges JavaScript to RewardAd as a native module: show passes the current activity, the React
 * context and a placement id; hide passes the current activity; test only logs the id.
 */
package com.melreno.apackage.react.modules;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RewardAdUtils extends ReactContextBaseJavaModule {
    public RewardAdUtils(ReactApplicationContext context){
        super(context);
        this.reactContext = context;
    }
    ReactApplicationContext reactContext;
    @ReactMethod
    public void show(String posId){
        // If no activity is current, RewardAd.showAd receives null and returns without showing
        // anything.
        RewardAd.show(reactContext.getCurrentActivity(), reactContext, posId);
    }
    @ReactMethod
    public void test(String posId) {
        Log.i("test-ad", posId);
    }
    @ReactMethod
    public void hide(){
        Log.i("RewardAdhAdUtils", "关闭回调数据");
        RewardAd.hide(reactContext.getCurrentActivity());
    }



    @Override
    public String getName() {
        return "RewardAdUtils";
    }
}
