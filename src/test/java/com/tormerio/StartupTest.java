/*
 * Checks the application's startup work under Robolectric: config lookups across the encrypted
 * YAML and the plist asset, launch counting in a shared preferences store, app info from the
 * manifest, and session start and end as an activity enters and leaves the foreground.
 * SessionInterface.INSTANCE is a singleton, so its listener is cleared after each test. The launch
 * tests expect the application's own start to have recorded launch 1 before any test body runs.
 */
package com.tormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.launch.LaunchInfo;
import app.launch.LaunchTracker;

import com.ia.GameActivity;
import com.ia.baseapp.common.AndroidSessionListener;
import com.ia.baseapp.common.CommonInterfaces;
import com.ia.baseapp.common.ConfigInterfaces;
import com.ia.baseapp.common.SessionInterface;
import com.tormerio.app.framework.FrameworkApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * These keys hold launch records as JSON strings that LaunchInfo.fromJson reads back.
     */
    private static final String FIRST = "hs.app.application.first_launch_info";
    private static final String LAST = "hs.app.application.last_launch_info";

    @After
    public void clearSessionListener() {
        // Clears the listener so the one set in sessionsFollowTheForeground, which holds that
        // test's events list, does not receive calls in later tests.
        SessionInterface.INSTANCE.setSessionListener(null);
    }

    private static SharedPreferences launchStore() {
        // The store name ends with the process name, so each process keeps its own launch counts.
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                "file.hs.app.application.launch_info" + FrameworkApplication.getProcessName(), Context.MODE_PRIVATE);
    }

    @Test
    public void configAnswersFromTheEncryptedYamlAndThePlist() {
        ConfigInterfaces config = ConfigInterfaces.INSTANCE;
        assertEquals("http://127.0.0.1:18765", config.getString("", "Application", "BP", "AppInfo", "Domain"));
        // The same 3600 is read as an integer and as a float, so both conversions are checked
        // against one value.
        assertEquals(3600, config.getInteger(0, "libCommons", "RemoteConfig", "UpdateInterval"));
        assertEquals(3600f, config.getFloat(0f, "libCommons", "RemoteConfig", "UpdateInterval"), 0f);
        // from the plist asset's Data
        assertTrue(config.getBoolean(false, "Application", "BP", "AntiAddiction"));
        // absent paths, and a path through a value that is not a map, give the default
        assertEquals("none", config.getString("none", "Application", "BP", "Missing"));
        assertEquals(-1, config.getInteger(-1, "Application", "BP", "AppID", "deeper"));
        assertEquals(2.5f, config.getFloat(2.5f, "Nothing"), 0f);
        // KeyID is present but is expected to give the default false here.
        assertFalse(config.getBoolean(false, "Application", "BP", "KeyID"));
    }

    @Test
    public void launchesAreCountedAndTheFirstRecordKept() {
        // Read before any recordLaunch call, so launch 1 comes from the application's start, and
        // at that point the first and last records are the same string.
        LaunchInfo first = LaunchTracker.getInstance().getCurrentLaunchInfo();
        assertEquals(1, first.launchId);
        assertEquals(launchStore().getString(FIRST, ""), launchStore().getString(LAST, ""));

        // A second launch moves the count from 1 to 2 in the current record and in LAST, while
        // FIRST keeps launch 1.
        LaunchTracker.getInstance().recordLaunch();

        assertEquals(2, LaunchTracker.getInstance().getCurrentLaunchInfo().launchId);
        assertEquals(1, LaunchInfo.fromJson(launchStore().getString(FIRST, "")).launchId);
        assertEquals(2, LaunchInfo.fromJson(launchStore().getString(LAST, "")).launchId);
    }

    @Test
    public void aLostFirstRecordIsRebuiltFromTheLast() {
        LaunchInfo last = new LaunchInfo();
        last.launchId = 4;
        last.appVersion = "0.9";
        last.osVersion = "14";
        // Simulates a store that has lost FIRST and whose LAST says launch 4. The next launch must
        // count on to 5 and copy LAST's JSON into FIRST.
        launchStore().edit().remove(FIRST).putString(LAST, last.toString()).commit();

        LaunchTracker.getInstance().recordLaunch();

        assertEquals(5, LaunchTracker.getInstance().getCurrentLaunchInfo().launchId);
        // This compares stored strings, so last.toString() must be the same JSON that the tracker
        // writes.
        assertEquals(last.toString(), launchStore().getString(FIRST, ""));
    }

    @Test
    public void appInfoComesFromTheManifest() {
        // All three values are expected to match the test manifest: name 游戏, version code 1,
        // version name 1.0.0.
        assertEquals("游戏", CommonInterfaces.INSTANCE.getAppName());
        assertEquals(1, CommonInterfaces.INSTANCE.getVersionCode());
        assertEquals("1.0.0", CommonInterfaces.INSTANCE.getVersionName());
    }

    @Test
    public void sessionsFollowTheForeground() {
        List<String> events = new ArrayList<>();
        SessionInterface.INSTANCE.setSessionListener(new AndroidSessionListener() {
            @Override
            public void onSessionStart() {
                events.add("start");
            }

            @Override
            public void onSessionEnd(long durationInMills) {
                // Records a bad duration as a list entry instead of failing inside the callback,
                // so the list assertion shows it.
                events.add(durationInMills >= 0 ? "end" : "negative duration");
            }
        });
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs the work posted for the foreground change before the events are checked.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start"), events);
        // The session start broadcast is expected to be the first one sent. Its package must be
        // set so the intent is addressed to this app.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(FrameworkApplication.SESSION_START_INTENT, sent.getAction());
        assertNotNull(sent.getPackage());

        // Pausing and stopping the only activity puts the app in the background, which should end
        // the session with a duration of zero or more.
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "end"), events);
    }
}
