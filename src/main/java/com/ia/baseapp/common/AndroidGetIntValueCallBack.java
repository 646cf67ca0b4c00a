/*
 * Callback through which a method hands back one int result.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;

@Keep
public interface AndroidGetIntValueCallBack {
    public void onGetIntValue(int value);
}
