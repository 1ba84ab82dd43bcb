/*
 * Singleton list of background listeners; ApplicationLifecycleHandler calls the package-private
 * onAppBackground when its started count reaches zero.
 */
package lifecycle;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.AppBackgroundListener;

/**
 * Keeps the listeners to tell when the app goes to background.
 */
public final class LifecycleManager {
    public static final LifecycleManager INSTANCE = new LifecycleManager();

    /**
     * Copy-on-write, so a listener can be added during a notification; the running loop keeps the
     * list it started with.
     */
    private final List<AppBackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();

    private LifecycleManager() {
    }

    public void addBackgroundListener(AppBackgroundListener listener) {
        backgroundListeners.add(listener);
    }

    /**
     * Listeners run in the order they were added, on the caller's thread; a listener added twice
     * is called twice.
     */
    void onAppBackground(Context context) {
        for (AppBackgroundListener listener : backgroundListeners) {
            listener.onAppBackground(context);
        }
    }
}
