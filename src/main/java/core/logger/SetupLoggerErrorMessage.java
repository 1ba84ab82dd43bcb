package core.logger;

import gk.r_2;

/**
 * Logged at level 1 with the throwable when setupLogger fails.
 */
final class SetupLoggerErrorMessage extends r_2 implements fk.a_2 {

    public static final SetupLoggerErrorMessage INSTANCE = new SetupLoggerErrorMessage();

    SetupLoggerErrorMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager setupLogger() : ";
    }
}
