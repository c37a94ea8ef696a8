/*
 * Exposes ScanHhView to JS as the native component "ScanHhView", building one per JS instance with
 * the themed context. The constructor's ReactContext argument is ignored, and no props are
 * declared.
 */
package com.melreno.apackage.react.managers;

import com.melreno.apackage.react.views.ScanHhView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import javax.annotation.Nonnull;

public class ScanViewHhManager extends SimpleViewManager<ScanHhView> {
    public ScanViewHhManager(ReactContext reactContext) {
    }

    @Nonnull
    @Override
    public String getName() {
        return "ScanHhView";
    }

    @Nonnull
    @Override
    protected ScanHhView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new ScanHhView(reactContext);
    }
}
