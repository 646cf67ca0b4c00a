/*
 * Wraps one private SharedPreferences file per store name and reads and writes strings, longs and
 * booleans in it. Every accessor looks the file up again through the framework application's
 * context, so a store holds only its name, and two stores with the same name see the same data.
 */
package lib.core.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.FrameworkApplication;

/**
 * A named key-value store: the SharedPreferences file of that name in the application context.
 */
public final class KeyValueStore {

    private final String name;

    private KeyValueStore(String name) {
        this.name = name;
    }

    /**
     * Creates a new wrapper on every call with nothing cached, which costs little because the
     * preferences lookup happens on each access anyway.
     */
    public static KeyValueStore getStore(String name) {
        return new KeyValueStore(name);
    }

    private SharedPreferences preferences() {
        return FrameworkApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value even before the write reaches disk.
        preferences().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
