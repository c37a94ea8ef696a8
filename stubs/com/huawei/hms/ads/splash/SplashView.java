// Stand-in for the Huawei HMS ads SDK's splash view (com.huawei.hms.ads.splash.SplashView), a view
// that a layout places and that loads the splash ad from Huawei's ad servers, which this machine
// cannot reach. Load keeps the listener and what it is handed, so a run plays the ad
// service by calling the load and display listeners.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdParam;

public class SplashView extends RelativeLayout {
    private int sloganResId;
    private int audioFocusType;
    private String adId;
    private int orientation;
    private AdParam adParam;
    private SplashAdLoadListener loadListener;
    private SplashAdDisplayListener displayListener;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSloganResId(int resId) {
        this.sloganResId = resId;
    }

    public void setAudioFocusType(int audioFocusType) {
        this.audioFocusType = audioFocusType;
    }

    public void load(String adId, int orientation, AdParam adParam, SplashAdLoadListener listener) {
        this.adId = adId;
        this.orientation = orientation;
        this.adParam = adParam;
        this.loadListener = listener;
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public int getSloganResId() {
        return sloganResId;
    }

    public String getAdId() {
        return adId;
    }

    public SplashAdLoadListener getLoadListener() {
        return loadListener;
    }

    public SplashAdDisplayListener getAdDisplayListener() {
        return displayListener;
    }

    public abstract static class SplashAdLoadListener {
        public abstract void onAdLoaded();

        public abstract void onAdFailedToLoad(int errorCode);

        public abstract void onAdDismissed();
    }
}
