/*
 * start compares the SDK version saved in the instance's preferences with the running version. On
 * a mismatch, including a first run when nothing is stored, it logs the move and saves the running
 * version, so later starts with that version return at once.
 */
package migration;

import android.content.Context;

import core.logger.Logger;

import model.SdkInstance;

import prefs.PreferenceStorage;

import storage.StorageProvider;

import utils.SdkUtils;

/**
 * Brings an instance's stored data up to the running SDK version: it records the version the
 * data was last written by, and logs an upgrade from an older one.
 */
public final class MigrationHandler {
    private static final String KEY_SDK_VERSION = "sdk_version";
    private final String tag = "Core_MigrationHandler";
    private final Context context;
    private final SdkInstance sdkInstance;

    public MigrationHandler(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    public void start() {
        PreferenceStorage preferences = StorageProvider.INSTANCE.getPreferenceStorage(context, sdkInstance);
        String storedVersion = preferences.getString(KEY_SDK_VERSION, null);
        // equals is called on the running version, so a null stored value on a first run simply
        // counts as a mismatch.
        if (SdkUtils.getSdkVersion().equals(storedVersion)) {
            return;
        }
        Logger.log$default(sdkInstance.logger, 0, null, null,
                () -> tag + " start() : migrating data from version " + storedVersion + " to " + SdkUtils.getSdkVersion(), 7, null);
        // The version is saved after logging, and PreferenceStorage commits synchronously, so the
        // next start already sees it.
        preferences.putString(KEY_SDK_VERSION, SdkUtils.getSdkVersion());
    }
}
