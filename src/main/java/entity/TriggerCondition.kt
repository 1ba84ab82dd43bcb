/*
 * Immutable trigger rule; secondaryEventName is nullable for conditions with only a primary event,
 * and toString prints every field for logs.
 */
package entity

/**
 * The primary event that triggers a campaign and, optionally, a secondary event that has to follow
 * it within waitSeconds.
 */
class TriggerCondition(
    val primaryEventName: String,
    val secondaryEventName: String?,
    val waitSeconds: Long
) {
    override fun toString(): String {
        return "TriggerCondition(primaryEventName=$primaryEventName, secondaryEventName=$secondaryEventName, waitSeconds=$waitSeconds)"
    }
}
