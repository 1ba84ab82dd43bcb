/*
 * Holds one display-type string per campaign and prints it in toString for logs.
 */
package entity

/**
 * Display data of a campaign: its in-app type ("POP_UP", "FULL_SCREEN", "NON_INTRUSIVE",
 * "SELF_HANDLED").
 */
class CampaignData(
    val inAppType: String
) {
    override fun toString(): String {
        return "CampaignData(inAppType=$inAppType)"
    }
}
