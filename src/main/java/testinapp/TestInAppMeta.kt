/*
 * Bundles what one test in-app session is about. toString prints every field, including the full
 * attribute JSON.
 */
package testinapp

import org.json.JSONObject

/**
 * A test in-app session: the campaign under test, its attributes, the test version and when the
 * session started (milliseconds).
 */
class TestInAppMeta(
    val campaignId: String,
    val campaignAttributes: JSONObject,
    val testInAppVersion: String,
    val sessionStartTime: Long
) {
    override fun toString(): String {
        return "TestInAppMeta(campaignId=$campaignId, campaignAttributes=$campaignAttributes, testInAppVersion=$testInAppVersion, sessionStartTime=$sessionStartTime)"
    }
}
