/*
 * Sends a session start message, the JSON text of json, to each ad session whose id is in
 * sessionIds, then calls the base onPostExecute; unlike the event task it never compares against a
 * stored state.
 */
package com.iab.omid.library.huawei.task;

import java.util.HashSet;

import org.json.JSONObject;

import com.iab.omid.library.huawei.adsession.SessionManager;
import com.iab.omid.library.huawei.adsession.AdSession;

public class SessionStartTask extends BaseSessionTask {

    public SessionStartTask(TaskListener listener, HashSet<String> sessionIds, JSONObject json, long deltaTime) {
        super(listener, sessionIds, json, deltaTime);
    }

    @Override
    protected String doInBackground(Object... params) {
        return json.toString();
    }

    @Override
    protected void onPostExecute(String message) {
        sendSessionStart(message);
        super.onPostExecute(message);
    }

    private void sendSessionStart(String message) {
        SessionManager sessionManager = SessionManager.getInstance();
        // With no manager instance nothing is sent, but the base handler still runs.
        if (sessionManager != null) {
            for (AdSession session : sessionManager.getSessions()) {
                if (sessionIds.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().publishSessionStart(message, details);
                }
            }
        }
    }
}
