/*
 * Callback that receives three account-state flags in one call: disabled, blocked and clean.
 */
package com.ia.baseapp.security;

import androidx.annotation.Keep;

@Keep
public interface AndroidGetAccStateCallBack {

    void onGetAccState(boolean disabled, boolean blocked, boolean clean);
}
