/*
 * Supplies, as a shared stateless Function0, the fixed log line written for each SDK instance when
 * an activity launches.
 */
package inapp.test;

import kotlin.jvm.functions.Function0;

final class ActivityLaunchedLog implements Function0<String> {
    public static final ActivityLaunchedLog INSTANCE = new ActivityLaunchedLog();

    @Override
    public final String invoke() {
        return "InApp_8.6.0_TestInAppEventHelper trackActivityLaunchEvent(): Activity Launched";
    }
}
