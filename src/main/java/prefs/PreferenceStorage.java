/*
 * Thin wrapper over one SharedPreferences file. Each put or remove opens an editor and commits it,
 * so the change is written before the call returns and is seen by the next read. Getters return
 * the given default when the key is absent.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file per SDK instance.
 */
public final class PreferenceStorage {

    private final SharedPreferences preferences;

    public PreferenceStorage(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app. The name alone picks the file, so
        // two instances built with the same name share their data.
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final void putString(String key, String value) {
        // commit writes to disk before returning, so the calling thread waits for the write.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Reading a key stored under another type throws ClassCastException, as SharedPreferences does
     * for every getter here.
     */
    public final String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public final void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public final long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public final void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
