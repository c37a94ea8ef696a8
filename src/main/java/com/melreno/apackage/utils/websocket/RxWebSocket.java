package com.melreno.apackage.utils.websocket;

import java.util.concurrent.TimeUnit;

import okio.ByteString;

import rx.Observable;

public final class RxWebSocket {

    /**
     * 初始化操作
     */
    public static void setConfig(Config config) {
        // Every method here delegates to one shared RxWebSocketUtil instance, so this
        // configuration applies to all callers.
        RxWebSocketUtil instance = RxWebSocketUtil.getInstance();
        instance.setShowLog(config.showLog, config.logTag);
        instance.setClient(config.client);
        instance.setReconnectInterval(config.reconnectInterval, config.reconnectIntervalTimeUnit);
        // The SSL setup is applied only when both the factory and the trust manager are given.
        // Otherwise the instance's existing SSL setup is left untouched.
        if (config.sslSocketFactory != null && config.trustManager != null) {
            instance.setSSLSocketFactory(config.sslSocketFactory, config.trustManager);
        }

    }

    /**
     * 获取指定url的WebSocket信息
     *
     * @param url WebSocket的url
     */
    public static Observable<WebSocketInfo> get(String url) {
        return RxWebSocketUtil.getInstance().getWebSocketInfo(url);
    }

    /**
     * 获取指定url的WebSocket信息
     *
     * @param url  WebSocket的url
     * @param time reconnectInterval时间
     * @param unit 时间单位
     */
    public static Observable<WebSocketInfo> get(String url, long time, TimeUnit unit) {
        // Same as get(url), but passes its own reconnect interval and unit.
        return RxWebSocketUtil.getInstance().getWebSocketInfo(url, time, unit);
    }

    /**
     * 发送消息
     *
     * @param url     WebSocket的url
     * @param message 发送的消息
     */
    public static void send(String url, String message) {
        RxWebSocketUtil.getInstance().send(url, message);
    }

    /**
     * 发送消息
     *
     * @param url      WebSocket的url
     * @param byteString 发送消息
     */
    public static void send(String url, ByteString byteString) {
        RxWebSocketUtil.getInstance().send(url, byteString);
    }


    /**
     * 异步发送消息
     *
     * @param url     WebSocket的url
     * @param message 发送的消息
     */
    public static void asyncSend(String url, String message) {
        RxWebSocketUtil.getInstance().asyncSend(url, message);
    }

    /**
     * 异步发送
     *
     * @param url      WebSocket的url
     * @param byteString 发送消息
     */
    public static void asyncSend(String url, ByteString byteString) {
        RxWebSocketUtil.getInstance().asyncSend(url, byteString);
    }

    /**
     * 关闭所有的WebSocket
     */
    public static void closeWebSocket() {
        RxWebSocketUtil.getInstance().closeAllWebSocket();
    }

    /**
     * 打开WebSocket
     */
    public static void openWs() {
        RxWebSocketUtil.getInstance().openWs();
    }

}
