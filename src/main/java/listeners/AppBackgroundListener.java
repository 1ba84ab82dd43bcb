/*
 * Callback with one method, which LifecycleManager calls with an application context.
 */
package listeners;

import android.content.Context;

/**
 * Told when the app has no started activity left.
 */
public interface AppBackgroundListener {
    void onAppBackground(Context context);
}
