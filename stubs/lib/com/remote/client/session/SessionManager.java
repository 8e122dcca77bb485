package com.remote.client.session;

import java.util.UUID;

/**
 * Stand-in for the remote client library's session manager (no registry serves it): holds the key
 * of the running session, made once per process.
 */
public class SessionManager {

    private static SessionManager instance;

    private final String sessionKey = UUID.randomUUID().toString();

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
