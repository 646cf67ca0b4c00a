/*
 * Single shared entry point for an app upgrade check whose only method, checkAppUpgrade, does
 * nothing.
 */
package com.ia.baseapp.appupgrade;

import androidx.annotation.Keep;

@Keep
public final class AppUpgradeInterfaces {
    public static final AppUpgradeInterfaces INSTANCE = new AppUpgradeInterfaces();

    private AppUpgradeInterfaces() {
    }

    public final void checkAppUpgrade() {
    }
}
