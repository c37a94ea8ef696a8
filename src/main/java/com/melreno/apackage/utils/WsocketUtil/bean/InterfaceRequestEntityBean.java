/*
 * The constructor takes the sender fields and the timestamp; sign and bizData are set afterwards.
 * Only timestamp can be read back, and it is held as a String.
 */
package com.melreno.apackage.utils.WsocketUtil.bean;

/**
 * The envelope sent on the task socket: who sends (userId, clientCode, clientId), when
 * (timestamp, in seconds), the bizData JSON and its sign. Gson writes it as the wire JSON.
 */
public class InterfaceRequestEntityBean {
    private String userId;
    private String timestamp;
    private String clientCode;
    private String clientId;
    /**
     * Null until setSign is called. Gson leaves out null fields by default, so an envelope without
     * a sign has no sign key.
     */
    private String sign;
    private String bizData;

    public InterfaceRequestEntityBean(String userId, String timestamp, String clientCode, String clientId) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.clientCode = clientCode;
        this.clientId = clientId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
