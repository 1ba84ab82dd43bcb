/*
 * Collects event attributes in one JSONObject through chained addAttribute calls.
 */
package api

import org.json.JSONObject

/**
 * The attributes of a tracked event.
 */
class Properties {
    private val attributes = JSONObject()

    fun addAttribute(name: String, value: Any?): Properties {
        attributes.put(name, value)
        return this
    }

    /**
     * Copies through text, so attributes added later don't appear in a payload already handed out.
     */
    fun getPayload(): JSONObject = JSONObject(attributes.toString())
}
