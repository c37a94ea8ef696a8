/*
 * Registers a React Native view named "BannerView" that is only an empty FrameLayout; it defines
 * no props.
 */
package com.melreno.apackage.react.managers;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import javax.annotation.Nonnull;

public class BannerViewManager extends SimpleViewManager<FrameLayout> {

    @Nonnull
    @Override
    public String getName() {
        // This string must match the name JS passes to requireNativeComponent.
        return "BannerView";
    }

    @Nonnull
    @Override
    protected FrameLayout createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
