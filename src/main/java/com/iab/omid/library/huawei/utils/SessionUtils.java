/*
 * Compares two JSON states by content rather than by their text, so key order and the form of a
 * number don't count. areEqual and valuesEqual call each other to descend through nested objects
 * and arrays.
 */
package com.iab.omid.library.huawei.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class SessionUtils {

    /**
     * True when both states hold the same keys with equal values, nested objects and arrays
     * compared the same way and numbers by value (1 equals 1.0). Two nulls are equal; null and a
     * state are not.
     */
    public static boolean areEqual(JSONObject first, JSONObject second) {
        // The same reference, including two nulls, is equal without looking inside.
        if (first == second) {
            return true;
        }
        // With equal key counts, finding every key of first in second means the two key sets are
        // the same.
        if (first == null || second == null || first.length() != second.length()) {
            return false;
        }
        Iterator<String> keys = first.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // has is checked as well because opt returns null for a missing key.
            if (!second.has(key) || !valuesEqual(first.opt(key), second.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean valuesEqual(Object first, Object second) {
        if (first instanceof JSONObject && second instanceof JSONObject) {
            return areEqual((JSONObject) first, (JSONObject) second);
        }
        if (first instanceof JSONArray && second instanceof JSONArray) {
            JSONArray firstArray = (JSONArray) first;
            JSONArray secondArray = (JSONArray) second;
            if (firstArray.length() != secondArray.length()) {
                return false;
            }
            for (int i = 0; i < firstArray.length(); i++) {
                if (!valuesEqual(firstArray.opt(i), secondArray.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        if (first instanceof Number && second instanceof Number) {
            // For example, 1 (Integer) and 1.0 (Double) both become 1.0 and match.
            return ((Number) first).doubleValue() == ((Number) second).doubleValue();
        }
        // All other pairs use equals, e.g. two strings or JSONObject.NULL. Mixed kinds such as an
        // object against an array, or a number against a string, come out false.
        return first.equals(second);
    }
}
