/*
 * Answers whether the app is in the background by asking ApplicationLifecycleHandler's shared
 * instance.
 */
package utils;

import lifecycle.ApplicationLifecycleHandler;

/**
 * Whether the app has no started activity.
 */
public final class AppStateUtils {
    private AppStateUtils() {
    }

    public static boolean isAppInBackground() {
        return ApplicationLifecycleHandler.INSTANCE.isAppInBackground();
    }
}
