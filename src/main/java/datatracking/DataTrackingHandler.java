/*
 * Singleton that drops an instance's pending data points through the core repository
 * InstanceComponentCache gives for that context and instance.
 */
package datatracking;

import android.content.Context;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;

/**
 * Data tracking module: its store is the pending data points.
 */
public final class DataTrackingHandler {
    public static final DataTrackingHandler INSTANCE = new DataTrackingHandler();

    private DataTrackingHandler() {
    }

    public final void clearData(Context context, SdkInstance sdkInstance) {
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).clearDataPoints();
    }
}
