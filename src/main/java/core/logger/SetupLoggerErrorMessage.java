/*
 * Supplies, as a lazily evaluated Kotlin function, the fixed prefix logged with the throwable when
 * remote logger setup fails.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SetupLoggerErrorMessage extends Lambda implements Function0 {

    public static final SetupLoggerErrorMessage INSTANCE = new SetupLoggerErrorMessage();

    SetupLoggerErrorMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager setupLogger() : ";
    }
}
