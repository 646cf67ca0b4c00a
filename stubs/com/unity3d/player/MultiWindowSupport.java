/*
 * Stand-in for the Unity engine's multi-window helper: Unity itself is not rebuilt here.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Build;

public final class MultiWindowSupport {

    private MultiWindowSupport() {
    }

    /**
     * True while the activity runs in a resizable multi-window mode.
     */
    public static boolean getAllowResizableWindow(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }
}
