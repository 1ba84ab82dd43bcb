/*
 * Clears the sync module's data by removing an instance's pending batches through its cached core
 * repository.
 */
package sync;

import android.content.Context;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;

/**
 * Sync module: its store is the batches waiting to be sent.
 */
public final class SyncHandler {
    public static final SyncHandler INSTANCE = new SyncHandler();

    private SyncHandler() {
    }

    public final void clearData(Context context, SdkInstance sdkInstance) {
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).clearPendingBatches();
    }
}
