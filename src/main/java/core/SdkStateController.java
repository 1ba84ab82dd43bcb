package core;

import android.content.Context;

import core.logger.Logger;

import model.SdkInstance;

import remoteconfig.RemoteConfig;

import types.SdkState;

/**
 * Applies the SDK state an app asks for at start-up to the instance's app-enabled flag.
 */
public final class SdkStateController {
    private final String tag = "Core_SdkStateController";
    private final SdkInstance sdkInstance;

    public SdkStateController(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public void applySdkState(Context context, SdkState sdkState) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " applySdkState() : " + sdkState, 7, null);
        // Mask 1022 keeps every property but the first, isAppEnabled.
        sdkInstance.updateRemoteConfig(RemoteConfig.copy$default(sdkInstance.getRemoteConfig(), sdkState == SdkState.ENABLED,
                null, null, null, null, null, null, null, null, 0L, 1022, null));
    }
}
