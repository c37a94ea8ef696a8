/*
 * Exposes speech recognition to JavaScript, sending each result on its own instead of building up
 * text. startRecognition creates a SpeechRecognitionUtil on first use (offline off, this module as
 * callback) and starts default mode. The wrapper reports back through the callbacks, each sent as
 * a JSON string: start of speech, recognized text and volume. stopRecognition stops and drops the
 * wrapper, and an idle exit restarts recognition while a wrapper still exists.
 */
package com.melreno.apackage.react.modules.speech;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.melreno.apackage.baidu.SpeechException;
import com.melreno.apackage.baidu.SpeechRecognitionCallback;
import com.melreno.apackage.react.modules.EmitUtils;
import com.melreno.apackage.react.modules.speech.baidu.SpeechRecognitionUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * 语音识别
 */
public class SpeechRecognitionUtils extends ReactContextBaseJavaModule
        implements SpeechRecognitionCallback {


    /**
     * JavaScript reaches this module under this name, which differs from SpeechRecogUtils'.
     */
    public static final String ModuleName = "SpeechRecognitionUtils";
    private SpeechRecognitionUtil mSpeechRecognitionUtil;
    private Activity mActivity;



    public SpeechRecognitionUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return ModuleName;
    }


    @ReactMethod
    public void startRecognition(ReadableMap map) {
        // Refreshed on each call and later passed to baiduSpeechError; a reused wrapper keeps the
        // activity it was built with.
        mActivity = getCurrentActivity();
        if(mSpeechRecognitionUtil == null){
            mSpeechRecognitionUtil = new SpeechRecognitionUtil(mActivity,false,this);
        }
        mSpeechRecognitionUtil.startRecognition();
    }

    /**
     * Called only from onAsrExitIdel and does nothing once stopRecognition has cleared the
     * wrapper.
     */
    private void restartRecognition() {
        if (mSpeechRecognitionUtil != null) {
            mSpeechRecognitionUtil.startRecognition();
        }
    }

    @ReactMethod
    public void stopRecognition() {
        if (mSpeechRecognitionUtil != null) {
            mSpeechRecognitionUtil.stopRecognition();
            // The recognizer inside has been released, and the next startRecognition builds a
            // new wrapper.
            mSpeechRecognitionUtil = null;
        }
    }

    @Override
    public void onBeginOfSpeech() {
        JSONObject jsonObject = new JSONObject();
        // The payload is a fixed flag; only the event itself carries information.
        jsonObject.put("beginOfSpeech", "yes");
        EmitUtils.sendEmit("onBeginOfSpeech", jsonObject.toJSONString());
    }

    @Override
    public void RecResult(String recResult, int id) {
        JSONObject jsonObject = new JSONObject();
        // TextUtils.isEmpty is true for both null and "", so neither case emits anything.
        if (!TextUtils.isEmpty(recResult) && recResult != null) {
            // Every "。" is removed, not only a trailing one: "你好。再见。" is sent as {"value":"你好再见"}.
            jsonObject.put("value", recResult.replace("。",""));
            Log.i("phone", jsonObject.toJSONString());
            EmitUtils.sendEmit("onSpeechRecognitionText", jsonObject.toJSONString());
        }
    }

    @Override
    public void onError(SpeechException speechException) {
        // Errors that arrive after a stop find no wrapper and are dropped.
        if (mSpeechRecognitionUtil != null) {
            mSpeechRecognitionUtil.baiduSpeechError(speechException,mActivity);
        }
    }

    @Override
    public void onAsrExitIdel() {
        if (mSpeechRecognitionUtil != null) {
            restartRecognition();
        }
    }

    @Override
    public void onVolumeChanged(int volume,byte[] data) {
        // Volume and the raw bytes go out in one JSON string under "SpeechRecognition_volume".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("volume",volume);
        jsonObject.put("data",data);
        Log.d("rn", "onVolumeChanged: SpeechRecognitionUtils"+volume);
        EmitUtils.sendEmit("SpeechRecognition_volume", jsonObject.toString());
    }
}
