package com.ia.baseapp.user_info;

import androidx.annotation.Keep;

import com.ia.baseapp.common.AndroidGetStringValueCallBack;

import kotlinx.coroutines.e0;

@Keep
public final class UserInterfaces implements e0 {
    private UserInterfaces() {
    }

    public static final UserInterfaces INSTANCE = new UserInterfaces();
    private static final String TAG = "UserInterfaces";

    /**
     * Holds the context built by DefaultCoroutineContext; getCoroutineContext reads it through
     * getValue on every call.
     */
    private static final e.f_2 coroutineContextDelegate =
            e.g_2.a(DefaultCoroutineContext.INSTANCE);


    @Override
    public e.u.g_2 getCoroutineContext() {
        return (e.u.g_2) coroutineContextDelegate.getValue();
    }

    /**
     * Always null, so callers must handle a missing code.
     */
    public final String getWechatLoginResponseCode() {
        return null;
    }


    /**
     * Calls back synchronously with an empty string.
     */
    public final void loginWithWechat(AndroidGetStringValueCallBack androidGetStringValueCallBack) {
        e.x.c.f_2.e(androidGetStringValueCallBack, "callBack");
        androidGetStringValueCallBack.onGetStringValue("");
    }
}
