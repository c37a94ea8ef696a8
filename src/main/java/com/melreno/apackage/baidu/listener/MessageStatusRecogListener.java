/*
 * Adapts the recognizer's events to a SpeechRecognitionCallback and logs the main steps.
 * onAsrReady opens a session by resetting the result counter and the stored audio. Each final
 * result then takes the next index. Each asr.audio event replaces the stored audio copy, and each
 * volume event forwards the latest copy. Errors are wrapped as SpeechException and keep the sub
 * error code.
 */
package com.melreno.apackage.baidu.listener;

import android.util.Log;

import com.melreno.apackage.baidu.RecogResult;
import com.melreno.apackage.baidu.SpeechException;
import com.melreno.apackage.baidu.SpeechRecognitionCallback;

import java.util.Arrays;

/**
 * Logs the recognizer's status steps and hands them on to a SpeechRecognitionCallback.
 */
public class MessageStatusRecogListener implements IRecogListener {
    private static final String TAG = "MessageStatusRecog";

    private final SpeechRecognitionCallback mCallback;
    /**
     * Index the next final result of this session gets.
     */
    private int resultId = 0;
    /**
     * Last audio the engine handed out, passed on with each volume.
     */
    private byte[] audioData;

    public MessageStatusRecogListener(SpeechRecognitionCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onAsrReady() {
        Log.i(TAG, "引擎就绪，可以开始说话");
        // Reset here so the first result of every session is numbered 0 and no audio from an
        // earlier session goes out with its volumes.
        resultId = 0;
        audioData = null;
    }

    @Override
    public void onAsrBegin() {
        Log.i(TAG, "检测到用户说话");
        mCallback.onBeginOfSpeech();
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        // A null or empty array yields "" instead of failing.
        String text = results != null && results.length > 0 ? results[0] : "";
        Log.i(TAG, "识别结束，结果是：" + text);
        // Post-increment: the first result is sent with 0, the next with 1.
        mCallback.RecResult(text, resultId++);
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        Log.i(TAG, "识别错误，错误码：" + errorCode + " ," + subErrorCode + " ; " + descMessage);
        // The message text ends with the main code, e.g. "no match" with errorCode 7 gives "no
        // match(7)".
        mCallback.onError(new SpeechException(subErrorCode, descMessage + "(" + errorCode + ")"));
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        // audioData stays null until an asr.audio event arrives.
        mCallback.onVolumeChanged(volumePercent, audioData);
    }

    @Override
    public void onAsrAudio(byte[] data, int offset, int length) {
        audioData = Arrays.copyOfRange(data, offset, offset + length);
    }

    @Override
    public void onAsrExit() {
        Log.i(TAG, "识别引擎结束并空闲中");
        mCallback.onAsrExitIdel();
    }
}
