package c;

import com.iab.omid.library.huawei.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Keeps the ad sessions that are running, so session tasks can publish to them.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private final ArrayList<a_2> sessions = new ArrayList<>();

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void addSession(a_2 session) {
        if (!sessions.contains(session)) {
            sessions.add(session);
        }
    }

    public synchronized void removeSession(a_2 session) {
        sessions.remove(session);
    }

    /** A copy, so sessions may come and go while a task walks it. */
    public synchronized Collection<a_2> getSessions() {
        return Collections.unmodifiableList(new ArrayList<>(sessions));
    }
}
