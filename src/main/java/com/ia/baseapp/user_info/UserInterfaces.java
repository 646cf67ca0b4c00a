/*
 * Singleton coroutine scope for user features. Its context is created lazily on first access from
 * DefaultCoroutineContext and then reused. The login-code getter returns null, and the login
 * method reports an empty string to its callback at once.
 */
package com.ia.baseapp.user_info;

import androidx.annotation.Keep;

import com.ia.baseapp.common.AndroidGetStringValueCallBack;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@Keep
public final class UserInterfaces implements CoroutineScope {
    private UserInterfaces() {
    }

    public static final UserInterfaces INSTANCE = new UserInterfaces();
    private static final String TAG = "UserInterfaces";

    private static final Lazy coroutineContextDelegate =
            LazyKt.lazy(DefaultCoroutineContext.INSTANCE);


    @Override
    public CoroutineContext getCoroutineContext() {
        // The Lazy is static, so every coroutine launched from this scope shares the same
        // SupervisorJob and default dispatcher.
        return (CoroutineContext) coroutineContextDelegate.getValue();
    }

    public final String getWechatLoginResponseCode() {
        return null;
    }


    public final void loginWithWechat(AndroidGetStringValueCallBack androidGetStringValueCallBack) {
        Intrinsics.checkNotNullParameter(androidGetStringValueCallBack, "callBack");
        androidGetStringValueCallBack.onGetStringValue("");
    }
}
