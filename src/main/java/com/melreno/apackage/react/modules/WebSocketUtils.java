/*
 * Registers a React Native module named WebSocketUtils in front of the WebSocketUtil singleton.
 * openClose first saves the user id, then either opens a socket and forwards each incoming message
 * to JS as a "receiverMsg" device event, or disconnects. The other methods read the client code or
 * client id, or pass a package status update to the singleton. Every call fetches WebSocketUtil
 * and PreferenceUtils by context, so they all act on the same shared instances.
 */
package com.melreno.apackage.react.modules;

import android.util.Log;

import androidx.annotation.Nullable;

import com.melreno.apackage.utils.PreferenceUtils;
import com.melreno.apackage.utils.WebSocketUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nonnull;

public class WebSocketUtils extends ReactContextBaseJavaModule {
  /**
   * Both fields hold the same context passed to the constructor.
   */
  ReactApplicationContext context;
  ReactApplicationContext reactContext;

  public WebSocketUtils(@Nonnull ReactApplicationContext context) {
    super(context);
    this.context = context;
    this.reactContext = context;
  }

  @Nonnull
  @Override
  public String getName() {
    return "WebSocketUtils";
  }

  @ReactMethod
  public void getUdid(ReadableMap data, Promise promise) {
    // Resolves with the clientCode field that the WebSocketUtil instance holds at the time of the
    // call.
    promise.resolve(WebSocketUtil.getInstance(context).clientCode);
  }

  @ReactMethod
  public void clientId(ReadableMap data, Promise promise) {
    promise.resolve(PreferenceUtils.getInstance(context).getClientId());
  }


  @ReactMethod
  public void openClose(ReadableMap data, Promise promise) {
    ReadableMap userInfo = data.getMap("userInfo");
    // userId must be a number in the map; 42 is stored as the string "42".
    String userId = "" + userInfo.getInt("userId");
    // The stored password is always this literal, never a value taken from the input.
    String userPwd = "userPwd";
    PreferenceUtils.getInstance(context).setUserID(userId);
    PreferenceUtils.getInstance(context).setPwd(userPwd);
    String actionType = data.getString("actionType");
    String webUrl = data.getString("webUrl");
    String clientCode = data.getString("clientCode");
    Log.i("webUrl", webUrl);
    Log.i("clientCode", clientCode);

    // actionType must be non-null, because equals is called on it; any value other than "open"
    // takes the disconnect branch.
    if (actionType.equals("open")) {
      // The open status is saved first, then the address is set, then the socket is started, then
      // the message listener is attached.
      PreferenceUtils.getInstance(context).setWebSocketStatus(true);
      WebSocketUtil.getInstance(context).setConnectUrl(webUrl, clientCode);
      WebSocketUtil.getInstance(context).initRxWs();
      WebSocketUtil.getInstance(context).setOnMsgListener(new WebSocketUtil.OnMsgListener() {
        @Override
        public void receiverMsg(String msg) {
          // Each incoming message is sent to JS unchanged as the event payload.
          sendEvent("receiverMsg", msg);
        }
      });
    } else {
      PreferenceUtils.getInstance(context).setWebSocketStatus(false);
      WebSocketUtil.getInstance(context).disconnectWebsockt();
    }
  }

  @ReactMethod
  public void playVoiceStr(ReadableMap data, Promise promise) {
    data.getString("voiceStr");
  }

  @ReactMethod
  public void sendWebsocketWithID(ReadableMap data, Promise promise) {
    String packageId = data.getString("packageId");
    String status = data.getString("status");
    // The package id and status are passed on as strings, with no checks.
    WebSocketUtil.getInstance(context).updateTaskList(packageId, status);
  }

  // 在原生发送 事件
  public void sendEvent(String eventName, @Nullable Object params) {
    // JS receives these through DeviceEventEmitter by subscribing to eventName.
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
  }

}
