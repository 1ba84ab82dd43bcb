/*
 * Supplies, as a lazily evaluated Kotlin function, the fixed message logged when the global remote
 * log adapter and background listener are installed.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GlobalLoggingInitMessage extends Lambda implements Function0 {

    public static final GlobalLoggingInitMessage INSTANCE = new GlobalLoggingInitMessage();

    GlobalLoggingInitMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager addRemoteAdaptersIfRequired() : initialising global remote logging";
    }
}
