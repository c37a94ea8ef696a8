// Stand-in for the Tencent GDT ads SDK's splash ad (com.qq.e.ads.splash.SplashAD). The ad comes
// from Tencent's ad servers, which this machine cannot reach. It keeps the listener and the
// container it is asked to show in, so a run plays the ad service by calling the listener. The
// last one made is kept too, as the app holds it privately.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAD {
    private static SplashAD last;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private ViewGroup container;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        last = this;
    }

    public void fetchAndShowIn(ViewGroup container) {
        this.container = container;
    }

    public static SplashAD getLast() {
        return last;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPosId() {
        return posId;
    }

    public SplashADListener getListener() {
        return listener;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
