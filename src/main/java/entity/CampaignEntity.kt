/*
 * Groups a campaign's meta, type string and display data; toString nests each part's own toString,
 * so logs show the whole campaign.
 */
package entity

/**
 * A campaign: its meta, its type ("general" or "smart") and its display data.
 */
class CampaignEntity(
    val campaignMeta: CampaignMeta,
    val campaignType: String,
    val campaignData: CampaignData
) {
    override fun toString(): String {
        return "CampaignEntity(campaignMeta=$campaignMeta, campaignType=$campaignType, campaignData=$campaignData)"
    }
}
