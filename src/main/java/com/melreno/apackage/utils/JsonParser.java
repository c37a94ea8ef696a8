/*
 * Turns dictation JSON into plain text by walking the ws array and taking the first cw word of
 * each segment.
 */
package com.melreno.apackage.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of the recognizers' JSON results.
 */
public class JsonParser {

    /**
     * iFlytek dictation result: {"ws":[{"cw":[{"w":"你好"}, ...]}, ...]}. The first candidate word
     * of each segment is taken and the words are joined with no separator. A result that cannot be
     * read gives the words read before the fault ("" when none).
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        if (json == null) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 is read. E.g. ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好". An
                // empty cw array throws here and ends the loop.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // The whole input is logged, and the words read so far are kept.
            LogUtil.w("JsonParser", "parseIatResult: " + json, e);
        }
        return ret.toString();
    }
}
