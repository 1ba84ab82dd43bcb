/*
 * Immutable event record for the trigger evaluator; attributes may be null, and toString prints
 * all three fields.
 */
package model

import org.json.JSONObject

/**
 * A tracked event handed to the trigger evaluator: its name, its attributes and when it was
 * tracked (milliseconds).
 */
class TriggerEvent(
    val name: String,
    val attributes: JSONObject?,
    val time: Long
) {
    override fun toString(): String {
        return "TriggerEvent(name=$name, attributes=$attributes, time=$time)"
    }
}
