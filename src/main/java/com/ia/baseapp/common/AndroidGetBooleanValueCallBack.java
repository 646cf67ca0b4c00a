/*
 * Callback through which a method hands back one boolean result.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;

@Keep
public interface AndroidGetBooleanValueCallBack {
    public void onGetBooleanValue(boolean value);
}
