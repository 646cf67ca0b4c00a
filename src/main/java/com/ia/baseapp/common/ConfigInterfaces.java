/*
 * Singleton that forwards typed config lookups to ConfigFacade, passing the default value and the
 * key path through unchanged and returning the facade's result as is.
 */
package com.ia.baseapp.common;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tormerio.commons.config.ConfigFacade;

@Keep
public final class ConfigInterfaces {
    private static final String TAG = "ConfigInterfaces";
    public static final ConfigInterfaces INSTANCE = new ConfigInterfaces();

    private ConfigInterfaces() {
    }

    /**
     * The varargs path reaches the facade as one array, e.g. getInteger(3, "a", "b") passes 3 and
     * {"a", "b"}.
     */
    public final int getInteger(int defaultValue, @NonNull String... path) {
        return ConfigFacade.getInt(defaultValue, path);
    }

    public final float getFloat(float defaultValue, @NonNull String... path) {
        return ConfigFacade.getFloat(defaultValue, path);
    }

    public final boolean getBoolean(boolean defaultValue, @NonNull String... path) {
        return ConfigFacade.getBoolean(defaultValue, path);
    }

    public final String getString(@NonNull String defaultValue, @NonNull String... path) {
        return ConfigFacade.getString(defaultValue, path);
    }
}
