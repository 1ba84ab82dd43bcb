/*
 * Reads the wall clock once per call and returns it as milliseconds or as UTC ISO-8601 text.
 */
package utils;

import java.time.Instant;

/**
 * Current time as milliseconds or as an ISO-8601 UTC text.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static String currentTimeString() {
        // The text form is built from one currentMillis read, so both forms agree.
        return Instant.ofEpochMilli(currentMillis()).toString();
    }
}
