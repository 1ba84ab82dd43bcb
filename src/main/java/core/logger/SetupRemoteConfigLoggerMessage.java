/*
 * Supplies, as a lazily evaluated Kotlin function, the fixed message logged when setup from the
 * remote config starts.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SetupRemoteConfigLoggerMessage extends Lambda implements Function0 {

    public static final SetupRemoteConfigLoggerMessage INSTANCE = new SetupRemoteConfigLoggerMessage();

    SetupRemoteConfigLoggerMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager setupRemoteConfigLogger() : ";
    }
}
