/*
 * Prints logs to the Android log, keeping the subTag, filtered by an app-supplied log config plus
 * the global debug and allow switches.
 */
package core.logger;

import app.LogConfig;

import java.util.List;

import state.GlobalState;

public final class SdkLogAdapter implements LogAdapter {

    private final LogConfig logConfig;

    public SdkLogAdapter(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    @Override
    public boolean isLoggable(int level) {
        // A debug build overrides the enabled flag but not the level cap or the global allow
        // switch; e.g. config level 2 admits errors and warnings only.
        return (logConfig.isEnabled() || GlobalState.INSTANCE.isDebugBuild()) && logConfig.getLevel() >= level && GlobalState.INSTANCE.isLoggingAllowed();
    }

    @Override
    public void log(int level, String tag, String subTag, String message, List logData, Throwable throwable) {
        try {
            LogUtils.printLog(level, tag, subTag, LogUtils.formatLogData(logData, message), throwable);
        } catch (Throwable ignored) {
        }
    }
}
