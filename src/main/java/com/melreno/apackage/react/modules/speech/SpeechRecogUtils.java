/*
 * Exposes speech recognition to JavaScript and builds up its text across results. Each start
 * method records the current activity, creates a SpeechRecognitionUtil on first use (offline off,
 * this module as callback) and starts it in its own mode. The wrapper reports back through the
 * callback methods: fragments are appended to sentence, and the whole text so far is emitted as
 * "onSpeechRecognitionText". Volume is emitted as "SpeechRecognition_volume". stopRecognition
 * clears the text and drops the wrapper, so the next start builds a new one.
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
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/**
 * 语音识别
 */
public class SpeechRecogUtils extends ReactContextBaseJavaModule
        implements SpeechRecognitionCallback {


    /**
     * JavaScript looks the module up by this value, which getName returns.
     */
    public static final String ModuleName = "SpeechRecogUtils";
    private SpeechRecognitionUtil mSpeechRecognitionUtil;
    /**
     * Holds all text recognized since the last stopRecognition, which is the only place it is
     * reset.
     */
    private String sentence = "";
    /**
     * Refreshed on every start call and later handed to baiduSpeechError from onError.
     */
    private Activity mActivity;



    public SpeechRecogUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return ModuleName;
    }


    @ReactMethod
    public void startRecognition(ReadableMap map) {
        mActivity = getCurrentActivity();
        // The wrapper is reused across start calls, so it keeps the activity it was built with
        // even after mActivity is refreshed.
        if(mSpeechRecognitionUtil == null){
            mSpeechRecognitionUtil = new SpeechRecognitionUtil(mActivity,false,this);
        }
        mSpeechRecognitionUtil.startRecognition();
    }

    /**
     * 开始长语音
     * @param readableMap
     */
    @ReactMethod
    public void startLongSpeech(ReadableMap readableMap){
        mActivity = getCurrentActivity();
        if(mSpeechRecognitionUtil == null){
            mSpeechRecognitionUtil = new SpeechRecognitionUtil(mActivity,false,this);
        }
        mSpeechRecognitionUtil.startLongSpeech();
    }

    @ReactMethod
    public void startVadTouch(ReadableMap readableMap){
        mActivity = getCurrentActivity();
        if(mSpeechRecognitionUtil == null){
            mSpeechRecognitionUtil = new SpeechRecognitionUtil(mActivity,false,this);
        }
        mSpeechRecognitionUtil.startVadTouch();
    }

    /**
     * Used only by onAsrExitIdel; the wrapper's startRecognition sets default mode, so a long or
     * touch session resumes in default mode.
     */
    private void restartRecognition() {
        if (mSpeechRecognitionUtil != null) {
            mSpeechRecognitionUtil.startRecognition();
        }
    }

    @ReactMethod
    public void stopRecognition(Promise promise) {
        // Cleared first so the next session's text does not start with this one's.
        sentence = "";
        if (mSpeechRecognitionUtil != null) {
            mSpeechRecognitionUtil.stopRecognition();
            mSpeechRecognitionUtil = null;
        }
        // Resolves with null once stop returns; the wrapper catches its own stop exceptions, so
        // the promise is never rejected here.
        promise.resolve(null);
    }

    @Override
    public void onBeginOfSpeech() {
    }


    /**
     * Sends a map under "value"; appending "" turns a null result into the text "null".
     */
    public void recResult(String result) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("value", result + "");
        EmitUtils.sendEmit("onSpeechRecognitionText", writableMap);
    }

    /**
     * The id is ignored. For example, fragments "ab" then "cd" emit "ab" and then "abcd".
     */
    @Override
    public void RecResult(String recResult, int id) {
        // 累积识别出的文本
        if (!TextUtils.isEmpty(sentence)) {
            sentence = sentence + recResult;
        } else {
            sentence = recResult;
        }
        recResult(sentence);
    }

    @Override
    public void onError(SpeechException speechException) {
        // After stopRecognition the wrapper is null, so late errors are dropped.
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
        // Unlike the text event, this one is sent as a JSON string rather than a map.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("volume",volume);
        jsonObject.put("data",data);
        Log.d("rn", "onVolumeChanged: SpeechRecogUtils"+volume);
        EmitUtils.sendEmit("SpeechRecognition_volume", jsonObject.toString());
    }
}
