/*
 * Keeps one app-wide WebSocket connection through RxWebSocket, sends JSON requests signed by
 * Tools, and passes incoming server text to one OnMsgListener and to a list of
 * IOnWebSocketMsgListener. The connect URL is webSocketUrl plus a query holding the stored user id
 * and clientCode, so setConnectUrl has to run before initRxWs subscribes. A connectSuccess frame
 * stores the server's clientId through PreferenceUtils and starts a heartbeat on mHandler. Both
 * the heartbeat and reconnects run only while the stored WebSocket status is true.
 * disconnectWebsockt ends the subscription, stops the heartbeat and closes the socket.
 */
package com.melreno.apackage.utils;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.melreno.apackage.interf.IOnWebSocketMsgListener;
import com.melreno.apackage.utils.WsocketUtil.Tools;
import com.melreno.apackage.utils.WsocketUtil.bean.InterfaceRequestEntityBean;
import com.melreno.apackage.utils.WsocketUtil.bean.WsRequestEntity;
import com.melreno.apackage.utils.websocket.Config;
import com.melreno.apackage.utils.websocket.RxWebSocket;
import com.melreno.apackage.utils.websocket.WebSocketSubscriber;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.WebSocket;

import org.json.JSONObject;

import rx.Subscription;

/**
 * DESC: use setConnectUrl and initRxWs
 */
public class WebSocketUtil {

    private static WebSocketUtil instance;
    private OnMsgListener listener;

