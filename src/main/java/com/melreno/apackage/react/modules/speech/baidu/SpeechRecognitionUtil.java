/*
 * Drives a MyRecognizer in one of three modes and turns recognizer errors into recovery steps. The
 * constructor builds a MessageStatusRecogListener that forwards to the caller's callback, picks
 * online parameters and creates the recognizer, loading the offline engine only when enabled. Each
 * start method records its mode, reads parameters from the default SharedPreferences, adds its own
 * keys, rebuilds the recognizer if an earlier stop released it, and starts it. stopRecognition
 * cancels, stops and releases the recognizer and clears the reference. baiduSpeechError only logs
 * some sub-error codes, but for 3001 and 9001 it sends an empty final result and stops.
 */
package com.melreno.apackage.react.modules.speech.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.melreno.apackage.baidu.CommonRecogParams;
import com.melreno.apackage.baidu.MyRecognizer;
import com.melreno.apackage.baidu.OfflineRecogParams;
import com.melreno.apackage.baidu.OnlineRecogParams;
import com.melreno.apackage.baidu.RecogResult;
import com.melreno.apackage.baidu.SpeechException;
import com.melreno.apackage.baidu.SpeechRecognitionCallback;
import com.melreno.apackage.baidu.listener.IRecogListener;
import com.melreno.apackage.baidu.listener.MessageStatusRecogListener;
import com.melreno.apackage.react.modules.EmitUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 语音识别工具
 */
public class SpeechRecognitionUtil {

    /**
     * 当前模块 0 默认 1 长语音长 2 长语音短
     */
    public static final int DEFAULT_MODULE = 0;
    /**
     * These values are stored in mSpeechMode by the start methods and returned by currentModule.
     */
    public static final int LONG_MODULE = 1;
    public static final int VADTOUCH_MODULE = 2;

    /**
     * Null after stopRecognition; each start method checks this and rebuilds it.
     */
    protected MyRecognizer myRecognizer;  //百度语音识别
    private Context mContext;
    private boolean enableOffline = false;
    private final IRecogListener mListener;
    private SpeechRecognitionCallback mSpeechRecognitionCallback;

    /**
     * Static, so every instance shares it; the only write here is the false set on sub-error 3001.
     */
    public static boolean mError = true;    //语音识别的异常处理条件
    private int mSpeechMode;
    private CommonRecogParams apiParams;
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();


    public SpeechRecognitionUtil(Context context, boolean enableOffline, SpeechRecognitionCallback speechRecognitionCallback) {
        this.mContext = context;
        this.enableOffline = enableOffline;
        this.mSpeechRecognitionCallback = speechRecognitionCallback;
        // Final and built once, so a rebuilt recognizer reports through the same listener and
        // callback.
        mListener = new MessageStatusRecogListener(mSpeechRecognitionCallback);
        // Online parameters are always used; enableOffline only decides whether the offline engine
        // is loaded.
        apiParams = new OnlineRecogParams();
        initMyRecognizer(context, mListener);
    }


    /**
     * 初始化识别类
     */
    private void initMyRecognizer(Context context, IRecogListener listener) {
        // The guard keeps a live recognizer; a new one is made only when the field is null.
        if (myRecognizer == null) {
            myRecognizer = new MyRecognizer(context, listener);
        }

        // Runs whenever this method runs, so the offline engine is loaded again for each rebuilt
        // recognizer.
        if (enableOffline) {
            Map<String, Object> params = OfflineRecogParams.fetchOfflineParams();
            myRecognizer.loadOfflineEngine(params);

        }
    }

    /**
     * 开始识别
     */
    public void startRecognition() {
        // The mode is recorded before starting, so currentModule reports it even if no recognizer
        // is started.
        mSpeechMode = DEFAULT_MODULE;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, Object> params = apiParams.fetch(sharedPreferences);
        // Put after fetch, so it overrides any value for the same key read from preferences.
        params.put("accept-audio-volume", true);
        if (myRecognizer == null) {
            initMyRecognizer(mContext, mListener);
        }
        // Starts only if a recognizer now exists.
        if (myRecognizer != null) {
            myRecognizer.start(params);
        }
    }

    /**
     * 开始长语音
     */
    public void startLongSpeech() {
        mSpeechMode = LONG_MODULE;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, Object> params = apiParams.fetch(sharedPreferences);
        params.put("accept-audio-volume", true);
        // A timeout of 0 is the only parameter that sets long mode apart from default mode.
        params.put("vad.endpoint-timeout", 0);
        if (myRecognizer == null) {
            initMyRecognizer(mContext, mListener);
        }
        if (myRecognizer != null) {
            myRecognizer.start(params);
        }
    }

    /**
     * 开始短长语音结合
     */
    public void startVadTouch(){
        mSpeechMode = VADTOUCH_MODULE;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, Object> params = apiParams.fetch(sharedPreferences);
        params.put("accept-audio-volume", true);
        // This "touch" key is added only in this mode.
        params.put("touch",true);
        if (myRecognizer == null) {
            initMyRecognizer(mContext, mListener);
        }
        if (myRecognizer != null) {
            myRecognizer.start(params);
        }
    }

    /**
     * 当前模式启动
     *
     * @return 当前模式
     */
    public int currentModule() {
        return mSpeechMode;
    }

    /**
     * 停止识别
     */
    public void stopRecognition() {
        try {
            if (myRecognizer == null) {
                return;
            }
            // The recognizer is cancelled, stopped and then released. After the null assignment
            // the next start method builds a new one.
            myRecognizer.cancel();
            myRecognizer.stop();
            myRecognizer.release();
            myRecognizer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 语音识别对应的异常
     */
    public void baiduSpeechError(SpeechException speechException,Activity activity) {
        // The map is rebuilt on every call; the repeated 7001 puts overwrite one entry, so it
        // holds four codes: 2000, 3101, 2005 and 7001.
        HashMap<Integer, String> map = new HashMap<>();
        map.put(2000, "网络连接错误，请稍候再试");
        map.put(3101, "长时间未检测到人说话，请重新识别(3101）");
        map.put(2005, "下行网络读取失败(2005）");
        map.put(7001, "没有匹配的识别结果(7001）");
        map.put(7001, "没有匹配的识别结果(7001）");
        map.put(7001, "没有匹配的识别结果(7001）");

        // Codes in the map are only logged: 3101, for example, logs its message and leaves the
        // recognizer running.
        if(map.containsKey(speechException.getSubErrorCode())){
            Log.i("error",map.get(speechException.getSubErrorCode()));
        }else if (speechException.getSubErrorCode() == 3001) {
            if (mListener != null) {
                mListener.onAsrFinalResult(new String[]{""}, new RecogResult());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", "");
                jsonObject.put("id", 0);
                EmitUtils.sendEmit("onSpeechRecognitionText", jsonObject.toString());
            }
            mError = false;
            stopRecognition();
        } else if (speechException.getSubErrorCode() == 9001) {
            if (mListener != null) {
                mListener.onAsrFinalResult(new String[]{""}, new RecogResult());
            }
            stopRecognition();
        }
    }

}
