/*
 * Singleton holding process-wide state: per app id, the Runnables to run when that instance
 * finishes initialising, and a platform info value shared across threads.
 */
package global;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.PlatformInfo;

/**
 * Process-wide state shared by every SDK instance: the platform info and the listeners waiting
 * for an instance's initialisation.
 */
public final class GlobalCache {
    public static final GlobalCache INSTANCE = new GlobalCache();

    private final Map<String, List<Runnable>> initialisationListeners = new ConcurrentHashMap<>();
    /**
     * volatile so a value set on one thread is seen by reads on other threads; null until
     * setPlatformInfo is called.
     */
    private volatile PlatformInfo platformInfo;

    private GlobalCache() {
    }

    public void addInitialisationListener(String appId, Runnable listener) {
        // computeIfAbsent creates each app id's list at most once even under concurrent calls, so
        // two threads adding for a new id share one list; the same Runnable added twice runs
        // twice.
        initialisationListeners.computeIfAbsent(appId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void notifyInitialisationListeners(String appId) {
        // An app id with no listeners does nothing. Listeners run on the caller's thread and stay
        // registered, so notifying again runs them again.
        List<Runnable> listeners = initialisationListeners.get(appId);
        if (listeners == null) {
            return;
        }
        for (Runnable listener : listeners) {
            // A listener that throws ends the loop, so the listeners after it in the list don't
            // run.
            listener.run();
        }
    }

    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }
}
