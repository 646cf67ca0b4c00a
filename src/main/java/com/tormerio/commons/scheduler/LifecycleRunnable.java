package com.tormerio.commons.scheduler;

import androidx.lifecycle.LifecycleOwner;

/**
 * The observer reads this owner to unregister itself when it cancels.
 */
public class LifecycleRunnable implements Runnable {
    LifecycleOwner lifecycleOwner;

    @Override
    public void run() {
    }
}
