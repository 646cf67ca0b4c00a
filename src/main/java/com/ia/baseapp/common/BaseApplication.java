package com.ia.baseapp.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tormerio.app.framework.FrameworkApplication;

import e.g_2;

import kotlinx.coroutines.CoroutineScope;

public class BaseApplication extends FrameworkApplication implements CoroutineScope {

    /**
     * Shared through Companion.getInstance and setInstance. It is null until set.
     */
    @SuppressLint("StaticFieldLeak")
    private static BaseUnityPlayerActivity sInstance;

    public static final Companion Companion = new Companion(null);
    private final e.f_2 coroutineContextLazy = g_2.a(CoroutineContextInitializer.INSTANCE);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs only in the main process, in the order preInit, init, postInit. attachBaseContext
        // runs before onCreate.
        if (isMainProcess()) {
            preInit();
            init();
            postInit();
        }
    }

    @Override
    public e.u.g_2 getCoroutineContext() {
        // Returns the context that comes from CoroutineContextInitializer.
        return (e.u.g_2) coroutineContextLazy.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(e.x.c.d_2 $constructor_marker) {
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
