/*
 * Immutable campaign header; triggerInfo is nullable, so callers check it before reaching a
 * trigger condition.
 */
package entity

/**
 * Campaign id, the trigger info of a trigger campaign (null otherwise) and the expiry time in
 * seconds.
 */
class CampaignMeta(
    val campaignId: String,
    val triggerInfo: TriggerInfo?,
    val expiryTime: Long
) {
    override fun toString(): String {
        return "CampaignMeta(campaignId=$campaignId, triggerInfo=$triggerInfo, expiryTime=$expiryTime)"
    }
}
