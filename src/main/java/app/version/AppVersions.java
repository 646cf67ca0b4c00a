/*
 * Looks up the app's version code and version name from the package manager on first use, keeps
 * them in static fields for later calls, and reports the OS release string from Build.
 */
package app.version;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tormerio.app.framework.FrameworkApplication;

public class AppVersions {

    /**
     * -1 marks "not loaded yet"; a failed lookup leaves it at -1, so callers receive -1 and the
     * next call tries again.
     */
    private static int cachedVersionCode = -1;
    private static String cachedVersionName;
    public static int getVersionCode() {
        if (cachedVersionCode >= 0) {
            return cachedVersionCode;
        }
        PackageManager manager = FrameworkApplication.getContext().getPackageManager();
        try {
            // The code comes from the PackageInfo of this app's own package, found through the
            // framework context.
            cachedVersionCode = manager.getPackageInfo(FrameworkApplication.getContext().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionCode;
    }

    /**
     * 当前版本号
     *
     * @return string
     */
    public static String getVersionName() {
        // A null or empty cached name counts as not loaded, so such a name is looked up again on
        // every call.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        PackageManager manager = FrameworkApplication.getContext().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(FrameworkApplication.getContext().getPackageName(), PackageManager
                    .GET_CONFIGURATIONS);
            cachedVersionName = info.versionName;
            // An empty name is returned as null, though the empty value stays in the field.
            if (null == cachedVersionName || cachedVersionName.length() <= 0) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionName;
    }

    /**
     * Get the os version string.
     *
     * @return The OS version.
     */
    public static String getOsVersion() {
        // Not cached, because Build reads a fixed value.
        return Build.VERSION.RELEASE;
    }

}
