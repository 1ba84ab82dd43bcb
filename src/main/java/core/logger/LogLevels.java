/*
 * Maps log level names to numbers, from 0 for no_log up to 5 for verbose, and numbers back to
 * names. Higher numbers mean more detail, and the level checks compare them with >=.
 */
package core.logger;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class LogLevels {

    private static final HashMap levelByName = MapsKt.hashMapOf(TuplesKt.to("no_log", 0), TuplesKt.to("error", 1), TuplesKt.to("warn", 2), TuplesKt.to("info", 3), TuplesKt.to("debug", 4), TuplesKt.to("verbose", 5));

    private static final HashMap nameByLevel = MapsKt.hashMapOf(TuplesKt.to(0, "no_log"), TuplesKt.to(1, "error"), TuplesKt.to(2, "warn"), TuplesKt.to(3, "info"), TuplesKt.to(4, "debug"), TuplesKt.to(5, "verbose"));

    /**
     * Returns the shared map itself, so a change by a caller is seen by every later lookup.
     */
    public static final HashMap getNameByLevel() {
        return nameByLevel;
    }

    public static final HashMap getLevelByName() {
        return levelByName;
    }
}
