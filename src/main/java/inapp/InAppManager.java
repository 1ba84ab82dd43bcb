/*
 * Singleton the core calls at in-app trigger points; onTrigger logs the trigger point through the
 * instance's logger at the default level.
 */
package inapp;

import android.content.Context;

import core.logger.Logger;

import model.SdkInstance;

/**
 * Entry of the in-app module for the core's trigger calls.
 */
public final class InAppManager {

    public static final InAppManager INSTANCE = new InAppManager();

    private final String tag = "InApp_8.6.0_InAppManager";

    private InAppManager() {
    }

    public final void onTrigger(Context context, SdkInstance sdkInstance, TriggerPoint triggerPoint) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " onTrigger() : " + triggerPoint, 7, null);
    }
}
