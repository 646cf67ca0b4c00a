/*
 * Callback through which a method hands back one float result.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;

@Keep
public interface AndroidGetFloatValueCallBack {
    public void onGetFloatValue(float value);
}
