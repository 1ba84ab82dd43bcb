/*
 * Keeps a set of log adapters and forwards each log to every adapter whose filter accepts the
 * level.
 */
package core.logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class LogDispatcher {

    /**
     * A set, so adding the same adapter object twice keeps one entry.
     */
    private final Set adapters = new HashSet();

    public final void addAdapter(LogAdapter logAdapter) {
        try {
            adapters.add(logAdapter);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The message and data suppliers run once per accepting adapter, and never if none accepts;
     * any exception stops the remaining adapters and is swallowed.
     */
    public final void log(int level, Throwable throwable, Function0 logData, Function0 message) {
        try {
            for (LogAdapter logAdapter : (Set<LogAdapter>) adapters) {
                if (logAdapter.isLoggable(level)) {
                    logAdapter.log(level, "MoEngage", "", (String) message.invoke(), (List) logData.invoke(), throwable);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
