/*
 * Registers a React Native module named UmengEventClickUtils whose eventClick reports a custom
 * analytics event through MobclickAgent. It reads the event id from the map's "event" key and a
 * label from its "label" key.
 */
package com.melreno.apackage.react.modules;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;

import javax.annotation.Nonnull;

public class UmengEventClickUtils extends ReactContextBaseJavaModule {
    Context context;
    ReactApplicationContext reactContext;

    public UmengEventClickUtils(@Nonnull ReactApplicationContext context) {
        super(context);
        this.context = context;
        this.reactContext = context;
    }

    @Nonnull
    @Override
    public String getName() {
        return "UmengEventClickUtils";
    }

    @ReactMethod
    public void eventClick(ReadableMap data,Promise promise){
        // Both values are read before the try block, so problems reading the map are not caught by
        // it.
        String event = data.getString("event");
        String eventLabel = data.getString("label");
        Log.i("event",event);
        Log.i("event-label",eventLabel);

        // Any exception thrown by onEvent is caught and discarded, so a failed report never
        // reaches the bridge.
        try{
             MobclickAgent.onEvent(context, event, eventLabel);
        }catch (Exception e){

        }

    }

}
