/*
 * Keeps two maps keyed by url. observableMap holds a url's shared stream until its socket drops or
 * its last subscriber leaves. webSocketMap holds the socket only while it is open, and onOpen
 * fills it. getWebSocketInfo creates or reuses the stream. send needs the socket to be open
 * already and throws otherwise, while asyncSend waits for the first open event. The opened flag
 * gates both connecting and reconnect events; closeAllWebSocket clears the flag, closes every open
 * socket and forgets every stream.
 */
package com.melreno.apackage.utils.websocket;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * One shared stream of WebSocketInfo for each url: the first subscriber connects, later ones share
 * the socket, and the socket is closed when the last one unsubscribes. When the connection drops the
 * stream tells onClose at once and, after the reconnect interval, onReconnect; it does not connect
 * again by itself, the subscriber decides. Nothing connects until openWs(), nor after
 * closeAllWebSocket() until the next openWs().
 */
public class RxWebSocketUtil {
    /**
     * There is one instance per process, so the client, interval and log settings below are shared
     * by every caller of getInstance.
     */
    private static RxWebSocketUtil instance;

    /**
     * Read when a stream first connects, so changing it leaves sockets already made on the old
     * client.
     */
    private OkHttpClient client;
    /**
     * Keyed by the exact url string, so two spellings of one address get two streams and two
     * sockets.
     */
    private final Map<String, Observable<WebSocketInfo>> observableMap = new ConcurrentHashMap<>();
    /**
     * Holds a socket from its onOpen until a drop, an unsubscribe or closeAllWebSocket. Removals
     * pass the socket as well, so the callbacks of an old socket never remove a newer one under
     * the same url.
     */
    private final Map<String, WebSocket> webSocketMap = new ConcurrentHashMap<>();
    private boolean showLog = false;
    private String logTag = "RxWebSocket";
    /**
     * The one-argument getWebSocketInfo reads this when it creates a stream, so changing it later
     * affects only streams made afterwards.
     */
    private long reconnectInterval = 1;
    private TimeUnit reconnectIntervalTimeUnit = TimeUnit.SECONDS;
    /**
     * openWs and closeAllWebSocket write this on the caller's thread, and socket callbacks and the
     * computation scheduler read it, hence volatile.
     */
    private volatile boolean opened = false;

    private RxWebSocketUtil() {
        client = new OkHttpClient();
    }

    public static RxWebSocketUtil getInstance() {
        if (instance == null) {
            synchronized (RxWebSocketUtil.class) {
                if (instance == null) {
                    instance = new RxWebSocketUtil();
                }
            }
        }
        return instance;
    }

    public void setShowLog(boolean showLog, String logTag) {
        this.showLog = showLog;
        this.logTag = logTag;
    }

    /**
     * A null client keeps the one in use.
     */
    public void setClient(OkHttpClient client) {
        if (client != null) {
            this.client = client;
        }
    }

    public void setReconnectInterval(long reconnectInterval, TimeUnit unit) {
        this.reconnectInterval = reconnectInterval;
        this.reconnectIntervalTimeUnit = unit;
    }

