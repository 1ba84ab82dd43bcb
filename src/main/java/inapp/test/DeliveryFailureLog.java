/*
 * Builds the log line for a delivery failure of the test campaign on demand, joining the campaign
 * id and reason captured at construction.
 */
package inapp.test;

import kotlin.jvm.functions.Function0;

final class DeliveryFailureLog implements Function0<String> {
    private final String campaignId;
    private final String reason;

    DeliveryFailureLog(String campaignId, String reason) {
        this.campaignId = campaignId;
        this.reason = reason;
    }

    @Override
    public final String invoke() {
        return "InApp_8.6.0_TestInAppEventHelper trackDeliveryFunnelError(): Track Delivery Funnel Event for CampaignId:"
                + campaignId + " ,Reason: " + reason;
    }
}
