/*
 * Holds a stored campaign's id and its raw payload text.
 */
package storage

/**
 * A campaign as kept in storage: its id and its JSON payload.
 */
class StoredCampaign(
    val campaignId: String,
    val payload: String
) {
    /**
     * The whole payload appears in the output.
     */
    override fun toString(): String {
        return "StoredCampaign(campaignId=$campaignId, payload=$payload)"
    }
}
