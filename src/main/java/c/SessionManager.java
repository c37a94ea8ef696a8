package c;

import com.iab.omid.library.huawei.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps the ad sessions that are running, so session tasks can publish to them.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private final ArrayList<a_2> sessions = new ArrayList<>();

    public static SessionManager getInstance() {
        return instance;
    }

    public Collection<a_2> getSessions() {
        return sessions;
    }
}
