/*
 * A Builder fills one private Config, and build returns that same object rather than a copy, so a
 * builder setter called after build still changes the built config. Only showLog has a builder
 * setter; the other fields keep the defaults given here.
 */
package com.melreno.apackage.utils.websocket;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Settings that RxWebSocket.setConfig hands to RxWebSocketUtil. A null client keeps the client
 * already in use; the SSL setup is applied only when both parts are given.
 */
public final class Config {
    boolean showLog = false;
    String logTag = "RxWebSocket";
    OkHttpClient client;
    /**
     * With the unit below, onReconnect comes one second after a drop.
     */
    long reconnectInterval = 1;
    TimeUnit reconnectIntervalTimeUnit = TimeUnit.SECONDS;
    SSLSocketFactory sslSocketFactory;
    X509TrustManager trustManager;

    private Config() {
    }

    public static final class Builder {
        private final Config config = new Config();

        public Builder setShowLog(boolean showLog) {
            config.showLog = showLog;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
