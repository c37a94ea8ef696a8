/*
 * parseJson is the only way to fill a result: it starts from the defaults, overwrites the fields
 * the JSON has, and callers read them through the getters. It never throws and never returns null.
 * Null or unreadable text gives the defaults, so a caller cannot tell it apart from an empty
 * result.
 */
package com.melreno.apackage.baidu;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result or finish event of the Baidu engine, read from its JSON, e.g.
 * {"results_recognition":["你好"],"result_type":"final_result",...} or
 * {"error":7,"sub_error":7001,"desc":"No recognition result match"}. A new RecogResult() is an
 * empty result with no error.
 */
public class RecogResult {
    private static final String TAG = "RecogResult";
    private static final String RESULT_TYPE_FINAL = "final_result";

    /**
     * Empty, never null, so callers can loop over it without a check.
     */
    private String[] resultsRecognition = new String[0];
    private String resultType = "";
    private int error = 0;
    private int subError = 0;
    private String desc = "";

    public static RecogResult parseJson(String json) {
        RecogResult result = new RecogResult();
        if (json == null) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The opt methods fill a missing key with the default given, so only text that is not
            // a JSON object ends up in the catch.
            result.error = jsonObject.optInt("error", 0);
            result.subError = jsonObject.optInt("sub_error", 0);
            result.desc = jsonObject.optString("desc", "");
            result.resultType = jsonObject.optString("result_type", "");
            JSONArray recognitions = jsonObject.optJSONArray("results_recognition");
            if (recognitions != null) {
                // Sized from the JSON array, e.g. ["你好"] gives one entry; without the key the
                // empty default stays.
                result.resultsRecognition = new String[recognitions.length()];
                for (int i = 0; i < recognitions.length(); i++) {
                    result.resultsRecognition[i] = recognitions.getString(i);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "unreadable result: " + json, e);
        }
        return result;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public boolean isFinalResult() {
        // Any other or missing result_type counts as not final.
        return RESULT_TYPE_FINAL.equals(resultType);
    }

    public boolean hasError() {
        // An error of 0, the default, means none; e.g. the error 7 example above gives true.
        return error != 0;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }
}
