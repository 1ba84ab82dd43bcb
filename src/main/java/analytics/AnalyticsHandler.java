/*
 * Singleton that clears one instance's analytics data: on each call it fetches that instance's
 * core repository from InstanceComponentCache and asks it to clear the user session.
 */
package analytics;

import android.content.Context;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;

/**
 * Analytics module: its store is the user session (session id, app launched).
 */
public final class AnalyticsHandler {
    public static final AnalyticsHandler INSTANCE = new AnalyticsHandler();

    private AnalyticsHandler() {
    }

    public final void clearData(Context context, SdkInstance sdkInstance) {
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).clearUserSession();
    }
}
