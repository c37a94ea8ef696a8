// Stand-in for the BeiZi fusion ad SDK's splash ad (com.beizi.fusion.SplashAd). The ad comes from
// the vendor's servers, which this machine cannot reach. It keeps the listener and what
// load and show are handed, so a run plays the ad service by calling the listener.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final Context context;
    private final String posId;
    private final AdListener listener;
    private final long timeout;
    private int width;
    private int height;
    private ViewGroup container;

    public SplashAd(Context context, View skipView, String posId, AdListener listener, long timeout) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.timeout = timeout;
    }

    public void loadAd(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void show(ViewGroup container) {
        this.container = container;
    }

    public Context getContext() {
        return context;
    }

    public String getPosId() {
        return posId;
    }

    public AdListener getListener() {
        return listener;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
