/*
 * Names two trigger-path failure reasons that campaign stats record.
 */
package stats

/**
 * Failure reasons recorded in the trigger stats of a campaign.
 */
enum class TriggerFailureType {
    TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED,
    TRIGGERED_CONDITION_USER_NOT_ON_APP
}
