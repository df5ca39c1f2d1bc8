/*
 * Gives app-wide access to the application context through a single shared instance.
 */
package app.mobile.base.session;

import android.content.Context;

import app.core.common.AppContext;

/**
 * The running app's session.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        // Reads AppContext on every call rather than caching it.
        return AppContext.get();
    }
}
