/*
 * Both publish methods go through callBridge, which builds the text of a JavaScript call and runs
 * it in the web view. Nothing comes back, since the result callback is null.
 */
package com.iab.omid.library.huawei.publisher;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Publishes an ad session's state to the session's measurement web view, as a call of the
 * page's omidBridge with the state's JSON and its details. A web view that is gone receives
 * nothing.
 */
public class AdSessionStatePublisher {

    /**
     * Weak, so a publisher kept by a session does not hold a destroyed view in memory.
     */
    private final WeakReference<WebView> webView;

    public AdSessionStatePublisher(WebView webView) {
        this.webView = new WeakReference<>(webView);
    }

    /** Publishes the state the session started with. */
    public void publishSessionStart(String state, JSONObject details) {
        callBridge("publishSessionStart", state, details);
    }

    /** Publishes a changed state. */
    public void publishSessionState(String state, JSONObject details) {
        callBridge("publishSessionState", state, details);
    }

    private void callBridge(String method, String state, JSONObject details) {
        WebView view = webView.get();
        if (view != null) {
            // state is inserted as it stands, so it must already be a JavaScript expression such
            // as JSON text, while details is written by JSONObject.toString. evaluateJavascript
            // has to be called on the main thread.
            view.evaluateJavascript("omidBridge." + method + "(" + state + "," + details + ")", null);
        }
    }
}
