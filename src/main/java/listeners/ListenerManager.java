/*
 * Keeps two sets of SDK listeners for one instance: its own and those shared with it by other
 * instances.
 */
package listeners;

import android.content.Context;

import callback.SdkListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import model.SdkInstance;

/**
 * Keeps the listeners registered for an instance and those shared with it by other instances.
 */
public final class ListenerManager {

    /**
     * A copy-on-write set ignores a listener already present by equals, and allows iteration while
     * another thread adds.
     */
    private final Set<SdkListener> listeners = new CopyOnWriteArraySet<>();

    private final Set<SdkListener> sharedListeners = new CopyOnWriteArraySet<>();

    public ListenerManager(Context context, SdkInstance sdkInstance) {
    }

    public final void addListener(SdkListener listener) {
        listeners.add(listener);
    }

    public final void addSharedListener(SdkListener listener) {
        sharedListeners.add(listener);
    }

    public final Set<SdkListener> getListeners() {
        // Both getters return the live sets, not copies, so callers see later additions and can
        // change the sets directly.
        return listeners;
    }

    public final Set<SdkListener> getSharedListeners() {
        return sharedListeners;
    }
}
