/*
 * Captures one test in-app event. The constructor converts its attribute map to JSON and its
 * millisecond time to text.
 */
package testinapp

import java.time.Instant
import org.json.JSONObject

/**
 * A stored test in-app event: its name, attributes, the state of the app and when it was stored
 * (ISO-8601 UTC).
 */
class TestInAppEvent(
    val name: String,
    attributes: Map<String, Any>,
    val currentState: CurrentState,
    timeMillis: Long
) {
    val attributes: JSONObject = JSONObject(attributes)

    /**
     * Instant.toString gives UTC ISO-8601 text; for example, 0 becomes 1970-01-01T00:00:00Z.
     */
    val timestamp: String = Instant.ofEpochMilli(timeMillis).toString()

    override fun toString(): String {
        return "TestInAppEvent(name=$name, attributes=$attributes, currentState=$currentState, timestamp=$timestamp)"
    }
}
