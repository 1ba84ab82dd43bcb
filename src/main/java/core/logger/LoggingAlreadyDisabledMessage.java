package core.logger;

import gk.r_2;

/**
 * Logged at level 2 when disableLogger finds remote logging already off, and nothing else happens.
 */
final class LoggingAlreadyDisabledMessage extends r_2 implements fk.a_2 {

    public static final LoggingAlreadyDisabledMessage INSTANCE = new LoggingAlreadyDisabledMessage();

    LoggingAlreadyDisabledMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager disableLogger() : logs already disabled";
    }
}
