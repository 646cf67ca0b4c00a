/*
 * Checks under Robolectric that the app boots as GameApplication in the main process and that
 * launching opens a TransParentActivity that has reached the resumed state.
 */
package com.ia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormerio.app.framework.FrameworkApplication;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theManifestsLauncherStartsUnderGameApplication() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(FrameworkApplication.isMainProcess());
        Activity launcher = Host.launch();
        // The launched activity must be both the transparent launcher and resumed, not merely
        // created.
        assertTrue(launcher instanceof TransParentActivity);
        assertTrue(launcher.isResumed());
    }
}
