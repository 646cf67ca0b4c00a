/*
 * Tests that the app fetches its remote config plist from a local BpServer, started once for the
 * class, and that it handles the answers correctly. The server reads the temp plist file on every
 * request, so each test calls serve() to write the value it wants before the app is set going. The
 * tests check three traces of a fetch: the update time in fetchStore(), the file from
 * downloaded(), and the CONFIG_CHANGED broadcasts. They rely on each test starting with no
 * downloaded file and no broadcasts.
 */
package com.tormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import bpserver.BpServer;

import com.tormerio.app.framework.FrameworkApplication;
import com.tormerio.commons.config.ConfigFacade;

import example.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * This key in fetchStore() holds the last fetch time. The tests write the current time to keep
     * a fetch inside the update interval, or 0 to make one due. A failed fetch is expected to
     * leave it at 0.
     */
    private static final String UPDATE_TIME = "hs.commons.config.remote.file.update_time";
    /**
     * This is shared with the server through its PlistFile setting, so rewriting it changes what
     * the next request receives.
     */
    private static File plist;
    private static BpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        plist = File.createTempFile("remote_config", ".plist");
        // This is a relative path, resolved against the working directory, so the tests must run
        // from the folder that holds stubs.
        Properties settings = BpServer.loadSettings(new File("stubs/bp-server.properties"));
        // The server reads this path on each plist request rather than the file named in the
        // properties.
        settings.setProperty("PlistFile", plist.getPath());
        server = new BpServer(settings);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void serve(boolean antiAddiction) throws Exception {
        // Writes a minimal plist whose Data/Application/BP/AntiAddiction is <true/> or <false/>;
        // serve(false) yields <false/>. The server's ETag is a SHA-1 of these bytes, so writing
        // the same value again leaves the ETag unchanged.
        Files.write(plist.toPath(), ("<plist version=\"1.0\"><dict><key>Data</key><dict><key>Application</key><dict><key>BP</key>"
                + "<dict><key>AntiAddiction</key><" + antiAddiction + "/></dict></dict></dict></dict></plist>").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean antiAddiction() {
        // The default is true, and the bundled asset also says true (see StartupTest), so false
        // can only come from a downloaded plist.
        return ConfigFacade.getBoolean(true, "Application", "BP", "AntiAddiction");
    }

    private static SharedPreferences fetchStore() {
        // The store name and the downloaded file name both carry 1.0.0, the same string the app
        // reports as its version name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("file.hs.commons.config.remote.file.1.0.0", Context.MODE_PRIVATE);
    }

    private static File downloaded() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "1.0.0");
    }

    private static long configChangedBroadcasts() {
        // Only CONFIG_CHANGED intents are counted, because session start broadcasts land in the
        // same list.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "hs.commons.config.CONFIG_CHANGED".equals(intent.getAction())).count();
    }

    /** Runs the main looper for a second, time enough for a fetch on this machine to end. */
    private static void pumpASecond() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        Host.pumpUntil(() -> System.currentTimeMillis() > end, () -> { });
    }

    @Test
    public void aDownloadedValueReplacesTheAssetsAndListenersHearOfIt() throws Exception {
        serve(false);
        AtomicInteger heard = new AtomicInteger();
        ConfigFacade.ConfigChangeListener listener = heard::incrementAndGet;
        ConfigFacade.addListener(listener);
        try {
            // Checks the asset value before any fetch, so the later false shows that the download
            // replaced it.
            assertTrue(antiAddiction());
            Host.installProviders();
            assertTrue(Host.pumpUntil(() -> heard.get() > 0, () -> { }));
            assertFalse(antiAddiction());
            assertTrue(downloaded().isFile());
        } finally {
            // Removed in finally so that a failed assertion does not leave this listener on the
            // static facade, where it would count changes in later tests.
            ConfigFacade.removeListener(listener);
        }
    }

    @Test
    public void insideTheUpdateIntervalNothingIsFetched() throws Exception {
        serve(false);
        // Committed before installProviders so that the first fetch check already sees an update
        // time of now, well inside the 3600-second UpdateInterval.
        fetchStore().edit().putLong(UPDATE_TIME, System.currentTimeMillis()).commit();
        Host.installProviders();
        // The package is set so the intent goes only to this app. This imitates a new session,
        // which is expected to fetch nothing here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FrameworkApplication.SESSION_START_INTENT)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        pumpASecond();
        assertFalse(downloaded().exists());
        assertEquals(0, configChangedBroadcasts());
        assertTrue(antiAddiction());
    }

    @Test
    public void anUnchangedFileIsNotDownloadedAgain() throws Exception {
        serve(false);
        Host.installProviders();
        // Waits for both the broadcast and the saved update time, so the first fetch has fully
        // finished before the file's time is read.
        assertTrue(Host.pumpUntil(() -> configChangedBroadcasts() == 1 && fetchStore().getLong(UPDATE_TIME, 0) > 0, () -> { }));
        // If the file were saved again, its modification time would change; an equal value after
        // the second fetch shows it was kept.
        long savedAt = downloaded().lastModified();

        // the interval has passed: the next session start asks again, and the server answers 304
        fetchStore().edit().putLong(UPDATE_TIME, 0).commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FrameworkApplication.SESSION_START_INTENT)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // The update time turning nonzero again marks the end of the second fetch. The extra
        // second that follows gives a late broadcast time to appear before the count is checked.
        assertTrue(Host.pumpUntil(() -> fetchStore().getLong(UPDATE_TIME, 0) > 0, () -> { }));
        pumpASecond();
        assertEquals(1, configChangedBroadcasts());
        assertEquals(savedAt, downloaded().lastModified());
        assertFalse(antiAddiction());
    }

    @Test
    public void aFailedDownloadKeepsTheConfig() throws Exception {
        serve(false);
        // With the server stopped, the fetch cannot connect. It is restarted in finally so later
        // tests still have a server even if this one throws.
        server.stop();
        try {
            Host.installProviders();
            pumpASecond();
        } finally {
            server.start();
        }
        assertFalse(downloaded().exists());
        assertEquals(0, fetchStore().getLong(UPDATE_TIME, 0));
        assertEquals(0, configChangedBroadcasts());
        assertTrue(antiAddiction());
    }
}
