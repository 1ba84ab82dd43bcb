/*
 * Builds the log line for a nudge display request on demand, appending the position captured at
 * construction through its toString.
 */
package inapp.test;

import kotlin.jvm.functions.Function0;

import position.InAppPosition;

final class ShowNudgeLog implements Function0<String> {
    private final InAppPosition inAppPosition;

    ShowNudgeLog(InAppPosition inAppPosition) {
        this.inAppPosition = inAppPosition;
    }

    @Override
    public final String invoke() {
        return "InApp_8.6.0_TestInAppEventHelper trackShowNudgeEvent(): " + inAppPosition;
    }
}
