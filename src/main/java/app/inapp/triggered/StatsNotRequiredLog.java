/*
 * Builds the debug message logged when a campaign evaluation failure needs no stats, joining the
 * handler's tag with fixed text only when invoked.
 */
package app.inapp.triggered;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class StatsNotRequiredLog extends Lambda implements Function0 {
    final TriggeredInAppHandler handler;

    StatsNotRequiredLog(TriggeredInAppHandler handler) {
        super(0);
        this.handler = handler;
    }

    @Override
    public final String invoke() {
        return TriggeredInAppHandler.getTag(handler) + " onCampaignEvaluationFailed() : stats logging not required";
    }
}
