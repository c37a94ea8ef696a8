/*
 * Registers a native module named "DeviceUtils". It declares no methods, so JS can look it up but
 * cannot call anything on it.
 */
package com.melreno.apackage.react.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

public class DeviceUtils extends ReactContextBaseJavaModule {
    public DeviceUtils(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "DeviceUtils";
    }
}
