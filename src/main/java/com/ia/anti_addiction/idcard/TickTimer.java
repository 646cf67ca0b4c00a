/*
 * Counts elapsed seconds and reports each new value to a subclass through onTick. A Handler bound
 * to the main looper drives the count, so every callback runs on the main thread. start,
 * setSeconds and resetSeconds all share the seconds count, and stop halts the ticking but leaves
 * the count unchanged.
 */
package com.ia.anti_addiction.idcard;

import android.os.Handler;
import android.os.Looper;

public abstract class TickTimer {
    public static final Companion Companion = new Companion();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long seconds;

    public abstract void onTick(long seconds);

    public final long getSeconds() {
        return this.seconds;
    }

    public final void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public static final class Companion {

        private Companion() {
        }
    }

    /**
     * Only zeroes the count; a running timer keeps ticking from 1 on its next step.
     */
    public final void resetSeconds() {
        this.seconds = 0;
    }

    /**
     * Reports the current count at once, then clears any pending ticks so a second call to start
     * does not run two loops side by side.
     */
    public final void start() {
        onTick(this.seconds);
        this.handler.removeCallbacksAndMessages(null);
        // Counts up once per second on the main thread until stopped
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                TickTimer.this.setSeconds(TickTimer.this.getSeconds() + 1);
                TickTimer.this.onTick(TickTimer.this.getSeconds());
                TickTimer.this.handler.postDelayed(this, 1000);
            }
        };
        this.handler.postDelayed(tick, 1000);
    }

    public final void stop() {
        this.handler.removeCallbacksAndMessages(null);
    }
}
