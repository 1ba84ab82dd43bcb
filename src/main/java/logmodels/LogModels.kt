/*
 * Data types for remote logging, where RemoteLog.toJson turns one log line into its upload form.
 * The level name and time sit at the top level, and the message, data entries and stack trace are
 * nested under "lake_fields".
 */
package logmodels

import org.json.JSONArray
import org.json.JSONObject

/** Where a remote-logging setup comes from. */
enum class RemoteLogSource { SDK_DEBUGGER, REMOTE_CONFIG }

/** Log level and expiry of the SDK debugger; an expiry of -1 never expires. */
class DebuggerLogConfig(val logLevel: Int, val isLoggingEnabled: Boolean, val expiryTime: Long)

/** One key and value attached to a log line. */
class LogDataEntry(val key: String, val value: Any?)

/** The text, data and stack trace of one remote log. */
class RemoteLogMessage(val message: String, val logData: List<*>?, val stackTrace: String)

/** One log line as it is uploaded. */
class RemoteLog(val levelName: String, val time: String, val remoteMessage: RemoteLogMessage) {
    /**
     * Only LogDataEntry items of logData become entries and any other item is skipped; a null
     * logData gives an empty array. Values are stringified, so a null value is sent as the string
     * "null".
     */
    fun toJson(): JSONObject {
        val data = JSONArray()
        remoteMessage.logData?.forEach { entry ->
            if (entry is LogDataEntry) data.put(JSONObject().put("key", entry.key).put("value", entry.value.toString()))
        }
        // For example, level "debug" yields
        // {"log_type":"debug","sent_time":time,"lake_fields":{"message":…,"log_data":[…],"stack_trace":…}}.
        return JSONObject()
            .put("log_type", levelName)
            .put("sent_time", time)
            .put("lake_fields", JSONObject()
                .put("message", remoteMessage.message)
                .put("log_data", data)
                .put("stack_trace", remoteMessage.stackTrace))
    }
}
