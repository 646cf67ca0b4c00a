/*
 * Receives session start, then session end with the milliseconds elapsed since.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;

@Keep
public interface AndroidSessionListener {
    public void onSessionStart();

    public void onSessionEnd(long durationInMills);
}
