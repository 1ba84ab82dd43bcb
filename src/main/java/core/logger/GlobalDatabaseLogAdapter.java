/*
 * Fans one log out to the remote log batcher of each registered SDK instance whose remote log
 * config enables that level. Because isLoggable accepts every level, the per-instance check in log
 * does the filtering.
 */
package core.logger;

import android.content.Context;

import java.util.List;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;
import sdk.core.InstanceRegistry;

public final class GlobalDatabaseLogAdapter implements LogAdapter {

    private final Context context;

    public GlobalDatabaseLogAdapter(Context context) {
        this.context = context;
    }

    private final boolean isSdkInstanceLoggable(SdkInstance sdkInstance, int level) {
        return LogUtils.isLogLevelEnabled(sdkInstance.getRemoteConfig().getLogConfig(), level);
    }

    @Override
    public boolean isLoggable(int level) {
        return true;
    }

    @Override
    public void log(int level, String tag, String subTag, String message, List logData, Throwable throwable) {
        try {
            for (SdkInstance sdkInstance : InstanceRegistry.INSTANCE.getInstances().values()) {
                if (isSdkInstanceLoggable(sdkInstance, level)) {
                    // Enqueueing returns at once; the batcher builds and stores the record later
                    // on its own executor thread.
                    InstanceComponentCache.INSTANCE.getRemoteLogBatcher(this.context, sdkInstance).enqueueLog(level, message, logData, throwable);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
