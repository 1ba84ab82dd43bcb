/*
 * Supplies, as a lazily evaluated Kotlin function, the warning logged when a disable is requested
 * but remote logging is already off.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LoggingAlreadyDisabledMessage extends Lambda implements Function0 {

    public static final LoggingAlreadyDisabledMessage INSTANCE = new LoggingAlreadyDisabledMessage();

    LoggingAlreadyDisabledMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager disableLogger() : logs already disabled";
    }
}
