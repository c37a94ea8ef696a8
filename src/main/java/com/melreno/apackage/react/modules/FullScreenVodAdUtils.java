package com.melreno.apackage.react.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * React module "FullScreenVodAdUtils", registered for the full-screen video ad. JS calls no
 * method on it yet.
 */
public class FullScreenVodAdUtils extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public FullScreenVodAdUtils(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    @Override
    public String getName() {
        return "FullScreenVodAdUtils";
    }
}
