package com.tormerio.app.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listener, on the handler given to start, when the app comes to the foreground (its
 * first activity starts) and goes to the background (its last started activity stops). The started
 * activities are counted once for the whole app, so a monitor started late knows the app's state.
 */
public class AppForegroundMonitor {

    public interface Listener {
        /**
         * @param count how often this monitor has seen the app come to the foreground
         */
        void onForeground(int count);

        /**
         * @param count how often this monitor has seen the app go to the background
         */
        void onBackground(int count);
    }

    private static final List<AppForegroundMonitor> monitors = new CopyOnWriteArrayList<>();
    private static Application countedApplication;
    private static int startedActivities;

    private final Application application;
    private final Listener listener;
    private Handler handler;
    private int foregroundCount;
    private int backgroundCount;

    public AppForegroundMonitor(Context context, Listener listener) {
        this.application = context instanceof Application ? (Application) context
                : (Application) context.getApplicationContext();
        this.listener = listener;
    }

    public void start(Handler handler) {
        this.handler = handler;
        if (countedApplication != application) {
            countedApplication = application;
            startedActivities = 0;
            monitors.clear();
            application.registerActivityLifecycleCallbacks(COUNTER);
        }
        monitors.add(this);
    }

    private void post(boolean foreground) {
        handler.post(() -> {
            if (foreground) {
                listener.onForeground(++foregroundCount);
            } else {
                listener.onBackground(++backgroundCount);
            }
        });
    }

    private static final Application.ActivityLifecycleCallbacks COUNTER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                for (AppForegroundMonitor monitor : monitors) {
                    monitor.post(true);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                for (AppForegroundMonitor monitor : monitors) {
                    monitor.post(false);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
