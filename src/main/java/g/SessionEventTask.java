package g;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import b_2.TaskListener;
import c.SessionManager;
import e.SessionUtils;
import com.iab.omid.library.huawei.adsession.a_2;

public class SessionEventTask extends g.BaseSessionTask {

    public SessionEventTask(TaskListener listener, HashSet<String> sessionIds, JSONObject json, long deltaTime) {
        super(listener, sessionIds, json, deltaTime);
    }

    @Override
    protected String doInBackground(Object... params) {
        // Nothing to publish when the state has not changed since the last run
        if (SessionUtils.areEqual(json, listener.getState())) {
            return null;
        }

        // Stored before returning, so a later task holding the same json finds it equal and sends
        // nothing.
        listener.setState(json);
        return json.toString();
    }

    @Override
    protected void onPostExecute(String message) {
        // The null returned for an unchanged state lands here and skips sending, but the base
        // handler still runs.
        if (!TextUtils.isEmpty(message)) {
            sendSessionEvent(message);
        }
        super.onPostExecute(message);
    }

    private void sendSessionEvent(String message) {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager != null) {
            for (a_2 session : sessionManager.getSessions()) {
                if (sessionIds.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().b(message, details);
                }
            }
        }
    }
}
