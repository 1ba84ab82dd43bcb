/*
 * Supplies, as a lazily evaluated Kotlin function, the fixed message logged when remote logging is
 * being turned off for an instance.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DisableLoggerLogMessage extends Lambda implements Function0 {

    public static final DisableLoggerLogMessage INSTANCE = new DisableLoggerLogMessage();

    DisableLoggerLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager disableLogger() : disabling remote logging";
    }
}
