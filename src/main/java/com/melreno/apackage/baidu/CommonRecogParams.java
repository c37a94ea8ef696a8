package com.melreno.apackage.baidu;

import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.speech.asr.SpeechConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Recognition parameters kept in preferences under the engine's own parameter names. fetch reads
 * those that are set into a new map for MyRecognizer.start; values may be stored in their own type
 * or as text (as a settings screen stores them).
 */
public class CommonRecogParams {
    private static final String TAG = "CommonRecogParams";

    protected final ArrayList<String> stringParams = new ArrayList<>();
    protected final ArrayList<String> intParams = new ArrayList<>();
    protected final ArrayList<String> boolParams = new ArrayList<>();

    public CommonRecogParams() {
        stringParams.addAll(Arrays.asList(SpeechConstant.VAD, SpeechConstant.IN_FILE, SpeechConstant.OUT_FILE));
        intParams.addAll(Arrays.asList(SpeechConstant.VAD_ENDPOINT_TIMEOUT, SpeechConstant.LOG_LEVEL));
        boolParams.addAll(Arrays.asList(SpeechConstant.ACCEPT_AUDIO_DATA, SpeechConstant.ACCEPT_AUDIO_VOLUME,
                SpeechConstant.DISABLE_PUNCTUATION));
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = new HashMap<>();
        Map<String, ?> stored = sp.getAll();
        for (String name : stringParams) {
            Object value = stored.get(name);
            if (value != null && !value.toString().trim().isEmpty()) {
                map.put(name, value.toString().trim());
            }
        }
        for (String name : intParams) {
            Object value = stored.get(name);
            if (value instanceof Integer) {
                map.put(name, value);
            } else if (value != null) {
                try {
                    map.put(name, Integer.parseInt(value.toString().trim()));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "not a number: " + name + "=" + value);
                }
            }
        }
        for (String name : boolParams) {
            Object value = stored.get(name);
            if (value != null) {
                map.put(name, Boolean.parseBoolean(value.toString().trim()));
            }
        }
        return map;
    }
}
