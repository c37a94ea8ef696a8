/*
 * Builds the signature, the connect query string and the whole-second timestamp text that
 * WebSocketUtil puts into its requests.
 */
package com.melreno.apackage.utils.WsocketUtil;

import com.melreno.apackage.utils.DecriptUtil;
import com.melreno.apackage.utils.PreferenceUtils;
import com.facebook.react.bridge.ReactApplicationContext;

public class Tools {

    public static String getSign(String bizData, String sendtime, ReactApplicationContext context, String clientCode) {
        String userId = PreferenceUtils.getInstance(context).getUserID();
        String clientId = PreferenceUtils.getInstance(context).getClientId();
        String pwd = PreferenceUtils.getInstance(context).getPwd();
        StringBuilder builder = new StringBuilder();
        // Joins the values in a fixed order with no separators, ending with the stored password,
        // so changing the order changes the signature.
        builder.append(bizData).append(userId).append(clientCode).append(clientId).append(sendtime).append(pwd);

        // If DecriptUtil.MD5 throws, the empty string is returned as the sign.
        String sign = "";
        try {
            sign = DecriptUtil.MD5(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    public static String getConnectQuery(ReactApplicationContext context, String clientCode) {
        String userId = PreferenceUtils.getInstance(context).getUserID();
        return "?userId=" + userId + "&clientCode=" + clientCode;
    }

    public static String getCurrentTimeStapSec() {
        long timeStamp = System.currentTimeMillis();
        // Integer division drops the milliseconds, e.g. 12345 ms gives "12".
        long timeS = timeStamp / 1000;
        return timeS + "";
    }
}
