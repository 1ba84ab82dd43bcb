/*
 * Builds the preference storage of an SDK instance, one file name per instance id.
 */
package storage;

import android.content.Context;

import model.SdkInstance;

import prefs.PreferenceStorage;

/**
 * Hands out the preference storage of an instance: one preferences file per instance id.
 */
public final class StorageProvider {
    public static final StorageProvider INSTANCE = new StorageProvider();

    private StorageProvider() {
    }

    public final PreferenceStorage getPreferenceStorage(Context context, SdkInstance sdkInstance) {
        // Returns a new object on each call. Instance id abc maps to sdk_preferences_abc, so
        // instances with different ids use different files.
        return new PreferenceStorage(context, "sdk_preferences_" + sdkInstance.getInstanceMeta().getInstanceId());
    }
}
