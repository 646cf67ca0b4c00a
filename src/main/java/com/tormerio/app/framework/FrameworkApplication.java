package com.tormerio.app.framework;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tormerio.commons.config.ConfigManager;

import app.launch.LaunchTracker;

/**
 * Holds the application for the static getters from attachBaseContext on, and gives the start-up
 * hooks that BaseApplication runs in the main process: config loaded and launch recorded in init,
 * the session broadcast joined to the app's foreground in postInit.
 */
public class FrameworkApplication extends Application implements AppForegroundMonitor.Listener {

    public static final String SESSION_START_INTENT = "hs.app.session.SESSION_START";

    @SuppressLint("StaticFieldLeak")
    private static FrameworkApplication application;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return application.getPackageName();
    }

    public static boolean isMainProcess() {
        return application.getPackageName().equals(getProcessName());
    }

    protected void preInit() {
    }

    protected void init() {
        ConfigManager.getInstance().init(this);
        LaunchTracker.getInstance().recordLaunch();
    }

    protected void postInit() {
        new AppForegroundMonitor(this, this).start(new Handler(Looper.getMainLooper()));
    }

    /**
     * A session starts each time the app comes to the foreground.
     */
    @Override
    public void onForeground(int count) {
        sendBroadcast(new Intent(SESSION_START_INTENT).setPackage(getPackageName()));
    }

    @Override
    public void onBackground(int count) {
    }
}
