/*
 * Shared helpers for the adapters and the batcher: they format key-value log data into a message,
 * serialize objects with the configured JSON instance, render stack traces, evaluate level and
 * expiry rules, and print to the Android log. printLog picks the Android call from the numeric
 * level; debug and verbose output goes through chunked printing.
 */
package core.logger;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import logmodels.DebuggerLogConfig;
import logmodels.LogDataEntry;

import model.SdkInstance;

import kotlin.text.StringsKt;

import remoteconfig.RemoteLogConfig;

import sdk.core.InstanceRegistry;

public abstract class LogUtils {

    private static final Json json = JsonKt.Json(Json.Default, JsonConfigurer.INSTANCE);

    /**
     * Appends each entry as "{ key: value} " directly after the message; an empty list returns the
     * message unchanged. E.g. message "x" with one entry a=1 gives "x{ a: 1} ".
     */
    public static final String formatLogData(List list, String message) {
        java.util.Iterator it = list.iterator();
        while (it.hasNext()) {
            LogDataEntry entry = (LogDataEntry) it.next();
            message = message + "{ " + entry.getKey() + ": " + entry.getValue() + "} ";
        }
        return message;
    }

    /**
     * On a serialization failure this logs the error at level 1 and falls back to String.valueOf,
     * which gives "null" for a null object.
     */
    public static final String serializeLogData(kotlinx.serialization.SerializationStrategy serializer, Object obj) {
        try {
            return json.encodeToString(serializer, obj);
        } catch (SerializationException e) {
            Logger.Companion.log$default(Logger.Companion, 1, e, null, SerializedDataLogMessage.INSTANCE, 4, null);
            return String.valueOf(obj);
        }
    }

    /**
     * Walks the cause chain: if any throwable in it is an UnknownHostException the result is
     * empty, otherwise it is the printed trace of the outermost throwable. A null throwable also
     * yields an empty string.
     */
    public static final String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        Throwable cause = throwable;
        while (true) {
            // Reaching null means no cause in the chain was a host-lookup failure, so the full
            // trace is printed.
            if (cause == null) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                printWriter.flush();
                return stringWriter.toString();
            } else if (cause instanceof UnknownHostException) {
                return "";
            } else {
                cause = cause.getCause();
            }
        }
    }

    /**
     * True only while logging is on and the expiry is strictly later than the given time; an
     * expiry equal to the time counts as expired.
     */
    public static final boolean isDebuggerLogEnabledAfter(DebuggerLogConfig debuggerLogConfig, long time) {
        return debuggerLogConfig.isLoggingEnabled() && debuggerLogConfig.getExpiryTime() > time;
    }

    /**
     * A level passes when it is at or below the configured level, e.g. config level 3 admits 1 to
     * 3 but rejects debug 4.
     */
    public static final boolean isLogLevelEnabled(RemoteLogConfig logConfig, int level) {
        return logConfig.isLoggingEnabled() && logConfig.getLogLevel() >= level;
    }

    /**
     * True if at least one registered instance enables logging in its init config, false when no
     * instances are registered; every instance is checked without stopping early.
     */
    public static final boolean isAnySdkRemoteLoggingEnabled() {
        Collection values = InstanceRegistry.INSTANCE.getInstances().values();
        boolean enabled = false;
        java.util.Iterator it = values.iterator();
        while (it.hasNext()) {
            enabled |= ((SdkInstance) it.next()).getInitConfig().getLogConfig().isEnabled();
        }

        return enabled;
    }

    public static final void printLog(int level, String tag, String subTag, String message, Throwable throwable) {
        String text;
        // A blank subTag is dropped, so no leading space is added to the text.
        if (!StringsKt.isBlank(subTag)) {
            text = subTag + " " + message;
        } else {
            text = message;
        }

        // Blank messages print nothing at any level.
        if (StringsKt.isBlank(message)) {
            return;
        }
        // Levels outside 1 to 5, including 0, print nothing; only the error level passes the
        // throwable to the Android call.
        switch (level) {
            case 1:
                if (throwable != null) {
                    Log.e(tag, text, throwable);
                    break;
                } else {
                    Log.e(tag, text);
                    break;
                }
            case 2:
                Log.w(tag, text);
                break;
            case 3:
                Log.i(tag, text);
                break;
            case 4:
                printChunked(Log.DEBUG, tag, text);
                break;
            case 5:
                printChunked(Log.VERBOSE, tag, text);
                break;
        }
    }

    // Prints the message in pieces of at most 4000 characters.
    private static final void printChunked(int priority, String tag, String message) {
        String remaining = message;
        // E.g. 9000 characters print as 4000, 4000 and 1000. Exactly 8000 prints as 4000 and
        // 4000.
        while (remaining.length() > 4000) {
            String chunk = remaining.substring(0, 4000);
            Log.println(priority, tag, chunk);
            remaining = remaining.substring(4000);
        }
        Log.println(priority, tag, remaining);
    }
}
