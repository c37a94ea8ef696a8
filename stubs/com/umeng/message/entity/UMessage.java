/*
 * Stand-in for the Umeng push and analytics SDK, whose service sends to vendor servers these
 * machines cannot reach. It keeps and logs what the app hands it, so a run can play the service.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

/** A push message: the fields come from the "body" object of the message JSON. */
public class UMessage {
    private final JSONObject raw;
    public String url;
    public String after_open;
    public String custom;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject body = raw.optJSONObject("body");
        if (body != null) {
            url = body.optString("url", null);
            after_open = body.optString("after_open", null);
            custom = body.optString("custom", null);
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
