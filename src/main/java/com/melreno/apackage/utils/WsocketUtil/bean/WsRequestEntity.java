/*
 * Holds the business fields of one outgoing socket message. Only sendTime has a getter; Gson reads
 * the other fields through reflection, so each field's name is its JSON key and renaming a field
 * changes the message.
 */
package com.melreno.apackage.utils.WsocketUtil.bean;

import java.util.Map;

/**
 * The business part of a socket message (heartbeat, task update). Gson writes it as the
 * envelope's bizData: {"type", "code", "sendTime", "content"}.
 */
public class WsRequestEntity {
    private String type;
    private String code;
    private String sendTime;
    /**
     * The map holds strings only, so a number stored here goes out as quoted JSON text.
     */
    private Map<String, String> content;

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setContent(Map<String, String> content) {
        this.content = content;
    }
}
