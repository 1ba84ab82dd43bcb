/*
 * Wraps a campaign's single trigger condition and prints it through toString for logs.
 */
package entity

/**
 * Trigger info of a campaign.
 */
class TriggerInfo(
    val condition: TriggerCondition
) {
    override fun toString(): String {
        return "TriggerInfo(condition=$condition)"
    }
}
