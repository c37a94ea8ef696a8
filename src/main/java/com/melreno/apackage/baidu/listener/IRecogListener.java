package com.melreno.apackage.baidu.listener;

import com.melreno.apackage.baidu.RecogResult;

/**
 * What MyRecognizer reports from the Baidu engine's events.
 */
public interface IRecogListener {
    /**
     * asr.ready: the engine is recording, the user may speak.
     */
    void onAsrReady();

    /**
     * asr.begin: speech detected.
     */
    void onAsrBegin();

    /**
     * asr.partial with result_type final_result: results[0] is the best text.
     */
    void onAsrFinalResult(String[] results, RecogResult recogResult);

    /**
     * asr.finish with an error.
     */
    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult);

    /**
     * asr.volume: volume in percent and the raw level.
     */
    void onAsrVolume(int volumePercent, int volume);

    /**
     * asr.audio: recorded audio (only when accept-audio-data is set).
     */
    void onAsrAudio(byte[] data, int offset, int length);

    /**
     * asr.exit: the session is over, the engine is idle.
     */
    void onAsrExit();
}
