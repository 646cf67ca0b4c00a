/*
 * Cancels a LifecycleRunnable's pending handler post when the watched lifecycle emits targetEvent,
 * and unregisters itself from the owner stored on the runnable.
 */
package com.tormerio.commons.scheduler;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class LifecycleRunnableObserver implements LifecycleEventObserver {
    Lifecycle.Event targetEvent;
    Handler handler;
    LifecycleRunnable runnable;

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == targetEvent) {
            if (runnable.lifecycleOwner != null) {
                runnable.lifecycleOwner.getLifecycle().removeObserver(this);
            }
            // Drops all pending posts of this runnable on the handler, not just one.
            handler.removeCallbacks(runnable);
        }
    }
}
