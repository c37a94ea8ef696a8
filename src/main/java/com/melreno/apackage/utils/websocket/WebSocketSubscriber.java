/*
 * Dispatch goes through a final onNext, so subclasses can override only the per-kind hooks. All of
 * the hooks, along with onCompleted and onError, do nothing by default.
 */
package com.melreno.apackage.utils.websocket;

import androidx.annotation.NonNull;

import okhttp3.WebSocket;

import rx.Subscriber;

/**
 * Subscriber of a socket stream (RxWebSocket.get) that calls one method for each kind of event.
 * Subclasses override the ones they need.
 */
public abstract class WebSocketSubscriber extends Subscriber<WebSocketInfo> {

    @Override
    public final void onNext(WebSocketInfo info) {
        // The kinds are tested in this order: open, then a non-null message text, then close, then
        // reconnect. An event that matches none of them is ignored.
        if (info.isOnOpen()) {
            onOpen(info.getWebSocket());
        } else if (info.getString() != null) {
            onMessage(info.getString());
        } else if (info.isOnClose()) {
            onClose();
        } else if (info.isOnReconnect()) {
            onReconnect();
        }
    }

    protected void onOpen(@NonNull WebSocket webSocket) {
    }

    protected void onMessage(@NonNull String text) {
    }

    protected void onReconnect() {
    }

    protected void onClose() {
    }

    @Override
    public void onCompleted() {
    }

    /**
     * A stream error reaches a subclass only if it overrides this method; otherwise the error is
     * swallowed.
     */
    @Override
    public void onError(Throwable e) {
    }
}
