/*
 * Base for named SharedPreferences stores: a subclass supplies the file name, and every accessor
 * reopens that file in private mode through the held context. Getters return the caller's default
 * when the key is absent. Each write opens a fresh editor holding one change. String, boolean and
 * int writes use apply, which returns before the disk write, while float, long and clear use
 * commit, which writes before returning.
 */
package com.melreno.apackage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreference {

    protected Context context;
    public BasePreference(Context context) {

        this.context = context;
    }
    public  abstract String getSharedPreferenceName();

    public SharedPreferences getSharedPreference() {

        // Android caches preferences per name within a process, so repeated calls share one
        // instance and its in-memory values.
        return context.getSharedPreferences(getSharedPreferenceName(), Context.MODE_PRIVATE);
    }
    public SharedPreferences.Editor getSharedPreferenceEditor() {
        return getSharedPreference().edit();
    }

    public String getPrefString(String name, String defaultValue) {
        return getSharedPreference().getString(name, defaultValue);
    }
    public void setPrefString(String name, String value) {
        getSharedPreferenceEditor().putString(name, value).apply();
    }
    public boolean getPrefBoolean(String name, boolean defaultValue) {
        // A key stored with a different type makes this throw ClassCastException rather than
        // return the default.
        return getSharedPreference().getBoolean(name, defaultValue);
    }
    public boolean hasKey(String name) {
        return getSharedPreference().contains(name);
    }

    public void setPrefBoolean(String name, boolean value) {
        getSharedPreferenceEditor().putBoolean(name, value).apply();
    }
    public void setCheckPwd(String name, boolean value) {
        getSharedPreferenceEditor().putBoolean(name, value).apply();
    }


    public void setPrefInt(String name, int value) {
        getSharedPreferenceEditor().putInt(name, value).apply();
    }

    public int getPrefInt(String name, int defaultValue) {
        return getSharedPreference().getInt(name, defaultValue);
    }

    public void setPrefFloat(String name, float value) {
        getSharedPreferenceEditor().putFloat(name, value).commit();
    }

    public float getPrefFloat(String name, float defaultValue) {
        return getSharedPreference().getFloat(name, defaultValue);
    }

    public void setSettingLong(String name, long value) {
        getSharedPreferenceEditor().putLong(name, value).commit();
    }

    public  long getPrefLong(String name, long defaultValue) {
        return getSharedPreference().getLong(name, defaultValue);
    }


    public void clearPreference () {
        getSharedPreferenceEditor().clear().commit();
    }
}
