package testinapp

import org.json.JSONObject

/**
 * The test in-app events of one campaign.
 */
class TestInAppBatch(
    val campaignId: String,
    val campaignAttributes: JSONObject,
    val events: List<TestInAppEvent>
)
