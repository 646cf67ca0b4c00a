/*
 * Serves SharedPreferences reads and writes through ContentProvider.call, so a caller with a
 * ContentResolver and the authority URI can read and change a named preference file. Each request
 * names the operation with a METHOD_ constant and carries the file, key, value and default in
 * extras under the EXTRA_ keys. Reads come back in the returned Bundle. Each write, removal or
 * clear also fires a change notification on a per-key URI built from getAuthorityUri. The query,
 * insert, delete, update and getType overrides only return null or 0.
 */
package com.tormerio.commons.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PreferenceProvider extends ContentProvider {

    private static final String TAG = PreferenceProvider.class.getSimpleName();

    public static final String METHOD_GET_STRING = "METHOD_GET_STRING";
    public static final String METHOD_PUT_STRING = "METHOD_PUT_STRING";
    public static final String METHOD_CONTAINS = "METHOD_CONTAINS";
    public static final String METHOD_GET_INT = "METHOD_GET_INT";
    public static final String METHOD_PUT_INT = "METHOD_PUT_INT";
    public static final String METHOD_GET_LONG = "METHOD_GET_LONG";
    public static final String METHOD_PUT_LONG = "METHOD_PUT_LONG";
    public static final String METHOD_GET_FLOAT = "METHOD_GET_FLOAT";
    public static final String METHOD_PUT_FLOAT = "METHOD_PUT_FLOAT";
    public static final String METHOD_GET_BOOLEAN = "METHOD_GET_BOOLEAN";
    public static final String METHOD_PUT_BOOLEAN = "METHOD_PUT_BOOLEAN";
    public static final String METHOD_REMOVE = "METHOD_REMOVE";
    public static final String METHOD_CLEAR = "METHOD_CLEAR";

    public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";
    public static final String EXTRA_KEY = "EXTRA_KEY";
    public static final String EXTRA_VALUE = "EXTRA_VALUE";
    public static final String EXTRA_DEFAULT_VALUE = "EXTRA_DEFAULT_VALUE";

    /**
     * Cached process-wide after the first call, so every later call reuses the package name of the
     * first Context passed in.
     */
    private static Uri authorityUri;

    public static Uri getAuthorityUri(Context context) {
        if (authorityUri == null) {
            authorityUri = Uri.parse("content://" + context.getPackageName() + ".framework_preference");
        }
        return authorityUri;
    }

    private void notifyChange(String fileName, String key) {
        // Keys the notification to file and key: file settings with key volume gives
        // authority/settings/volume. Observers can watch one entry, or a whole file by registering
        // on its path with descendants enabled.
        Uri uri = Uri.parse(getAuthorityUri(getContext()).toString() + "/" + fileName + "/" + key);
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful load; no setup is needed because each call opens its
        // preference file on demand.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {

        // Without a Context no preference file can be opened, so the caller gets null rather than
        // a Bundle.
        if (getContext() == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        // extras must be non-null for every method, because the file name is read before dispatch;
        // the file is opened in private mode.
        String fileName = extras.getString(EXTRA_FILE_NAME);
        SharedPreferences preferences = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        String key;
        switch (method) {
            case METHOD_PUT_STRING:
                key = extras.getString(EXTRA_KEY);
                // apply updates the in-memory values at once and writes to disk in the background,
                // so a following GET sees the new value before the write finishes.
                preferences.edit().putString(key, extras.getString(EXTRA_VALUE)).apply();
                notifyChange(fileName, key);
                break;
            case METHOD_GET_STRING:
                // A missing EXTRA_DEFAULT_VALUE makes the default null here. The numeric and
                // boolean reads fall back to 0, 0L, 0f or false, since Bundle returns those for an
                // absent key.
                String value = preferences.getString(extras.getString(EXTRA_KEY), extras.getString(EXTRA_DEFAULT_VALUE));
                bundle.putString(EXTRA_VALUE, value);
                break;
            case METHOD_CONTAINS:
                key = extras.getString(EXTRA_KEY);
                boolean valueExists = preferences.contains(key);
                // Unlike the reads, the answer is stored under the queried key itself, not
                // EXTRA_VALUE, so the caller must read it back with that same key.
                bundle.putBoolean(key, valueExists);
                break;
            case METHOD_GET_INT:
                bundle.putInt(EXTRA_VALUE, preferences.getInt(extras.getString(EXTRA_KEY), extras.getInt(EXTRA_DEFAULT_VALUE)));
                break;
            case METHOD_PUT_INT:
                key = extras.getString(EXTRA_KEY);
                preferences.edit().putInt(key, extras.getInt(EXTRA_VALUE)).apply();
                notifyChange(fileName, key);
                break;
            case METHOD_GET_LONG:
                bundle.putLong(EXTRA_VALUE, preferences.getLong(extras.getString(EXTRA_KEY), extras.getLong(EXTRA_DEFAULT_VALUE)));
                break;
            case METHOD_PUT_LONG:
                key = extras.getString(EXTRA_KEY);
                preferences.edit().putLong(key, extras.getLong(EXTRA_VALUE)).apply();
                notifyChange(fileName, key);
                break;
            case METHOD_GET_FLOAT:
                bundle.putFloat(EXTRA_VALUE, preferences.getFloat(extras.getString(EXTRA_KEY), extras.getFloat(EXTRA_DEFAULT_VALUE)));
                break;
            case METHOD_PUT_FLOAT:
                key = extras.getString(EXTRA_KEY);
                preferences.edit().putFloat(key, extras.getFloat(EXTRA_VALUE)).apply();
                notifyChange(fileName, key);
                break;
            case METHOD_GET_BOOLEAN:
                bundle.putBoolean(EXTRA_VALUE, preferences.getBoolean(extras.getString(EXTRA_KEY), extras.getBoolean(EXTRA_DEFAULT_VALUE)));
                break;
            case METHOD_PUT_BOOLEAN:
                key = extras.getString(EXTRA_KEY);
                preferences.edit().putBoolean(key, extras.getBoolean(EXTRA_VALUE)).apply();
                notifyChange(fileName, key);
                break;
            // Remove and clear notify each key they drop, as the put methods do.
            case METHOD_REMOVE:
                key = extras.getString(EXTRA_KEY);
                preferences.edit().remove(key).apply();
                notifyChange(fileName, key);
                break;
            case METHOD_CLEAR:
                // Keys are collected before clear so the loop still knows which entries to notify
                // once the file is empty.
                Set<String> clearedKeys = preferences.getAll().keySet();
                preferences.edit().clear().apply();
                for (String clearedKey : clearedKeys) {
                    notifyChange(fileName, clearedKey);
                }
                break;
        }

        // An unknown method matches no case and gets this empty Bundle.
        return bundle;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
