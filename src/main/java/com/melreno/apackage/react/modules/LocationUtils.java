/*
 * React Native module "LocationUtils" that gets one location fix through TencentLocationManager
 * and resolves the JS promise with "lat" and "lng" strings. getLocation stores the promise in a
 * field, builds the request and registers this module as the listener. Either the first callback
 * or a registration error resolves that promise and removes the updates through onDestroy, so each
 * call yields one result. Failures resolve with "0" and "0" instead of rejecting.
 */
package com.melreno.apackage.react.modules;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import javax.annotation.Nonnull;

public class LocationUtils extends ReactContextBaseJavaModule implements TencentLocationListener {
    Context context;
    ReactApplicationContext reactContext;
    /**
     * Only the most recent getLocation promise is kept; a second call before a result arrives
     * replaces the first.
     */
    Promise promise;

    public LocationUtils(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "LocationUtils";
    }

    @ReactMethod
    public void getLocation(ReadableMap readableMap, Promise promise) {
        this.promise = promise;
        TencentLocationRequest locationRequest = TencentLocationRequest.create();
        // The interval is 20 * 1000 = 20000 ms; request level 3 is passed through as is, and
        // cached fixes are allowed.
        locationRequest.setInterval(20 * 1000).setRequestLevel(3) //设置请求级别
                .setAllowCache(true); //设置允许使用缓存定位结果
        init(locationRequest);
    }

    public void init(TencentLocationRequest request) {
        //声明LocationManager
        TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
        int error = locationManager.requestLocationUpdates(request, this);
        // A non-zero code from requestLocationUpdates means registration failed and no callback
        // will arrive, so the promise is resolved here with "0" and "0".
        if (error == 0) {
            Log.v("this", "注册位置监听器成功！");

        } else {
            Log.v("this", "注册位置监听器失败！");
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("lat", "0");
            writableMap.putString("lng", "0");
            onDestroy();
            promise.resolve(writableMap);
        }
    }

    /**
     * 定位请求回调结果：成功时返回经纬度，失败时返回 0,0，并停止定位监听
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            Log.v("this", "定位成功！");
            if (tencentLocation != null) {
                // String.valueOf gives the decimal text of each coordinate, e.g. 39.9 becomes
                // "39.9".
                String lat = String.valueOf(tencentLocation.getLatitude());
                String lng = String.valueOf(tencentLocation.getLongitude());
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("lat", lat);
                writableMap.putString("lng", lng);
                // Removing updates before resolving stops the 20-second interval from sending
                // further callbacks after the promise is settled.
                onDestroy();
                promise.resolve(writableMap);
            }
        } else {
            Log.v("this", "定位失败！");
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("lat", "0");
            writableMap.putString("lng", "0");
            onDestroy();
            promise.resolve(writableMap);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * A plain method called from this class's own result paths, not a lifecycle override; it
     * unregisters this listener.
     */
    public void onDestroy() {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
        locationManager.removeUpdates(this);
    }

}
