/*
 * Tests the calls the Unity side makes into Android through CommonInterfaces: reporting readiness,
 * showing a toast, copying to the clipboard and logging. Calls made from a thread named unity are
 * waited on with Host.pumpUntil until their effect becomes visible, while the other calls are
 * checked right away.
 */
package com.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;

import com.ia.baseapp.common.BaseApplication;
import com.ia.baseapp.common.CommonInterfaces;
import com.unity3d.player.UnityPlayer;

import example.Host;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void unityReadyHidesTheSplashAndCallsBack() throws Exception {
        // The ready flag is reset first so that the splash layout starts out visible.
        CommonInterfaces.INSTANCE.setAppReady(false);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // After setup, BaseApplication.Companion.getInstance returns the game activity itself.
        assertSame(game, BaseApplication.Companion.getInstance());
        ViewGroup container = game.getBinding().rootLayout;
        assertTrue(container.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.VISIBLE, game.getBinding().splashRootLayout.getVisibility());

        AtomicBoolean ready = new AtomicBoolean();
        // Readiness is reported from a background thread; the test sees ready only after pumping
        // the main looper, and by then the splash must be GONE.
        new Thread(() -> CommonInterfaces.INSTANCE.reportUnityReady(() -> ready.set(true)), "unity").start();

        assertTrue(Host.pumpUntil(ready::get, () -> { }));
        assertEquals(View.GONE, game.getBinding().splashRootLayout.getVisibility());
    }

    @Test
    public void toastClipboardAndLogReachAndroid() throws Exception {
        new Thread(() -> CommonInterfaces.INSTANCE.showToast("已保存"), "unity").start();
        // The toast is requested from a background thread, so the test pumps until it becomes the
        // latest toast text.
        assertTrue(Host.pumpUntil(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()), () -> { }));

        // The clipboard and log calls run on the test thread and are checked immediately, so they
        // must take effect synchronously.
        CommonInterfaces.INSTANCE.copyToClipboard("ABC-123");
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        CommonInterfaces.INSTANCE.log("Unity", "level 3 loaded");
        assertEquals("level 3 loaded", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
