/*
 * Pairs a session id with the publisher that sends that session's state to its web view, and both
 * are fixed at construction. The publisher only weakly refers to the view, so holding an AdSession
 * does not keep the view alive.
 */
package com.iab.omid.library.huawei.adsession;

import android.webkit.WebView;

import com.iab.omid.library.huawei.publisher.AdSessionStatePublisher;

/**
 * An ad session: its id, which the session tasks match against, and the publisher of its state
 * to its web view.
 */
public class AdSession {

    private final String adSessionId;
    private final AdSessionStatePublisher adSessionStatePublisher;

    public AdSession(String adSessionId, WebView webView) {
        this.adSessionId = adSessionId;
        this.adSessionStatePublisher = new AdSessionStatePublisher(webView);
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return adSessionStatePublisher;
    }
}
