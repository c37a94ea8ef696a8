package g;

import java.util.HashSet;

import org.json.JSONObject;

import b_2.TaskListener;
import c.SessionManager;
import com.iab.omid.library.huawei.adsession.a_2;

public class SessionStartTask extends g.BaseSessionTask {

    public SessionStartTask(TaskListener listener, HashSet<String> sessionIds, JSONObject json, long deltaTime) {
        super(listener, sessionIds, json, deltaTime);
    }

    @Override
    protected String doInBackground(Object... params) {
        // Always serialized with no comparison against the listener's state, so every start is
        // sent.
        return json.toString();
    }

    @Override
    protected void onPostExecute(String message) {
        sendSessionStart(message);
        super.onPostExecute(message);
    }

    /**
     * Sends only to sessions whose id is in sessionIds; when getInstance returns null, nothing is
     * sent.
     */
    private void sendSessionStart(String message) {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager != null) {
            for (a_2 session : sessionManager.getSessions()) {
                if (sessionIds.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().a(message, details);
                }
            }
        }
    }
}
