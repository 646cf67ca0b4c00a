/*
 * Application class that runs preInit, init and postInit in that order once its base context is
 * attached, but only in the main process. Foreground and background transitions go to whatever
 * listener SessionInterface holds at that moment: foreground records the start time, and
 * background reports the time elapsed since then. It also serves as a coroutine scope and keeps a
 * static activity reference through Companion.
 */
package com.ia.baseapp.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tormerio.app.framework.FrameworkApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.CoroutineScope;

public class BaseApplication extends FrameworkApplication implements CoroutineScope {

    @SuppressLint("StaticFieldLeak")
    private static BaseUnityPlayerActivity sInstance;

    public static final Companion Companion = new Companion(null);
    private long sessionStartTime;
    /**
     * Built on the first getCoroutineContext call and reused afterwards: the Default dispatcher
     * plus a SupervisorJob, so a failing child coroutine does not cancel its siblings.
     */
    private final Lazy coroutineContextLazy = LazyKt.lazy(CoroutineContextInitializer.INSTANCE);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Other processes of the app skip all three init steps.
        if (isMainProcess()) {
            preInit();
            init();
            postInit();
        }
    }

    // The session listener that Unity sets follows the app's foreground and background.
    @Override
    public void onForeground(int count) {
        super.onForeground(count);
        // Stamped before the listener is told, so the later duration measures from this point.
        sessionStartTime = System.currentTimeMillis();
        AndroidSessionListener listener = SessionInterface.INSTANCE.getSessionListener();
        if (listener != null) {
            listener.onSessionStart();
        }
    }

    @Override
    public void onBackground(int count) {
        super.onBackground(count);
        AndroidSessionListener listener = SessionInterface.INSTANCE.getSessionListener();
        if (listener != null) {
            // Example: foreground at 10,000 ms and background at 25,000 ms reports 15,000. If no
            // foreground came first, sessionStartTime is still 0 and the full clock value is
            // reported.
            listener.onSessionEnd(System.currentTimeMillis() - sessionStartTime);
        }
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return (CoroutineContext) coroutineContextLazy.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final BaseUnityPlayerActivity getInstance() {
            return sInstance;
        }

        public final void setInstance(BaseUnityPlayerActivity it) {
            sInstance = it;
        }
    }
}
