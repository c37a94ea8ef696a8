/*
 * Wraps one EventManager for its whole life. The constructor creates it and registers the adapter,
 * the command methods send it JSON, and release unregisters the adapter and drops the manager.
 * Callers load the offline engine before start if they need it, then call start, and end with stop
 * or cancel. Results come back through the adapter, which matches each event's name and parses its
 * JSON with RecogResult.
 */
package com.melreno.apackage.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.melreno.apackage.baidu.listener.IRecogListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Drives the Baidu recognition engine ("asr" EventManager): sends it the commands with their
 * parameters as JSON and turns its callback events into IRecogListener calls. After release()
 * every call is ignored.
 */
public class MyRecognizer {
    private static final String TAG = "MyRecognizer";

    /**
     * Becomes null after release, which is the condition every method checks before doing
     * anything.
     */
    private EventManager asr;
    private final EventListener eventListener;
    /**
     * Records whether release must send the unload command.
     */
    private boolean isOfflineEngineLoaded = false;

    public MyRecognizer(Context context, IRecogListener recogListener) {
        eventListener = new RecogEventAdapter(recogListener);
        asr = EventManagerFactory.create(context, "asr");
        asr.registerListener(eventListener);
    }

    /**
     * 离线命令词引擎，需要在start之前加载
     */
    public void loadOfflineEngine(Map<String, Object> params) {
        if (asr == null) {
            return;
        }
        // The flag is set right after sending, whether or not the engine actually managed to load.
        asr.send(SpeechConstant.ASR_KWS_LOAD_ENGINE, new JSONObject(params).toString(), null, 0, 0);
        isOfflineEngineLoaded = true;
    }

    public void start(Map<String, Object> params) {
        if (asr == null) {
            return;
        }
        // The map becomes JSON through JSONObject, so its values must be types that class can
        // write, such as strings, numbers and booleans.
        String json = new JSONObject(params).toString();
        Log.i(TAG, "识别参数：" + json);
        asr.send(SpeechConstant.ASR_START, json, null, 0, 0);
    }

    /**
     * 停止录音，已录下的音频仍会识别
     */
    public void stop() {
        if (asr == null) {
            return;
        }
        // Commands without parameters send an empty JSON object.
        asr.send(SpeechConstant.ASR_STOP, "{}", null, 0, 0);
    }

    /**
     * 取消本次识别，不再返回结果
     */
    public void cancel() {
        if (asr == null) {
            return;
        }
        asr.send(SpeechConstant.ASR_CANCEL, "{}", null, 0, 0);
    }

    /**
     * 释放引擎，之后不再回调
     */
    public void release() {
        if (asr == null) {
            return;
        }
        if (isOfflineEngineLoaded) {
            // Unload is sent before the listener is removed and carries no parameters.
            asr.send(SpeechConstant.ASR_KWS_UNLOAD_ENGINE, null, null, 0, 0);
            isOfflineEngineLoaded = false;
        }
        asr.unregisterListener(eventListener);
        // Dropping the reference makes every later call return at once, including another release.
        asr = null;
    }

    /**
     * Reads the engine's events (name, JSON params, audio data) for an IRecogListener.
     */
    private static class RecogEventAdapter implements EventListener {
        private final IRecogListener listener;

        RecogEventAdapter(IRecogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            // Events are matched by name; any name not listed is only logged at debug level.
            if (SpeechConstant.CALLBACK_EVENT_ASR_READY.equals(name)) {
                listener.onAsrReady();
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_BEGIN.equals(name)) {
                listener.onAsrBegin();
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL.equals(name)) {
                // Partial events carry both interim and final text, and only a result_type of
                // final_result reaches the listener.
                RecogResult result = RecogResult.parseJson(params);
                if (result.isFinalResult()) {
                    listener.onAsrFinalResult(result.getResultsRecognition(), result);
                } else {
                    Log.d(TAG, "临时识别结果：" + params);
                }
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_FINISH.equals(name)) {
                RecogResult result = RecogResult.parseJson(params);
                // A finish event without an error code is not passed on at all.
                if (result.hasError()) {
                    listener.onAsrFinishError(result.getError(), result.getSubError(), result.getDesc(), result);
                }
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_VOLUME.equals(name)) {
                try {
                    JSONObject json = new JSONObject(params);
                    // Both keys are required. A missing key, or null params, is logged and the
                    // event is dropped.
                    listener.onAsrVolume(json.getInt("volume-percent"), json.getInt("volume"));
                } catch (JSONException | NullPointerException e) {
                    Log.w(TAG, "unreadable volume: " + params, e);
                }
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_AUDIO.equals(name)) {
                // Audio events that arrive without data are skipped.
                if (data != null) {
                    listener.onAsrAudio(data, offset, length);
                }
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_EXIT.equals(name)) {
                listener.onAsrExit();
            } else {
                Log.d(TAG, "event " + name + " " + params);
            }
        }
    }
}
