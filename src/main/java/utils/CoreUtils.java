/*
 * Gathers small checks on an SDK instance: its remote-config enable flag, its stored SDK status,
 * and an application-context lookup with a fallback.
 */
package utils;

import android.content.Context;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;

public final class CoreUtils {

    private CoreUtils() {
    }

    public static final Context getApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        return applicationContext == null ? context : applicationContext;
    }

    /**
     * The instance is enabled while its remote config enables the app.
     */
    public static final boolean isInstanceEnabled(SdkInstance sdkInstance) {
        return sdkInstance.getRemoteConfig().isAppEnabled();
    }

    /**
     * Storage and network calls are allowed while the stored SDK state is enabled.
     */
    public static final boolean isStorageEnabled(Context context, SdkInstance sdkInstance) {
        // Any failure while reading the stored status, such as a storage error, counts as
        // disabled, so callers skip storage and network work.
        try {
            return InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getSdkStatus().isEnabled();
        } catch (Exception e) {
            return false;
        }
    }
}
