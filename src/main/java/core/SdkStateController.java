/*
 * Turns a requested SdkState into a boolean SdkStatus, logs the request, and stores the status
 * through the instance's core repository from InstanceComponentCache.
 */
package core;

import android.content.Context;

import core.logger.Logger;

import model.SdkInstance;
import model.SdkStatus;

import sdk.core.InstanceComponentCache;

import types.SdkState;

/**
 * Stores the SDK state an app asks for at start-up as the instance's SDK status, which decides
 * whether storage and network calls are allowed.
 */
public final class SdkStateController {
    private final String tag = "Core_SdkStateController";
    private final SdkInstance sdkInstance;

    public SdkStateController(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public void applySdkState(Context context, SdkState sdkState) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " applySdkState() : " + sdkState, 7, null);
        // Only ENABLED stores true; every other state, and null, stores false.
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).storeSdkStatus(new SdkStatus(sdkState == SdkState.ENABLED));
    }
}
