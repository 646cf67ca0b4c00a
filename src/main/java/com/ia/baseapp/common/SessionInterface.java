/*
 * Singleton holding the one static session listener that BaseApplication reads on each foreground
 * and background change. setSessionListener replaces any earlier listener and accepts null, which
 * makes those notifications skip. addSessionListener has an empty body.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public final class SessionInterface {
    public static final SessionInterface INSTANCE = new SessionInterface();
    /**
     * Static, so all callers share it; it stays null until set.
     */
    private static AndroidSessionListener sessionListener = null;
    private static final String TAG = "SessionInterface";

    private SessionInterface() {
    }

    public final AndroidSessionListener getSessionListener() {
        return sessionListener;
    }

    public final void setSessionListener(AndroidSessionListener sessionListener) {
        SessionInterface.sessionListener = sessionListener;
    }

    public final void addSessionListener(@NonNull final AndroidSessionListener listener) {
    }
}
