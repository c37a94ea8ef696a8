/*
 * One shared instance, made when the class loads, holds the list of running sessions.
 */
package com.iab.omid.library.huawei.adsession;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps the ad sessions that are running, so session tasks can publish to them.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private final ArrayList<AdSession> sessions = new ArrayList<>();

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so callers add and remove sessions through it.
     */
    public Collection<AdSession> getSessions() {
        return sessions;
    }
}
