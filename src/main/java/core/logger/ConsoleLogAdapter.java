/*
 * Prints logs to the Android system log, with any key-value log data appended to the message,
 * while the build is a debug build or console logging is enabled.
 */
package core.logger;

import java.util.List;

import state.GlobalState;

public final class ConsoleLogAdapter implements LogAdapter {

    @Override
    public boolean isLoggable(int level) {
        GlobalState globalState = GlobalState.INSTANCE;

        // Both conditions also require logging to be globally allowed; the level argument is not
        // consulted, so every level passes.
        return (globalState.isDebugBuild() || globalState.isConsoleLoggingEnabled()) && globalState.isLoggingAllowed();
    }

    @Override
    public void log(int level, String tag, String subTag, String message, List logData, Throwable throwable) {
        try {
            LogUtils.printLog(level, tag, "", LogUtils.formatLogData(logData, message), throwable);
        } catch (Throwable ignored) {
        }
    }
}
