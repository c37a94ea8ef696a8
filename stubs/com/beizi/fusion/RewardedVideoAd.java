// Stand-in for the BeiZi fusion ad SDK's rewarded video ad (com.beizi.fusion.RewardedVideoAd). The
// video comes from the vendor's servers, which this machine cannot reach. It keeps the
// listener and what it is handed; a run plays the ad service with adLoaded(), which marks the
// video as cached and reports it to the listener, and with the listener's other callbacks.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

public class RewardedVideoAd {
    private final Context context;
    private final String posId;
    private final RewardedVideoAdListener listener;
    private boolean loadRequested;
    private boolean loaded;
    private boolean destroyed;
    private Activity shownOn;

    public RewardedVideoAd(Context context, String posId, RewardedVideoAdListener listener, long timeout, int orientation) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        loadRequested = true;
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public void showAd(Activity activity) {
        // Only records the activity, unlike the SDK, which plays the video there; nothing is shown
        // and no listener callback fires.
        shownOn = activity;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The service side: the video has arrived. */
    public void adLoaded() {
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    public RewardedVideoAdListener getListener() {
        return listener;
    }

    public String getPosId() {
        return posId;
    }

    public boolean isLoadRequested() {
        return loadRequested;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public Activity getShownOn() {
        return shownOn;
    }
}
