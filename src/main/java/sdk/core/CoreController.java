/*
 * Coordinates one SDK instance's background work. scheduleSync sends pending data now or after a
 * delay through the core repository's flushQueue. registerLifecycleCallbacks tells the module
 * manager whenever an activity starts. syncRemoteConfigIfRequired fetches the config only once the
 * configured interval has passed. Repositories come from InstanceComponentCache per call, so this
 * class keeps no data state beyond its two handlers.
 */
package sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import core.logger.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import model.SdkInstance;

import repository.CoreRepository;

import utils.TimeUtils;

/**
 * Per-instance core controller: owns the data and token handlers, the lifecycle callbacks,
 * data sync scheduling and the remote config sync.
 */
public final class CoreController {

    /**
     * Static, so one timer thread is shared by every instance. It is a daemon, so it never keeps
     * the process alive. It only fires flushQueue, and flushQueue moves the real work to the
     * instance's task handler.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sdk-sync-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private final String tag = "Core_CoreController";

    private final SdkInstance sdkInstance;

    private final DataHandler dataHandler;

    private final TokenHandler tokenHandler;

    public CoreController(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
        this.dataHandler = new DataHandler(sdkInstance);
        this.tokenHandler = new TokenHandler(sdkInstance);
    }

    public final DataHandler getDataHandler() {
        return dataHandler;
    }

    public final TokenHandler getTokenHandler() {
        return tokenHandler;
    }

    /**
     * Default-argument bridge: bit 2 of the mask means the delay was omitted and defaults to 0.
     */
    public static void scheduleSync$default(CoreController controller, Context context, long delay, int mask, Object marker) {
        // For example, mask 2 with any delay schedules with 0, while mask 0 passes the given delay
        // through.
        controller.scheduleSync(context, (mask & 2) != 0 ? 0L : delay);
    }

    /**
     * Sends the pending data points after the delay, on the instance's task handler.
     */
    public final void scheduleSync(Context context, long delay) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " scheduleSync() : delay " + delay, 7, null);
        CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance);
        // A zero or negative delay flushes at once instead of going through the timer.
        if (delay <= 0L) {
            repository.flushQueue();
        } else {
            scheduler.schedule(repository::flushQueue, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Tells the module manager about every activity start of this application.
     */
    public final void registerLifecycleCallbacks(Application application) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " registerLifecycleCallbacks() : ", 7, null);
        // Each call registers one more callback, so calling this twice makes every activity start
        // report to the module manager twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The application context is passed, so the module manager gets a context that
                // does not depend on the activity.
                modules.ModuleManager.INSTANCE.onAppOpen(activity.getApplicationContext(), sdkInstance);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Fetches the remote config when the last sync is at least syncInterval old, and stores its
     * text and the sync time through the core repository.
     */
    public final void syncRemoteConfigIfRequired(Context context, long syncInterval) {
        // Runs on the caller's thread, so the fetch inside syncConfig blocks the caller.
        CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance);
        // For example, with a 3,600,000 ms interval, a sync 1,000 ms ago is skipped. A
        // never-synced instance has a stored time of 0, so the difference is far larger than the
        // interval and it syncs.
        if (TimeUtils.currentMillis() - repository.getLastConfigSyncTime() < syncInterval) {
            Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " syncRemoteConfigIfRequired() : sync not required", 7, null);
            return;
        }
        try {
            repository.syncConfig();
            Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " syncRemoteConfigIfRequired() : config synced", 7, null);
        } catch (Exception e) {
            // A failure is only logged. The sync time is not updated, so the next call tries
            // again.
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " syncRemoteConfigIfRequired() : ", 4, null);
        }
    }
}