    private String webSocketUrl = "";
    public   String  clientCode = "";
    private Subscription subscription;
    private static String socketURL = "";
    private List<IOnWebSocketMsgListener> listeners;
    private ReactApplicationContext context;
    /**
     * Delay in milliseconds for Handler.postDelayed: 10 * 1000 = 10000 ms, so one heartbeat every
     * ten seconds.
     */
    private static int HEART_PONG_TIME = 10 * 1000;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so
     * getInstance must first run on a thread that has one, usually the main thread; the heartbeat
     * then runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }

    };
    /**
     * Counts onReconnect calls since the last onOpen; with the limit of 10, reopening stops after
     * ten calls in a row until a connection opens again.
     */
    private int reConnectCount = 0;
    private int maxReConnectCount = 10;

    public void setOnMsgListener(OnMsgListener listener) {
        this.listener = listener;
    }

    public interface OnMsgListener {
        void receiverMsg(String content);
    }

    private WebSocketUtil(ReactApplicationContext context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static WebSocketUtil getInstance(ReactApplicationContext context) {
        if (WebSocketUtil.instance == null) {
            synchronized (WebSocketUtil.class) {
                if (WebSocketUtil.instance == null) {
                    WebSocketUtil.instance = new WebSocketUtil(context);
                }
            }
        }
        return instance;
    }

    public void addListener(IOnWebSocketMsgListener listener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        // Duplicates are found with equals, so adding the same listener twice still notifies it
        // once per message.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(IOnWebSocketMsgListener listener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        listeners.remove(listener);
    }

    public void updateTaskList(String id, String status) {
        WsRequestEntity entity = new WsRequestEntity();
        entity.setType("updateTaskStatus");
        entity.setCode("0");
        entity.setSendTime(Tools.getCurrentTimeStapSec());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("status", status);
        entity.setContent(hashMap);
        // This exact JSON string is both signed and embedded as bizData, so the sign matches the
        // payload only if the string is not rebuilt between the two steps.
        String content = new Gson().toJson(entity);
        InterfaceRequestEntityBean bean = new InterfaceRequestEntityBean(PreferenceUtils.getInstance(context).getUserID(), Tools.getCurrentTimeStapSec(), clientCode, PreferenceUtils.getInstance(context).getClientId());

        // Overwrites the bean timestamp with the entity's sendTime, so the signed time and the
        // carried time are one value even if the two clock reads fall in different seconds.
        bean.setTimestamp(entity.getSendTime());
        bean.setSign(Tools.getSign(content, entity.getSendTime(), context, clientCode));
        bean.setBizData(content);
        sendMsg(new Gson().toJson(bean));
    }


    private String getPong() {
        InterfaceRequestEntityBean bean = new InterfaceRequestEntityBean(PreferenceUtils.getInstance(context).getUserID(), Tools.getCurrentTimeStapSec(), clientCode, PreferenceUtils.getInstance(context).getClientId());
        WsRequestEntity entity = new WsRequestEntity();
        entity.setType("heartBeat");
        entity.setCode("0");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ping", "pong");
        entity.setContent(hashMap);
        // Taking the bean's timestamp keeps the signed sendTime equal to the time the bean
        // carries.
        entity.setSendTime(bean.getTimestamp());
        String bizData = new Gson().toJson(entity);
        bean.setSign(Tools.getSign(bizData, entity.getSendTime(), context, clientCode));
        bean.setBizData(bizData);

        return new Gson().toJson(bean);
    }

    private void sendMsg(String json) {
        log("发送消息:" + json);
        if (json == null) return;
        // The target URL is rebuilt on every send from webSocketUrl, the current stored user id
        // and clientCode.
        RxWebSocket.asyncSend(getConnctUrl(), json);
    }

    private String getConnctUrl() {
        return webSocketUrl + Tools.getConnectQuery(context, clientCode);
    }

    public void setConnectUrl(String url, String clientCode) {
        webSocketUrl = url;
        this.clientCode = clientCode;
    }

    public void initRxWs() {
        RxWebSocket.openWs();
        RxWebSocket.setConfig(new Config.Builder().setShowLog(true)
                .build());

        registListener();
    }


    private void registListener() {
        // Replaces any earlier subscription reference; the callbacks below serve the URL computed
        // at this moment.
        this.subscription = RxWebSocket.get(getConnctUrl()).subscribe(new WebSocketSubscriber() {
            @Override
            protected void onMessage(@NonNull String text) {
                super.onMessage(text);
                log("接收到服务器推送消息：" + text);
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // The clientId from connectSuccess is later read by Tools for signing and by
                    // the request beans. If content or clientId is missing, getString throws, the
                    // single listener is skipped, and the listener list still gets the text.
                    if (jsonObject.getString("type").equals("connectSuccess")) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        String clientId = content.getString("clientId");
                        PreferenceUtils.getInstance(context).setClientId(clientId);
                        pong();
                    }
                    // The single listener receives every parsed frame, heartbeat replies included.
                    if (listener != null)
                        listener.receiverMsg(text);

                    // heartbeat replies are not forwarded to the registered listeners
                    if (jsonObject.getString("type").equals("heartBeat")) {
                        return;
                    }

                } catch (Exception e) {
                    // Text that is not JSON or has no type ends up here and is still passed to the
                    // listener list below.
                    e.printStackTrace();
                }

                if (listeners != null) {
                    for (IOnWebSocketMsgListener l : listeners) {
                        l.onMsgReceiverListener(text);
                    }
                }
            }

            @Override
            protected void onOpen(@NonNull WebSocket webSocket) {
                super.onOpen(webSocket);
                log("websocker已打开");
                reConnectCount = 0;
            }

            @Override
            protected void onReconnect() {
                super.onReconnect();
                log("websocker重连中");
                // Example: with reConnectCount at 9 the socket is torn down and reopened and the
                // count becomes 10; the next call skips the reopen and makes it 11, and only
                // onOpen sets it back to 0.
                if (PreferenceUtils.getInstance(context).getWebSocketStatus()) {
                    if (reConnectCount < maxReConnectCount) {
                        disconnectWebsockt();
                        // initRxWs calls registListener again, which subscribes a fresh subscriber
                        // and stores the new subscription.
                        initRxWs();
                    }
                    reConnectCount++;
                }
            }

            @Override
            protected void onClose() {
                super.onClose();
                log("websocker 断开连接");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                log("websocket连接失败，" + e.getMessage());
            }
        });

    }



    private void pong() {
        if (PreferenceUtils.getInstance(context).getWebSocketStatus()) {
            // Removing first keeps a single heartbeat loop even when connectSuccess arrives more
            // than once.
            mHandler.removeCallbacks(pongRunnable);
            mHandler.postDelayed(pongRunnable, HEART_PONG_TIME);
        } else {
            mHandler.removeCallbacks(pongRunnable);
        }
    }

    private Runnable pongRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while the status holds; once it reads false the loop ends with
            // no further post.
            if (PreferenceUtils.getInstance(context).getWebSocketStatus()) {
                log("执行心跳操作");
                sendMsg(getPong());
                mHandler.postDelayed(this, HEART_PONG_TIME);
            }
        }
    };

    /**
     * @effect 断开websocket连接
     */
    public void disconnectWebsockt() {
        // Does nothing unless a live subscription exists, so a second call, or one before
        // initRxWs, returns at once.
        if (subscription != null && !subscription.isUnsubscribed()) {
            log("关闭链接，哈哈哈");
            subscription.unsubscribe();
            if (subscription.isUnsubscribed()) log("关闭成功");
            else log("关闭失败");
            mHandler.removeCallbacksAndMessages(pongRunnable);
            mHandler.removeCallbacks(pongRunnable);
            RxWebSocket.closeWebSocket();
        }
    }

    private void log(String str) {
    }
}
