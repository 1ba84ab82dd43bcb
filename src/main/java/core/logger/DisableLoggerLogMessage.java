package core.logger;

import gk.r_2;

/**
 * Logged at level 0 on every disableLogger call, before the enabled check.
 */
final class DisableLoggerLogMessage extends r_2 implements fk.a_2 {

    public static final DisableLoggerLogMessage INSTANCE = new DisableLoggerLogMessage();

    DisableLoggerLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager disableLogger() : disabling remote logging";
    }
}
