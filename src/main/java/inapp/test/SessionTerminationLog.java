/*
 * Builds the log line for a test session ending on demand; the termination type is appended
 * through its toString, so the enum prints its constant name unless that method is overridden.
 */
package inapp.test;

import kotlin.jvm.functions.Function0;

import session.SessionTerminationType;

final class SessionTerminationLog implements Function0<String> {
    private final SessionTerminationType sessionTerminationType;

    SessionTerminationLog(SessionTerminationType sessionTerminationType) {
        this.sessionTerminationType = sessionTerminationType;
    }

    @Override
    public final String invoke() {
        return "InApp_8.6.0_TestInAppEventHelper trackSessionTerminationEvent(): Session Termination Reason "
                + sessionTerminationType;
    }
}
