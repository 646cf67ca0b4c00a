package com.ia.baseapp.security;

import androidx.annotation.Keep;

import com.ia.baseapp.common.AndroidGetBooleanValueCallBack;
import com.ia.baseapp.common.AndroidGetStringValueCallBack;

import e.x.c.f_2;

/**
 * Every method returns a fixed value or its own argument, and none reads any state.
 */
@Keep
public final class SI {

    private SI() {
    }

    public static final SI INSTANCE = new SI();

    /**
     * fd, fc and fb return -999 in their own type for every key; fe returns an empty string.
     */
    public final double fd(String str) {
        f_2.e(str, "k");
        return -999.0;
    }


    /**
     * Calls back synchronously with true, whatever number and flag are passed.
     */
    public final void aa(long number, boolean flag, AndroidGetBooleanValueCallBack androidGetBooleanValueCallBack) {
        f_2.e(androidGetBooleanValueCallBack, "c");
        androidGetBooleanValueCallBack.onGetBooleanValue(true);
    }

    public final float fc(String str) {
        f_2.e(str, "k");
        return -999.0f;
    }

    public final int fb(String str) {
        f_2.e(str, "k");
        return -999;
    }

    public final String fe(String str) {
        f_2.e(str, "k");
        return "";
    }

    /**
     * Calls back synchronously with false.
     */
    public final void ai(long number, AndroidGetBooleanValueCallBack androidGetBooleanValueCallBack) {
        f_2.e(androidGetBooleanValueCallBack, "b");
        androidGetBooleanValueCallBack.onGetBooleanValue(false);
    }

    public final void ah(String str) {
        f_2.e(str, "s");
    }

    /**
     * Calls back synchronously with an empty string.
     */
    public final void ag(int number, AndroidGetStringValueCallBack androidGetStringValueCallBack) {
        f_2.e(androidGetStringValueCallBack, "c");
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
        f_2.e(str, "s1");
        f_2.e(str2, "s2");
        f_2.e(str3, "s3");
    }

    public final void ff(String str, String str2) {
        f_2.e(str, "s1");
        f_2.e(str2, "s2");
    }

    /**
     * ha to hd return their argument unchanged.
     */
    public final String ha(String str) {
        f_2.e(str, "s1");
        return str;
    }

    public final String hb(String str) {
        f_2.e(str, "s1");
        return str;
    }

    public final String hc(String str) {
        f_2.e(str, "s1");
        return str;
    }

    public final String hd(String str) {
        f_2.e(str, "s1");
        return str;
    }

    /**
     * Reports all three flags false, synchronously.
     */
    public final void af(AndroidGetAccStateCallBack androidGetAccStateCallBack) {
        f_2.e(androidGetAccStateCallBack, "c");
        androidGetAccStateCallBack.onGetAccState(false, false, false);
    }

    public final boolean ab() {
        return false;
    }

    public final boolean ac() {
        return false;
    }

    /**
     * Only fh returns true; ab, ac, ad and ae return false.
     */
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
