/*
 * Counts app launches across restarts by keeping a first-launch and a last-launch record in a
 * key-value store. The store name includes the process name, so each process keeps its own count.
 * A single shared instance must have recordLaunch called before getCurrentLaunchInfo returns
 * anything but null, and each further call counts one more launch.
 */
package app.launch;

import lib.core.utils.storage.KeyValueStore;
import app.version.AppVersions;
import com.tormerio.app.framework.FrameworkApplication;

public class LaunchTracker {
    private LaunchInfo firstLaunchInfo;
    private LaunchInfo lastLaunchInfo;
    private LaunchInfo currentLaunchInfo;

    public static LaunchTracker getInstance() {
        return InstanceHolder.instance;
    }

    private LaunchTracker() {
    }

    public LaunchInfo getCurrentLaunchInfo() {
        return currentLaunchInfo;
    }

    /**
     * Loads the stored first and last launch info, builds the info for the
     * current launch and stores it as the last launch.
     */
    public void recordLaunch() {
        // Stored values are the JSON strings written by LaunchInfo.toString, and an absent key
        // yields "", which fromJson turns into null.
        KeyValueStore storage = KeyValueStore.getStore("file.hs.app.application.launch_info" +
                FrameworkApplication.getProcessName());
        firstLaunchInfo = LaunchInfo.fromJson(storage.getString("hs.app.application.first_launch_info", ""));
        lastLaunchInfo = LaunchInfo.fromJson(storage.getString("hs.app.application.last_launch_info", ""));
        // When only one of the two records could be read, the other is rebuilt from it, so
        // afterwards both are present or both are absent.
        if (firstLaunchInfo == null && lastLaunchInfo != null) {
            firstLaunchInfo = lastLaunchInfo;
            storage.putString("hs.app.application.first_launch_info", firstLaunchInfo.toString());
        } else if (firstLaunchInfo != null && lastLaunchInfo == null) {
            lastLaunchInfo = firstLaunchInfo;
            storage.putString("hs.app.application.last_launch_info", lastLaunchInfo.toString());
        }
        // The current record is built fresh on each call from the running app and OS versions, and
        // only its launchId depends on stored state.
        currentLaunchInfo = new LaunchInfo();
        currentLaunchInfo.appVersionCode = AppVersions.getVersionCode();
        currentLaunchInfo.appVersion = AppVersions.getVersionName();
        currentLaunchInfo.osVersion = AppVersions.getOsVersion();
        // Nothing stored yet: this is the first launch.
        if (firstLaunchInfo == null && lastLaunchInfo == null) {
            // Here the same record is written under both keys, so a first launch reads back with
            // first and last equal and launchId 1.
            currentLaunchInfo.launchId = 1;
            storage.putString("hs.app.application.last_launch_info", currentLaunchInfo.toString());
            firstLaunchInfo = currentLaunchInfo;
            storage.putString("hs.app.application.first_launch_info", firstLaunchInfo.toString());
            lastLaunchInfo = currentLaunchInfo;
        } else if (firstLaunchInfo != null && lastLaunchInfo != null) {
            // Later launch: continue from the last launch id.
            currentLaunchInfo.launchId = lastLaunchInfo.launchId + 1;
            // For example, a stored last launchId of 4 gives this launch id 5; only the last
            // record is replaced and the first stays as stored.
            storage.putString("hs.app.application.last_launch_info", currentLaunchInfo.toString());
        }
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static final LaunchTracker instance = new LaunchTracker();
    }
}
