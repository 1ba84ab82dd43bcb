/*
 * Evaluator-side copy of a campaign. Its expiryTime is in milliseconds while CampaignMeta's is in
 * seconds, so converting from CampaignMeta multiplies by 1000.
 */
package evaluation

import entity.TriggerCondition

/**
 * A campaign as the trigger evaluator sees it: its id, its trigger condition and its expiry in
 * milliseconds.
 */
class TriggerCampaignData(
    val campaignId: String,
    val condition: TriggerCondition,
    val expiryTime: Long
) {
    override fun toString(): String {
        return "TriggerCampaignData(campaignId=$campaignId, condition=$condition, expiryTime=$expiryTime)"
    }
}
