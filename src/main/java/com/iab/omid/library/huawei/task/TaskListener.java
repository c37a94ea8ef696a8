/*
 * A subclass compares a new state with getState and then stores it with setState.
 */
package com.iab.omid.library.huawei.task;

import org.json.JSONObject;

/**
 * Keeps the ad-session state last published, so a session task can tell whether a new state
 * differs from it.
 */
public interface TaskListener {

    /** The state last stored, or null before any. */
    JSONObject getState();

    void setState(JSONObject state);
}
