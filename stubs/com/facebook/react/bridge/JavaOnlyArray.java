/*
 * Stand-in for React Native's Android library (the host): its real library cannot run on a JVM.
 * Only the members this project calls, plus the host part a run or a test uses to act as JS.
 */
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A JS array held in Java. */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    public static JavaOnlyArray of(Object... items) {
        JavaOnlyArray array = new JavaOnlyArray();
        Collections.addAll(array.values, items);
        return array;
    }

    static Object toJson(Object value) {
        if (value instanceof JavaOnlyMap) return ((JavaOnlyMap) value).toJson();
        if (value instanceof JavaOnlyArray) return ((JavaOnlyArray) value).toJson();
        return value == null ? JSONObject.NULL : value;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    JSONArray toJson() {
        JSONArray json = new JSONArray();
        for (Object value : values) {
            json.put(toJson(value));
        }
        return json;
    }

    /**
     * Gives JSON text, unlike React Native's JavaOnlyArray, whose toString prints the backing
     * list.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }
}
