/*
 * Sends one SDK instance's logs to that instance's remote log batcher whenever the instance's
 * current remote log config enables the level. The config is read on every check, so a later
 * remote config update changes filtering at once.
 */
package core.logger;

import android.content.Context;

import java.util.List;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;

public final class SdkInstanceLogAdapter implements LogAdapter {

    private final Context context;

    private final SdkInstance sdkInstance;

    public SdkInstanceLogAdapter(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    @Override
    public boolean isLoggable(int level) {
        return LogUtils.isLogLevelEnabled(this.sdkInstance.getRemoteConfig().getLogConfig(), level);
    }

    @Override
    public void log(int level, String tag, String subTag, String message, List logData, Throwable throwable) {
        // tag and subTag are not forwarded; the batcher stores only the level, message, data and
        // throwable.
        InstanceComponentCache.INSTANCE.getRemoteLogBatcher(this.context, this.sdkInstance).enqueueLog(level, message, logData, throwable);
    }
}
