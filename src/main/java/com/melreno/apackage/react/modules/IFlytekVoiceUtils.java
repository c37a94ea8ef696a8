/*
 * React Native module "IFlytekVoiceUtils" that starts and stops speech recognition through
 * SpeechUtils and passes recognized text and volume to JS as device events. startRecognition first
 * collects the missing permissions (fine location, record audio) and asks the current Activity to
 * request them, with this module as the PermissionListener; the Activity must be a MainActivity.
 * When nothing is missing, parsing starts at once; otherwise onRequestPermissionsResult starts it.
 * stopRecognition destroys the SpeechUtils instance and drops it, so the next start builds a fresh
 * one. Both promises resolve with null immediately, and results arrive only as events.
 */
package com.melreno.apackage.react.modules;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melreno.apackage.MainActivity;
import com.melreno.apackage.utils.LogUtil;
import com.melreno.apackage.utils.speechUtil.IonSpeechResultListener;
import com.melreno.apackage.utils.speechUtil.SpeechUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class IFlytekVoiceUtils extends ReactContextBaseJavaModule implements IonSpeechResultListener, PermissionListener {
    Context context;
    ReactApplicationContext reactContext;
    /**
     * Holds the permissions found ungranted by the latest checkPermission; it is cleared each
     * time, so it reflects only the current check, and startRecognition reads it afterwards.
     */
    ArrayList<String> per = new ArrayList<>();
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };
    private SpeechUtils speechUtils;

    public IFlytekVoiceUtils(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "IFlytekVoiceUtils";
    }

    private void requestPermission() {
        // Nothing is requested when every permission is already granted; request code 4 is passed
        // as is.
        if (per.size() > 0) {
            ((MainActivity) reactContext.getCurrentActivity()).requestPermissions(per.toArray(new String[per.size()]), 4, this);
        }
    }

    private void checkPermission() {
        per.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(reactContext, permission) != PackageManager.PERMISSION_GRANTED) {
                per.add(permission);
            }
        }
        requestPermission();
    }

    @ReactMethod
    public void startRecognition(ReadableMap readableMap, Promise promise) {
        LogUtil.i("startRecognition", "--------startRecognition");
        checkPermission();
        // Created lazily with the current Activity and this module as the result listener, then
        // reused across starts until stopRecognition clears it.
        if (speechUtils == null) {
            speechUtils = new SpeechUtils(reactContext.getCurrentActivity(), this);
        }
        // When permissions were asked for, recognition starts once the user has answered.
        if (per.isEmpty()) {
            speechUtils.startSpeechParse(false);
        }
        promise.resolve(null);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts parsing whatever the request code or grant results are, as long as a SpeechUtils
        // instance exists.
        if (speechUtils != null) {
            speechUtils.startSpeechParse(false);
        }
        return true;
    }

    @ReactMethod
    public void stopRecognition(ReadableMap readableMap, Promise promise) {
        LogUtil.i("stopRecognition-----");
        if (speechUtils != null) {
            speechUtils.destoryXunFeiRecog();
            speechUtils = null;
        }
        promise.resolve(null);
    }

    public void sendEvent(String eventName, @Nullable Object params) {
        // Emits through RCTDeviceEventEmitter, so JS receives the map only if it subscribes under
        // the same event name.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    public void onSpeechMsg(@NotNull String msg) {
        WritableMap writableMap = Arguments.createMap();
        // Appending "" turns the message into its string form before it is put in the map.
        writableMap.putString("value", msg + "");
        sendEvent("onSpeechRecognitionText", writableMap);
    }

    @Override
    public void onSpeechVolume(int volume) {
        WritableMap writableMap = Arguments.createMap();
        // The volume is sent as decimal text, e.g. 7 becomes "7".
        writableMap.putString("volume", volume + "");
        sendEvent("SpeechRecognition_volume", writableMap);
    }
}