    /**
     * Builds from the current client, so it keeps a client given to setClient; a setClient call
     * after this replaces the client and loses the SSL setup.
     */
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        client = client.newBuilder().sslSocketFactory(sslSocketFactory, trustManager).build();
    }

    /**
     * Until this runs, a subscription completes without connecting, and asyncSend drops its
     * message.
     */
    public void openWs() {
        opened = true;
    }

    public Observable<WebSocketInfo> getWebSocketInfo(String url) {
        return getWebSocketInfo(url, reconnectInterval, reconnectIntervalTimeUnit);
    }

    public Observable<WebSocketInfo> getWebSocketInfo(String url, long time, TimeUnit unit) {
        Observable<WebSocketInfo> observable = observableMap.get(url);
        if (observable == null) {
            // share() makes one upstream subscription for all subscribers. The first subscriber
            // runs the OnSubscribe and connects; when the count falls to zero, the upstream is
            // unsubscribed, which closes the socket.
            WebSocketOnSubscribe onSubscribe = new WebSocketOnSubscribe(url, time, unit);
            observable = Observable.unsafeCreate(onSubscribe).share();
            // Set before anyone can subscribe, so every remove(url, shared) in the OnSubscribe
            // removes only this stream and never a newer one put under the same url.
            onSubscribe.shared = observable;
            observableMap.put(url, observable);
        } else {
            // a late subscriber learns of the socket that is already open
            WebSocket webSocket = webSocketMap.get(url);
            if (webSocket != null) {
                // The open event is prepended for this subscriber only. The map keeps the plain
                // shared stream, so each later subscriber gets its own replay. Before the socket
                // opens there is nothing to replay, and the live open event reaches every
                // subscriber.
                observable = observable.startWith(WebSocketInfo.createOpen(webSocket));
            }
        }
        return observable;
    }

    /**
     * Throws IllegalStateException unless the url's socket is open at this moment; it neither
     * waits nor connects.
     */
    public void send(String url, String message) {
        requireOpenSocket(url).send(message);
    }

    public void send(String url, ByteString byteString) {
        requireOpenSocket(url).send(byteString);
    }

    /**
     * Sends as soon as the url's socket is open (connecting it if no one has).
     */
    public void asyncSend(String url, final String message) {
        // While closed, the message is dropped rather than queued, and the log line appears only
        // when showLog is on.
        if (!opened) {
            log("closed, not sent: " + message);
            return;
        }
        // The take(1) in getWebSocket ends this subscription after the first socket arrives, which
        // releases its share of the stream. If nobody else is subscribed, the socket made for this
        // send is closed right after it; okhttp still transmits messages queued before the close.
        getWebSocket(url).subscribe(new Action1<WebSocket>() {
            @Override
            public void call(WebSocket webSocket) {
                webSocket.send(message);
            }
        }, logError);
    }

    public void asyncSend(String url, final ByteString byteString) {
        if (!opened) {
            log("closed, not sent: " + byteString);
            return;
        }
        // Takes the same route as the String form but sends a binary frame.
        getWebSocket(url).subscribe(new Action1<WebSocket>() {
            @Override
            public void call(WebSocket webSocket) {
                webSocket.send(byteString);
            }
        }, logError);
    }

    public void closeAllWebSocket() {
        // Cleared first, so a reconnect timer that fires or a connect that starts from now on sees
        // the closed state.
        opened = false;
        for (WebSocket webSocket : webSocketMap.values()) {
            webSocket.close(1000, "closed by client");
        }
        // Subscribers stay subscribed. When each socket then reports closed or failed, dropped
        // finds the maps already empty, sends onClose, and sends no onReconnect because opened is
        // false.
        webSocketMap.clear();
        // Forgetting the streams makes the next getWebSocketInfo after openWs build a new stream
        // instead of joining an old one.
        observableMap.clear();
    }

    private WebSocket requireOpenSocket(String url) {
        WebSocket webSocket = webSocketMap.get(url);
        // Also null while the socket is still connecting, and between a drop and the next open.
        if (webSocket == null) {
            throw new IllegalStateException("The WebSocket is not open: " + url);
        }
        return webSocket;
    }

    /**
     * Passes the first event that carries a socket, which is the open event, either replayed by
     * startWith or live. Close and reconnect events carry no socket and are skipped.
     */
    private Observable<WebSocket> getWebSocket(String url) {
        return getWebSocketInfo(url)
                .filter(new Func1<WebSocketInfo, Boolean>() {
                    @Override
                    public Boolean call(WebSocketInfo info) {
                        return info.getWebSocket() != null;
                    }
                })
                .take(1)
                .map(new Func1<WebSocketInfo, WebSocket>() {
                    @Override
                    public WebSocket call(WebSocketInfo info) {
                        return info.getWebSocket();
                    }
                });
    }

    /**
     * Both asyncSend forms share this handler; it logs only when showLog is on.
     */
    private final Action1<Throwable> logError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            log("send failed: " + throwable);
        }
    };

    private void log(String msg) {
        if (showLog) {
            Log.d(logTag, msg);
        }
    }

    /**
     * Runs once per upstream subscription of a shared stream, that is, for the first subscriber
     * after none, and each run opens exactly one socket.
     */
    private final class WebSocketOnSubscribe implements Observable.OnSubscribe<WebSocketInfo> {
        private final String url;
        private final long time;
        private final TimeUnit unit;
        /**
         * Used only as the value in two-argument removes.
         */
        Observable<WebSocketInfo> shared;

        WebSocketOnSubscribe(String url, long time, TimeUnit unit) {
            this.url = url;
            this.time = time;
            this.unit = unit;
        }

        @Override
        public void call(final Subscriber<? super WebSocketInfo> subscriber) {
            if (!opened) {
                log("closed, not connecting: " + url);
                // Removing this stream before completing it means the next getWebSocketInfo, once
                // openWs has run, builds a new stream rather than reusing a finished one.
                observableMap.remove(url, shared);
                subscriber.onCompleted();
                return;
            }
            log("connecting: " + url);
            // okhttp starts connecting at once and calls the listener on its own threads, so
            // events reach subscribers off the main thread.
            final WebSocket webSocket = client.newWebSocket(new Request.Builder().url(url).build(),
                    new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            log("opened: " + url);
                            // A socket that opens after its subscriber has left is neither
                            // recorded nor announced; the unsubscribe action below has already
                            // closed it.
                            if (!subscriber.isUnsubscribed()) {
                                webSocketMap.put(url, webSocket);
                                subscriber.onNext(WebSocketInfo.createOpen(webSocket));
                            }
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(new WebSocketInfo(webSocket, text));
                            }
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            // Answers the peer's close with a normal close, so the socket can
                            // finish closing and reach onClosed.
                            webSocket.close(1000, null);
                        }

                        @Override
                        public void onClosed(WebSocket webSocket, int code, String reason) {
                            dropped(subscriber, webSocket, "closed " + code + " " + reason);
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                            dropped(subscriber, webSocket, "failed " + t);
                        }
                    });
            // Added after the socket exists. If the subscriber has already unsubscribed, add runs
            // this action at once. When it runs, because the last subscriber has left, it closes
            // with 1000 and removes both entries only if they still belong to this socket and this
            // stream.
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    log("unsubscribed: " + url);
                    webSocket.close(1000, "closed by client");
                    webSocketMap.remove(url, webSocket);
                    observableMap.remove(url, shared);
                }
            }));
        }

        /**
         * The socket is gone: later subscribers get a new stream; this one hears onClose now and
         * onReconnect after the interval, unless it unsubscribed or all sockets were closed.
         */
        private void dropped(final Subscriber<? super WebSocketInfo> subscriber, WebSocket webSocket, String why) {
            log(url + " " + why);
            // Both removes match by value, so a newer socket or stream under the same url
            // survives.
            webSocketMap.remove(url, webSocket);
            observableMap.remove(url, shared);
            if (subscriber.isUnsubscribed()) {
                return;
            }
            // Also sent on a failure before any open, so onClose can arrive without an earlier
            // onOpen.
            subscriber.onNext(WebSocketInfo.createClose());
            // The worker is added to the subscriber, so unsubscribing cancels the pending
            // reconnect event along with the worker.
            Scheduler.Worker worker = Schedulers.computation().createWorker();
            subscriber.add(worker);
            // With the default interval, onReconnect follows onClose by one second. The stream
            // itself never ends; to connect again, the subscriber unsubscribes and calls
            // getWebSocketInfo, which finds the url's entry gone and makes a new socket.
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    // opened is checked when the timer fires, so a closeAllWebSocket during the
                    // wait suppresses the event.
                    if (opened && !subscriber.isUnsubscribed()) {
                        subscriber.onNext(WebSocketInfo.createReconnect());
                    }
                }
            }, time, unit);
        }
    }
}
