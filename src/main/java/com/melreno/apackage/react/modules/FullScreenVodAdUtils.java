/*
 * Registers a native module named "FullScreenVodAdUtils". It declares no methods, so JS can look
 * it up but cannot call anything on it.
 */
package com.melreno.apackage.react.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

public class FullScreenVodAdUtils extends ReactContextBaseJavaModule {
    public FullScreenVodAdUtils(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "FullScreenVodAdUtils";
    }
}
