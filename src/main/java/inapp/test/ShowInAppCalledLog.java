/*
 * Supplies, as a shared stateless Function0, the fixed log line for a show-in-app call, which
 * carries no details.
 */
package inapp.test;

import kotlin.jvm.functions.Function0;

final class ShowInAppCalledLog implements Function0<String> {
    public static final ShowInAppCalledLog INSTANCE = new ShowInAppCalledLog();

    @Override
    public final String invoke() {
        return "InApp_8.6.0_TestInAppEventHelper trackShowInAppCalledEvent(): ";
    }
}
