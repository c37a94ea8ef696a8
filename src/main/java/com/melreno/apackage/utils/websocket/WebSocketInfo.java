/*
 * Every instance is one event. createOpen sets onOpen and the socket, the two-argument constructor
 * sets the text and its socket, and createClose and createReconnect set only their own flag; every
 * other field stays false or null. Only code in this package can build these events, while
 * subscribers only read them.
 */
package com.melreno.apackage.utils.websocket;

import okhttp3.WebSocket;

/**
 * One event of a socket stream: the socket opened, a text message came, the connection dropped
 * (close), or the reconnect interval after a drop has passed (reconnect).
 */
public class WebSocketInfo {
    private WebSocket webSocket;
    private String string;
    private boolean onOpen;
    private boolean onClose;
    private boolean onReconnect;

    private WebSocketInfo() {
    }

    /**
     * A non-null string is what WebSocketSubscriber tests to route the event to onMessage.
     */
    WebSocketInfo(WebSocket webSocket, String string) {
        this.webSocket = webSocket;
        this.string = string;
    }

    static WebSocketInfo createOpen(WebSocket webSocket) {
        WebSocketInfo info = new WebSocketInfo();
        info.webSocket = webSocket;
        info.onOpen = true;
        return info;
    }

    /**
     * Carries no socket, so getWebSocket returns null and the filter in
     * RxWebSocketUtil.getWebSocket skips this event.
     */
    static WebSocketInfo createClose() {
        WebSocketInfo info = new WebSocketInfo();
        info.onClose = true;
        return info;
    }

    static WebSocketInfo createReconnect() {
        WebSocketInfo info = new WebSocketInfo();
        info.onReconnect = true;
        return info;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public String getString() {
        return string;
    }

    public boolean isOnOpen() {
        return onOpen;
    }

    public boolean isOnClose() {
        return onClose;
    }

    public boolean isOnReconnect() {
        return onReconnect;
    }
}
