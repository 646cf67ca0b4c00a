/*
 * Sends the anti-addiction module's debug and error messages to the Android log under one shared
 * tag.
 */
package com.ia.anti_addiction.api;

import android.util.Log;

final class AALog {

    private static final String TAG = "anti_addiction";

    private AALog() {
    }

    static void d(String message) {
        Log.d(TAG, message);
    }

    static void e(String message) {
        Log.e(TAG, message);
    }
}
