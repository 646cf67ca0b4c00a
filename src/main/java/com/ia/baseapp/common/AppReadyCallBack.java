/*
 * Callback with a single no-argument method, onAppReady, returning nothing.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;

@Keep
public interface AppReadyCallBack {
    public void onAppReady();
}
