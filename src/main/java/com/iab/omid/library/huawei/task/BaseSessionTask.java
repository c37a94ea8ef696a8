/*
 * Only the shared fields live here; doInBackground and onPostExecute belong to subclasses. details
 * is filled once in the constructor, so its timestamp is the moment the task was made, not when it
 * runs.
 */
package com.iab.omid.library.huawei.task;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;

/**
 * An ad-session state task: doInBackground works out the JSON text to publish (or null for
 * nothing) and onPostExecute publishes it on the main thread to the sessions whose ids are in
 * sessionIds. details goes along with the state: when the task was made ("timestamp", ms) and
 * the deltaTime it was given.
 */
public abstract class BaseSessionTask extends AsyncTask<Object, Void, String> {

    protected final TaskListener listener;
    /**
     * Ids the result goes to, kept by reference rather than copied.
     */
    protected final HashSet<String> sessionIds;
    protected final JSONObject json;
    protected final long deltaTime;
    /**
     * Made anew for each task, so tasks that run at the same time never share it.
     */
    protected final JSONObject details = new JSONObject();

    public BaseSessionTask(TaskListener listener, HashSet<String> sessionIds, JSONObject json, long deltaTime) {
        this.listener = listener;
        this.sessionIds = sessionIds;
        this.json = json;
        this.deltaTime = deltaTime;
        try {
            details.put("timestamp", System.currentTimeMillis());
            details.put("deltaTime", deltaTime);
        } catch (JSONException e) {
            // Only a non-finite number is refused, and these are longs.
        }
    }
}
