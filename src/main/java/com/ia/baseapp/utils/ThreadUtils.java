/*
 * Runs work on the main thread, either at once or after a delay, and names the current thread.
 */
package com.ia.baseapp.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnMainThreadDelayed(long delayMillis, Runnable runnable) {
        // Always posts, even when called on the main thread, so the delay is kept.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static String currentThreadName() {
        return Thread.currentThread().getName();
    }
}
