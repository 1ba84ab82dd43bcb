/*
 * Collects static app and platform facts that the SDK reads at start-up: the debuggable flag, the
 * environment, the SDK version, the thread and the API level.
 */
package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;

import environment.SdkEnvironment;

/**
 * App and platform facts the SDK's start-up reads.
 */
public final class SdkUtils {
    private static final String SDK_VERSION = "8.6.0";

    private SdkUtils() {
    }

    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }

    public static boolean isDebugBuild(Context context) {
        // Reads FLAG_DEBUGGABLE from the host app's ApplicationInfo, not from how the SDK itself
        // was built.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTestEnvironment(SdkEnvironment environment) {
        return environment == SdkEnvironment.TEST;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null here and so counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static PlatformInfo getPlatformInfo(Context context) {
        // The API level comes from the device, for example 34 on Android 14.
        return new PlatformInfo("ANDROID", Build.VERSION.SDK_INT);
    }
}
