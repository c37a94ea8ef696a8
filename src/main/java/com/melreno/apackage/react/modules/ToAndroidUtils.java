/*
 * Registers a React Native module named ToAndroidUtils whose initSDK starts the BeiZis ad SDK with
 * an app id from JS. The SDK must be started before SplashOtherAd can load ads. Initialisation is
 * posted to the main thread, and the SDK gets a controller that permits every device data source
 * it asks about.
 */
package com.melreno.apackage.react.modules;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZis;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

public class ToAndroidUtils extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;
    public ToAndroidUtils(@Nonnull ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    @Nonnull
    @Override
    public String getName() {
        return "ToAndroidUtils";
    }

    public Boolean boardcastStatus = false;
    public BroadcastReceiver mReceiver = null;

    // 初始化sdk
    @ReactMethod
    public void initSDK(final String appId) {
        Log.i("initSdk", appId);
        // React methods run off the UI thread, so the init call is posted to the main looper and
        // runs after initSDK has already returned to JS.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the posted task runs, not when initSDK is called, and
                // it can be null if no activity is in the foreground then.
                BeiZis.init(reactContext.getCurrentActivity(), appId, new BeiZiCustomController() {

                    // Each of these five checks returns true, so the SDK is allowed to use
                    // location, Wi-Fi state, phone state, OAID and GAID.
                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseGaid() {
                        return true;
                    }
                });
            }

        });

    }
}
