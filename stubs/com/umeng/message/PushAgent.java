/*
 * Stand-in for the Umeng push and analytics SDK, whose service sends to vendor servers these
 * machines cannot reach. It keeps and logs what the app hands it, so a run can play the service.
 */
package com.umeng.message;

import android.content.Context;

/** Keeps the register callback and the click handler for a run to drive. */
public class PushAgent {
    private static PushAgent instance;
    private IUmengRegisterCallback registerCallback;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        registerCallback = callback;
    }

    public IUmengRegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
