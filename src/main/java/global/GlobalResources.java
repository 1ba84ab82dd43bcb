/*
 * Singleton giving out main-thread handlers: each getMainThreadHandler call builds a new Handler
 * on the main looper.
 */
package global;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide Android resources of the SDK.
 */
public final class GlobalResources {
    public static final GlobalResources INSTANCE = new GlobalResources();

    private GlobalResources() {
    }

    public Handler getMainThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
