/*
 * Callback through which a method hands back one String result.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;

@Keep
public interface AndroidGetStringValueCallBack {
    public void onGetStringValue(String value);
}
