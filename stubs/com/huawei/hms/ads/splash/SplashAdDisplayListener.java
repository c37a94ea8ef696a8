// Stand-in for the Huawei HMS ads SDK's splash display listener
// (com.huawei.hms.ads.splash.SplashAdDisplayListener).
package com.huawei.hms.ads.splash;

public abstract class SplashAdDisplayListener {
    public abstract void onAdShowed();

    public abstract void onAdClick();
}
