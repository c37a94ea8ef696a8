/*
 * Exposes ZBarView to JS as the native component "ZBarView", building one per JS instance with the
 * themed context. The ReactContext constructor argument is unused, and no props exist.
 */
package com.melreno.apackage.react.managers;

import com.melreno.apackage.react.views.ZBarView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import javax.annotation.Nonnull;

public class ZBarViewManager extends SimpleViewManager<ZBarView> {
    public ZBarViewManager(ReactContext reactContext) {
    }

    @Nonnull
    @Override
    public String getName() {
        return "ZBarView";
    }

    @Nonnull
    @Override
    protected ZBarView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new ZBarView(reactContext);
    }
}
