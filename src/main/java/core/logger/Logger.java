/*
 * Log calls come in through static entry points that take a bitmask. dispatch swaps each masked
 * argument for its default and hands the call to a LogDispatcher. A call on an instance goes to
 * that Logger's own dispatcher, filled by its constructor and addAdapter. A Companion call goes to
 * the single static dispatcher.
 */
package core.logger;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

/**
 * Hands every log call to a LogDispatcher: an SDK instance's logger to its own adapters, the
 * process-wide Companion to the global ones (a ConsoleLogAdapter to begin with). The message and
 * log data are built only when an adapter accepts the level.
 */
public final class Logger {

    /**
     * Defaults of the masked arguments of the $default bridges: mask bit 1 the level, bit 2 the
     * throwable, bit 4 the log data.
     */
    private static final int DEFAULT_LEVEL = 5;

    /**
     * Log-data supplier used when bit 4 is set or logData is null; it yields an empty list, so
     * dispatch never hands a dispatcher a null supplier.
     */
    private static final Function0 NO_LOG_DATA = Collections::emptyList;

    public static final Companion Companion = new Companion();

    /**
     * Created and given its console adapter in the static initialiser, so Companion calls reach
     * the console before any other adapter is added.
     */
    private static final LogDispatcher globalDispatcher = new LogDispatcher();

    static {
        globalDispatcher.addAdapter(new ConsoleLogAdapter());
    }

    /**
     * One per logger, so adapters added to one instance see neither other instances' calls nor
     * Companion calls.
     */
    private final LogDispatcher dispatcher = new LogDispatcher();

    public Logger(LogAdapter adapter) {
        dispatcher.addAdapter(adapter);
    }

    public final void addAdapter(LogAdapter adapter) {
        dispatcher.addAdapter(adapter);
    }

    public static void log$default(Logger logger, int level, Throwable throwable, Function0 logData, Function0 message, int mask, Object marker) {
        // Example: level 0 with mask 7 logs at level 5 with no throwable and no log data; mask 0
        // passes level, throwable and logData through as given.
        dispatch(logger.dispatcher, level, throwable, logData, message, mask);
    }

    public static void log(Logger logger, int level, Throwable throwable, Function0 logData, Function0 message, int mask, Object marker) {
        // Same path as log$default, so the same mask rules apply.
        log$default(logger, level, throwable, logData, message, mask, marker);
    }

    private static void dispatch(LogDispatcher dispatcher, int level, Throwable throwable, Function0 logData, Function0 message, int mask) {
        // Each bit is tested on its own: mask 5 replaces the level and the log data but keeps the
        // throwable. A null logData is replaced even when bit 4 is clear.
        dispatcher.log(
                (mask & 1) != 0 ? DEFAULT_LEVEL : level,
                (mask & 2) != 0 ? null : throwable,
                (mask & 4) != 0 || logData == null ? NO_LOG_DATA : logData,
                message);
    }

    /**
     * The process-wide logger, for calls that belong to no SDK instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public final void addLogAdapter(LogAdapter adapter) {
            // An adapter added here gets every later Companion call, alongside the console
            // adapter.
            globalDispatcher.addAdapter(adapter);
        }

        public static void log$default(Companion companion, int level, Throwable throwable, Function0 logData, Function0 message, int mask, Object marker) {
            dispatch(globalDispatcher, level, throwable, logData, message, mask);
        }

        public static void print(Companion companion, int level, Throwable throwable, Function0 logData, Function0 message, int mask, Object marker) {
            // Behaves the same as log$default on the static dispatcher.
            log$default(companion, level, throwable, logData, message, mask, marker);
        }
    }
}
