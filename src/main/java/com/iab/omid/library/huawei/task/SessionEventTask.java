/*
 * Publishes a session state snapshot to matching ad sessions only when it differs from the
 * listener's stored state. The background step compares, stores and serializes the new state, then
 * onPostExecute forwards that text to each session whose id is in sessionIds before calling the
 * base handler.
 */
package com.iab.omid.library.huawei.task;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import com.iab.omid.library.huawei.adsession.SessionManager;
import com.iab.omid.library.huawei.utils.SessionUtils;
import com.iab.omid.library.huawei.adsession.AdSession;

public class SessionEventTask extends BaseSessionTask {

    public SessionEventTask(TaskListener listener, HashSet<String> sessionIds, JSONObject json, long deltaTime) {
        super(listener, sessionIds, json, deltaTime);
    }

    @Override
    protected String doInBackground(Object... params) {
        // Nothing to publish when the state has not changed since the last run
        if (SessionUtils.areEqual(json, listener.getState())) {
            return null;
        }

        // Storing the state first means a later task carrying identical JSON returns null and
        // publishes nothing.
        listener.setState(json);
        return json.toString();
    }

    @Override
    protected void onPostExecute(String message) {
        // TextUtils.isEmpty also treats null as empty, so the unchanged-state result skips
        // publishing here.
        if (!TextUtils.isEmpty(message)) {
            sendSessionEvent(message);
        }
        super.onPostExecute(message);
    }

    private void sendSessionEvent(String message) {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager != null) {
            for (AdSession session : sessionManager.getSessions()) {
                if (sessionIds.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().publishSessionState(message, details);
                }
            }
        }
    }
}
