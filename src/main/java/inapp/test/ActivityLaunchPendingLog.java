/*
 * Supplies, as a shared stateless Function0, the fixed log line written when an activity launches
 * before meta sync completes.
 */
package inapp.test;

import kotlin.jvm.functions.Function0;

final class ActivityLaunchPendingLog implements Function0<String> {
    public static final ActivityLaunchPendingLog INSTANCE = new ActivityLaunchPendingLog();

    @Override
    public final String invoke() {
        return "InApp_8.6.0_TestInAppEventHelper trackActivityLaunchEvent(): Meta sync is pending, Updating Test InAppCache";
    }
}
