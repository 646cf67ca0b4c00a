/*
 * Static entry points for reading configuration values and for registering to hear about changes.
 * Each getter passes its default and key path unchanged to the ConfigManager singleton, which
 * resolves them against its merged map. Listeners registered here are called by ConfigManager on
 * the main thread after a reload finishes.
 */
package com.tormerio.commons.config;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: Outer layer of configurations, wrapped in {@link ConfigManager}
 */
public class ConfigFacade {

    /**
     * A copy-on-write list, so the main-thread loop in ConfigManager can iterate over a snapshot
     * while other threads add or remove listeners.
     */
    final static CopyOnWriteArrayList<ConfigChangeListener> listeners = new CopyOnWriteArrayList<ConfigChangeListener>();

    public interface ConfigChangeListener {
        void onConfigChanged();
    }

    public static void addListener(ConfigChangeListener listener) {
        // Null listeners and listeners already in the list are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The keys are not checked here; they go through to ConfigManager, which applies defaultValue
     * when lookup yields nothing.
     */
    public static String getString(String defaultValue, String... keys) {
        return ConfigManager.getInstance().getString(defaultValue, keys);
    }

    public static float getFloat(float defaultValue, String... keys) {
        return ConfigManager.getInstance().getFloat(defaultValue, keys);
    }

    public static int getInt(int defaultValue, String... keys) {
        return ConfigManager.getInstance().getInt(defaultValue, keys);
    }

    public static boolean getBoolean(boolean defaultValue, String... keys) {
        return ConfigManager.getInstance().getBoolean(defaultValue, keys);
    }
}
