/*
 * JS renders an empty "SplashView" holder and sets posId on it. setPosId then builds a Splash
 * whose listener turns the ad's outcomes into JS events. Dismissal and no-ad both fire the same
 * event name, and JS tells them apart by the page field. Presentation and clicks are only logged.
 */
package com.melreno.apackage.react.managers;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.melreno.apackage.react.modules.EmitUtils;
import com.melreno.apackage.react.views.Splash;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import javax.annotation.Nonnull;

/**
 * View manager "SplashView": a holder view into which the `posId` prop puts a Splash (the GDT
 * splash ad). The ad needs its position id when it is built, so the Splash is made when the prop
 * arrives, on the current activity (Splash casts its context to Activity). The close is reported
 * to JS as "onSplashAdClick", as the splash modules do.
 */
public class SplashViewManager extends SimpleViewManager<FrameLayout> {
    @Nonnull
    @Override
    public String getName() {
        return "SplashView";
    }

    @Nonnull
    @Override
    protected FrameLayout createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }

    @ReactProp(name = "posId")
    public void setPosId(FrameLayout view, String posId) {
        // The cast holds because createViewInstance builds every holder with the
        // ThemedReactContext. The current activity is null when none is in the foreground.
        Activity activity = ((ThemedReactContext) view.getContext()).getCurrentActivity();
        // Returning before removeAllViews leaves the holder as it was, so a null posId does not
        // clear a splash already shown.
        if (activity == null || posId == null) {
            return;
        }
        // A new position id replaces the splash shown before.
        view.removeAllViews();
        // After removeAllViews this Splash is the holder's only child, and it fills the holder.
        view.addView(new Splash(activity, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.i("GDTSplash", "onADDismissed");
                WritableMap params = Arguments.createMap();
                // "successclose" means the ad ran and was dismissed, unlike "close" below, which
                // is sent when no ad loaded.
                params.putString("page", "successclose");
                EmitUtils.sendEvent("onSplashAdClick", params);
            }

            @Override
            public void onNoAD(AdError adError) {
                // The code and message only reach the log; JS receives just page "close".
                Log.i("GDTSplash", "onNoAD:" + adError.getErrorCode() + " " + adError.getErrorMsg());
                WritableMap params = Arguments.createMap();
                params.putString("page", "close");
                EmitUtils.sendEvent("onSplashAdClick", params);
            }

            @Override
            public void onADPresent() {
                Log.i("GDTSplash", "onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.i("GDTSplash", "onADClicked");
            }
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
