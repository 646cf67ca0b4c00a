/*
 * Singleton of short-named lookups and checks that answer with fixed values instead of computing
 * anything. The typed getters fb, fc, fd and fe reject a null key and return a sentinel: -999 in
 * the matching numeric type, or an empty string. Methods that take a callback invoke it
 * synchronously, before returning, with a constant result, so the answer arrives on the caller's
 * thread. The ha to hd methods return their argument unchanged, and the boolean checks return
 * false except fh, which returns true.
 */
package com.ia.baseapp.security;

import androidx.annotation.Keep;

import com.ia.baseapp.common.AndroidGetBooleanValueCallBack;
import com.ia.baseapp.common.AndroidGetStringValueCallBack;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class SI {

    private SI() {
    }

    public static final SI INSTANCE = new SI();

    /**
     * -999.0 is the shared "no value" sentinel; fb and fc return the same number as int and float,
     * so callers must compare against the type they asked for.
     */
    public final double fd(String str) {
        Intrinsics.checkNotNullParameter(str, "k");
        return -999.0;
    }


    /**
     * number and flag are ignored; the callback always receives true at once, unlike ai, which
     * always reports false.
     */
    public final void aa(long number, boolean flag, AndroidGetBooleanValueCallBack androidGetBooleanValueCallBack) {
        Intrinsics.checkNotNullParameter(androidGetBooleanValueCallBack, "c");
        androidGetBooleanValueCallBack.onGetBooleanValue(true);
    }

    public final float fc(String str) {
        Intrinsics.checkNotNullParameter(str, "k");
        return -999.0f;
    }

    public final int fb(String str) {
        Intrinsics.checkNotNullParameter(str, "k");
        return -999;
    }

    public final String fe(String str) {
        Intrinsics.checkNotNullParameter(str, "k");
        return "";
    }

    public final void ai(long number, AndroidGetBooleanValueCallBack androidGetBooleanValueCallBack) {
        Intrinsics.checkNotNullParameter(androidGetBooleanValueCallBack, "b");
        androidGetBooleanValueCallBack.onGetBooleanValue(false);
    }

    public final void ah(String str) {
        Intrinsics.checkNotNullParameter(str, "s");
    }

    /**
     * The callback gets an empty string immediately, whatever number is passed.
     */
    public final void ag(int number, AndroidGetStringValueCallBack androidGetStringValueCallBack) {
        Intrinsics.checkNotNullParameter(androidGetStringValueCallBack, "c");
        androidGetStringValueCallBack.onGetStringValue("");
    }

    public final String ea() {
        return "";
    }

    public final String eb() {
        return "";
    }

    public final String ec() {
        return "";
    }

    public final String ed() {
        return "";
    }

    public final void fg(String str, String str2, String str3) {
        Intrinsics.checkNotNullParameter(str, "s1");
        Intrinsics.checkNotNullParameter(str2, "s2");
        Intrinsics.checkNotNullParameter(str3, "s3");
    }

    public final void ff(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "s1");
        Intrinsics.checkNotNullParameter(str2, "s2");
    }

    /**
     * Pass-through: after the null check the input string is returned as given.
     */
    public final String ha(String str) {
        Intrinsics.checkNotNullParameter(str, "s1");
        return str;
    }

    public final String hb(String str) {
        Intrinsics.checkNotNullParameter(str, "s1");
        return str;
    }

    public final String hc(String str) {
        Intrinsics.checkNotNullParameter(str, "s1");
        return str;
    }

    public final String hd(String str) {
        Intrinsics.checkNotNullParameter(str, "s1");
        return str;
    }

    /**
     * All three flags are false, so callers see an account that is neither disabled, blocked nor
     * clean.
     */
    public final void af(AndroidGetAccStateCallBack androidGetAccStateCallBack) {
        Intrinsics.checkNotNullParameter(androidGetAccStateCallBack, "c");
        androidGetAccStateCallBack.onGetAccState(false, false, false);
    }

    public final boolean ab() {
        return false;
    }

    public final boolean ac() {
        return false;
    }

    public final boolean fh() {
        return true;
    }

    public final boolean ad() {
        return false;
    }

    public final boolean ae() {
        return false;
    }
}
