/*
 * Builds a fresh map on each call, so a caller can add to it without changing what later calls
 * return.
 */
package com.melreno.apackage.baidu;

import com.baidu.speech.asr.SpeechConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters that load the offline command-word engine (MyRecognizer.loadOfflineEngine).
 */
public class OfflineRecogParams {

    /**
     * 离线引擎：解码器 2（离在线融合）与命令词语法文件
     */
    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(SpeechConstant.DECODER, 2);
        // The grammar file is given as an assets path, so it is read from the app package rather
        // than from storage.
        map.put(SpeechConstant.ASR_OFFLINE_ENGINE_GRAMMER_FILE_PATH, "assets:///baidu_speech_grammar.bsg");
        return map;
    }
}
