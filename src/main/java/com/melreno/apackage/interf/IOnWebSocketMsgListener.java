/*
 * One-method callback; the message arrives as the raw text the socket received.
 */
package com.melreno.apackage.interf;

/**
 * Receives each text message that WebSocketUtil gets from the task socket (heartbeat replies excepted).
 */
public interface IOnWebSocketMsgListener {
    void onMsgReceiverListener(String msg);
}
