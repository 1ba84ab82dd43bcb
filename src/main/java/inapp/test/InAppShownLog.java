/*
 * Builds the log line for a shown in-app of the test campaign on demand, appending the campaign id
 * captured at construction.
 */
package inapp.test;

import kotlin.jvm.functions.Function0;

final class InAppShownLog implements Function0<String> {
    private final String campaignId;

    InAppShownLog(String campaignId) {
        this.campaignId = campaignId;
    }

    @Override
    public final String invoke() {
        return "InApp_8.6.0_TestInAppEventHelper trackInAppShownEvent(): Track InApp Shown Event - " + campaignId;
    }
}
