/*
 * Exposes ScanView to JS as the native component "ScanView", building one per JS instance with the
 * themed context. The ReactContext constructor argument is unused, and no props exist.
 */
package com.melreno.apackage.react.managers;

import com.melreno.apackage.react.views.ScanView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import javax.annotation.Nonnull;

public class ScanViewManager extends SimpleViewManager<ScanView> {
    public ScanViewManager(ReactContext reactContext) {
    }

    @Nonnull
    @Override
    public String getName() {
        return "ScanView";
    }

    @Nonnull
    @Override
    protected ScanView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new ScanView(reactContext);
    }
}
