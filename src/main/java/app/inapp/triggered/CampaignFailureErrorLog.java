/*
 * Builds the log message prefix for errors caught in onCampaignEvaluationFailed, as a
 * zero-argument Kotlin function that reads the owning handler's tag only when invoked.
 */
package app.inapp.triggered;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CampaignFailureErrorLog extends Lambda implements Function0 {
    final TriggeredInAppHandler handler;

    CampaignFailureErrorLog(TriggeredInAppHandler handler) {
        // Arity 0 matches Function0, so the logger can call invoke() with no arguments.
        super(0);
        this.handler = handler;
    }

    @Override
    public final String invoke() {
        return TriggeredInAppHandler.getTag(handler) + " onCampaignEvaluationFailed() : ";
    }
}
