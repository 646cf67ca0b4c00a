/*
 * Callback whose one method takes a boolean named connected.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;

@Keep
public interface AndroidConnectivityListener {
    public void onChanged(boolean connected);
}
