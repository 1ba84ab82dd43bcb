/*
 * Turns remote logging on or off for each SDK instance. setupLoggerAsync runs setup on the
 * instance task handler under a global lock; the remote-config source enables logging from the
 * remote config and stores a debugger config without expiry, while the debugger source reads a
 * stored, unexpired debugger config and writes its level into the remote config. Enabling installs
 * one global database adapter on first use and one adapter per instance, tracked in
 * sdkInstancesWithAdapters. Going to the background flushes the batchers of instances with logging
 * on, and disableLogger flushes, clears the stored config and turns logging off.
 */
package core.logger;

import android.content.Context;

import remoteconfig.RemoteConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import lifecycle.LifecycleManager;

import listeners.AppBackgroundListener;

import logmodels.DebuggerLogConfig;
import logmodels.RemoteLogSource;

import model.SdkInstance;

import org.json.JSONException;

import remoteconfig.RemoteLogConfig;

import sdk.core.InstanceComponentCache;
import sdk.core.InstanceRegistry;

import utils.TimeUtils;

public final class RemoteLogManager implements AppBackgroundListener {

    public static final RemoteLogManager instance = new RemoteLogManager();

    /**
     * Set once the global adapter and background listener are installed, and never reset
     * afterwards.
     */
    private static boolean loggersInitialised;

    private static final Object lock = new Object();

    /**
     * Instances that already have an instance adapter; every value is TRUE. It is only read and
     * written from setup paths that hold lock.
     */
    private static Map sdkInstancesWithAdapters = new LinkedHashMap();

    /**
     * Called with lock held; the two checks make repeated calls add no duplicate listener or
     * adapters.
     */
    private final void addRemoteAdaptersIfRequired(Context context, SdkInstance sdkInstance) {
        Logger.log$default(sdkInstance.logger, 0, null, null, AddAdaptersLogMessage.INSTANCE, 7, null);
        if (!loggersInitialised) {
            Logger.log$default(sdkInstance.logger, 0, null, null, GlobalLoggingInitMessage.INSTANCE, 7, null);
            LifecycleManager.INSTANCE.addBackgroundListener(this);
            // The global adapter forwards every log to the batcher of each instance whose level
            // allows it.
            Logger.Companion.addLogAdapter(new GlobalDatabaseLogAdapter(context));
            loggersInitialised = true;
        }
        if (sdkInstancesWithAdapters.get(sdkInstance) == null) {
            Logger.log$default(sdkInstance.logger, 0, null, null, InstanceAdaptersLogMessage.INSTANCE, 7, null);
            sdkInstance.logger.addAdapter(new SdkInstanceLogAdapter(context, sdkInstance));
            sdkInstancesWithAdapters.put(sdkInstance, Boolean.TRUE);
        }
    }

    private static final void flushLogs(Context context, SdkInstance sdkInstance) {
        InstanceComponentCache.INSTANCE.getRemoteLogBatcher(context, sdkInstance).flush();
    }

