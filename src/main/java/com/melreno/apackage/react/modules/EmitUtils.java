/*
 * Static helpers send named events to JS through RCTDeviceEventEmitter; sendEvent is the
 * WritableMap form of sendEmit. The React context is looked up again on every send, from
 * MainApplication's ReactNativeHost. When there is no instance or context yet, the event is logged
 * and dropped, not queued.
 */
package com.melreno.apackage.react.modules;

import android.content.Context;
import android.util.Log;

import com.melreno.apackage.MainApplication;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nonnull;

/**
 * Sends device events to JS. The React context is taken from the application's host, so events
 * reach JS even before JS has looked this module up.
 */
public class EmitUtils extends ReactContextBaseJavaModule {
    public EmitUtils(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void sendEmit(String eventName, Object params) {
        ReactContext reactContext = currentReactContext();
        if (reactContext == null) {
            Log.w("EmitUtils", "no React context, dropped " + eventName);
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public static void sendEvent(String eventName, WritableMap params) {
        sendEmit(eventName, params);
    }

    private static ReactContext currentReactContext() {
        Context context = MainApplication.getContext();
        // An application that is not a ReactApplication has no host to read, so nothing is sent.
        if (!(context instanceof ReactApplication)) {
            return null;
        }
        ReactNativeHost host = ((ReactApplication) context).getReactNativeHost();
        // hasInstance is checked first so that a send never creates the React instance as a side
        // effect. The current context stays null until that instance has finished loading.
        return host.hasInstance() ? host.getReactInstanceManager().getCurrentReactContext() : null;
    }

    @Nonnull
    @Override
    public String getName() {
        return "EmitUtils";
    }
}
