/*
 * Static helpers for in-app: one checks the instance's remote config, the other snapshots the
 * current screen and the instance's in-app contexts into a CurrentState.
 */
package app.inapp.triggered;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;

import lifecycle.ApplicationLifecycleHandler;

import model.SdkInstance;

import remoteconfig.RemoteConfig;

import testinapp.CurrentState;

/**
 * In-app helpers shared by the handler and the test in-app events.
 */
public final class InAppUtils {

    private InAppUtils() {
    }

    /**
     * Needs both the app-wide switch and the in-app module switch on; the context argument is not
     * read.
     */
    public static boolean isModuleEnabled(Context context, SdkInstance sdkInstance) {
        RemoteConfig remoteConfig = sdkInstance.getRemoteConfig();
        return remoteConfig.isAppEnabled() && remoteConfig.getModuleStatus().isInAppEnabled();
    }

    /**
     * The current screen (the class name of the current activity, null when none is shown) and the
     * instance's in-app contexts.
     */
    public static CurrentState getPayload(SdkInstance sdkInstance) {
        Activity activity = ApplicationLifecycleHandler.INSTANCE.getCurrentActivity();
        // The contexts are copied into a new LinkedHashSet, keeping their order, so later changes
        // in the state helper don't reach the returned snapshot.
        return new CurrentState(activity != null ? activity.getClass().getName() : null,
                new LinkedHashSet<>(InAppInstanceCache.INSTANCE.getStateHelper(sdkInstance).getInAppContext()));
    }
}