    private static final void setupLogger(SdkInstance sdkInstance, RemoteLogSource remoteLogSource, Context context) {
        try {
            synchronized (lock) {
                Logger.log$default(sdkInstance.logger, 0, null, null, new SetupLoggerLogMessage(remoteLogSource), 7, null);
                // Any other source does nothing beyond the entry log.
                switch (remoteLogSource) {
                    case SDK_DEBUGGER:
                        instance.setupSdkDebuggerLogger(context, sdkInstance);
                        break;
                    case REMOTE_CONFIG:
                        instance.setupRemoteConfigLogger(context, sdkInstance);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Failures, including a JSONException while reading the debugger config, are logged at
            // error level and not rethrown.
            Logger.log$default(sdkInstance.logger, 1, throwable, null, SetupLoggerErrorMessage.INSTANCE, 4, null);
        }
    }

    private final void setupRemoteConfigLogger(Context context, SdkInstance sdkInstance) {
        Logger.log$default(sdkInstance.logger, 0, null, null, SetupRemoteConfigLoggerMessage.INSTANCE, 7, null);
        RemoteLogConfig logConfig = sdkInstance.getRemoteConfig().getLogConfig();
        // Instances that already hold an adapter are skipped, so the debugger config is stored
        // only on the first enabling. Its expiry of -1 is what setupSdkDebuggerLogger treats as
        // never expiring.
        if (logConfig.isLoggingEnabled() && sdkInstancesWithAdapters.get(sdkInstance) == null) {
            addRemoteAdaptersIfRequired(context, sdkInstance);
            InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).storeDebuggerLogConfig(new DebuggerLogConfig(logConfig.getLogLevel(), true, -1L));
        }
    }

    private final void setupSdkDebuggerLogger(Context context, SdkInstance sdkInstance) throws JSONException {
        Logger.log$default(sdkInstance.logger, 0, null, null, SetupSdkDebuggerLoggerMessage.INSTANCE, 7, null);
        DebuggerLogConfig debuggerLogConfig = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getDebuggerLogConfig();
        // Accepts an enabled config that is unexpired or marked -1, e.g. an expiry of -1 passes
        // even though it is below the current time.
        if (debuggerLogConfig.isLoggingEnabled() && (debuggerLogConfig.getExpiryTime() > TimeUtils.currentMillis() || debuggerLogConfig.getExpiryTime() == -1L)) {
            addRemoteAdaptersIfRequired(context, sdkInstance);
            // Copies the remote config with only its log config replaced by the debugger level and
            // logging on, so the instance adapter admits those levels.
            sdkInstance.updateRemoteConfig(RemoteConfig.copy$default(sdkInstance.getRemoteConfig(), false, null, null, null, null, new RemoteLogConfig(debuggerLogConfig.getLogLevel(), true), null, null, null, 0L, 991, null));
        }
    }

    @Override
    public void onAppBackground(Context context) {
        for (SdkInstance sdkInstance : InstanceRegistry.INSTANCE.getInstances().values()) {
            if (sdkInstance.getRemoteConfig().getLogConfig().isLoggingEnabled()) {
                // The flush runs on the instance task handler, not on the thread that delivered
                // the background callback.
                sdkInstance.getTaskHandler().executeRunnable(() -> flushLogs(context, sdkInstance));
            }
        }
    }

    public final void disableLogger(Context context, SdkInstance sdkInstance) {
        Logger.log$default(sdkInstance.logger, 0, null, null, DisableLoggerLogMessage.INSTANCE, 7, null);
        // With logging already off there is nothing to flush or clear, so it warns and returns.
        if (!sdkInstance.getRemoteConfig().getLogConfig().isLoggingEnabled()) {
            Logger.log$default(sdkInstance.logger, 2, null, null, LoggingAlreadyDisabledMessage.INSTANCE, 6, null);
            return;
        }
        InstanceComponentCache instanceComponentCache = InstanceComponentCache.INSTANCE;
        // Flushing first queues logs that are already pending for sending before logging is
        // switched off.
        instanceComponentCache.getRemoteLogBatcher(context, sdkInstance).flush();
        instanceComponentCache.getCoreRepository(context, sdkInstance).clearDebuggerLogConfig();
        // A log config with logging off makes both the instance adapter and the global adapter
        // reject every log for this instance.
        sdkInstance.updateRemoteConfig(RemoteConfig.copy$default(sdkInstance.getRemoteConfig(), false, null, null, null, null, new RemoteLogConfig(0, false), null, null, null, 0L, 991, null));
    }

    public final void setupLoggerAsync(Context context, SdkInstance sdkInstance, RemoteLogSource remoteLogSource) {
        sdkInstance.getTaskHandler().submitRunnable(() -> setupLogger(sdkInstance, remoteLogSource, context));
    }

    private RemoteLogManager() {
    }
}
