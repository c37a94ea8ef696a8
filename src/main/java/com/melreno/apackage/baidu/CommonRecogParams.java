/*
 * Copies every preference into a new map, so a mode that adds its own keys never writes back to
 * the preferences.
 */
package com.melreno.apackage.baidu;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognition parameters kept in preferences under the engine's own parameter names. fetch copies
 * them into a new map for MyRecognizer.start, to which each mode adds its own.
 */
public class CommonRecogParams {

    public Map<String, Object> fetch(SharedPreferences sp) {
        return new HashMap<>(sp.getAll());
    }
}
