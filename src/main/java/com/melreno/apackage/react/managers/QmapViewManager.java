/*
 * Registers the native view "QmapView" as an empty FrameLayout. The constructor accepts a context
 * but keeps nothing, and no props are declared, so JS gets a blank container.
 */
package com.melreno.apackage.react.managers;

import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import javax.annotation.Nonnull;

public class QmapViewManager extends SimpleViewManager<FrameLayout> {
    public QmapViewManager(ReactContext reactContext) {
    }

    @Nonnull
    @Override
    public String getName() {
        return "QmapView";
    }

    @Nonnull
    @Override
    protected FrameLayout createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
