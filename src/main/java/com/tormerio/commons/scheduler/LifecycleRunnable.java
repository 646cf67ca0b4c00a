package com.tormerio.commons.scheduler;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * The observer reads this owner to unregister itself when it cancels.
 */
public class LifecycleRunnable implements Runnable {
    LifecycleOwner lifecycleOwner;

    /**
     * Posts this runnable on handler after delayMillis; if owner reaches targetEvent first, the
     * pending post is dropped. Call it on the main thread, as lifecycle observers are added there.
     */
    public final void postDelayed(Handler handler, long delayMillis, LifecycleOwner owner, Lifecycle.Event targetEvent) {
        LifecycleRunnableObserver observer = new LifecycleRunnableObserver();
        observer.targetEvent = targetEvent;
        observer.handler = handler;
        observer.runnable = this;
        lifecycleOwner = owner;
        owner.getLifecycle().addObserver(observer);
        handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
    }
}
