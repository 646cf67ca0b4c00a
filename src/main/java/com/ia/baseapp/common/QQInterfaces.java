/*
 * Singleton for group actions: tryToGotoQQGroup has an empty body, and requestQQGroupInfo calls
 * its callback at once, on the caller's thread, with an empty string.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public final class QQInterfaces {

    public static final QQInterfaces INSTANCE = new QQInterfaces();

    private QQInterfaces() {
    }

    public final void tryToGotoQQGroup(@NonNull final String groupNumber, @NonNull final String groupKey) {
    }

    public final void requestQQGroupInfo(@NonNull AndroidGetStringValueCallBack callBack) {
        callBack.onGetStringValue("");
    }
}
