/*
 * Stand-in for the Unity engine's player view: Unity itself is not rebuilt here. It is a plain
 * FrameLayout that takes the calls BaseUnityPlayerActivity forwards to it and does no more than a
 * plain view does with them.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void destroy() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    /**
     * Hands the event to this view's own dispatch; true when a view handled it.
     */
    public boolean injectEvent(InputEvent event) {
        if (event instanceof KeyEvent) {
            return super.dispatchKeyEvent((KeyEvent) event);
        }
        return event instanceof MotionEvent && super.dispatchTouchEvent((MotionEvent) event);
    }
}
