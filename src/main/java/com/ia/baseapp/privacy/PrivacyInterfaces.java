/*
 * Singleton privacy gate whose answers are fixed: consent and install-parameter setup always
 * report done, any key's install parameter is an empty string, and the setter and permission
 * request do nothing.
 */
package com.ia.baseapp.privacy;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class PrivacyInterfaces {

    private PrivacyInterfaces() {
    }

    public static final PrivacyInterfaces INSTANCE = new PrivacyInterfaces();

    public final boolean isPrivacyAgree() {
        return true;
    }

    public final void setAgreePrivacy() {

    }

    public final boolean isGetUmengInstallParamFinish() {
        return true;
    }

    public final String getInstallPram(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return "";
    }

    public final void requestPermissionIfNeeded() {
    }
}
