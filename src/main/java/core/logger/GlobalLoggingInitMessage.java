package core.logger;

import gk.r_2;

/**
 * Logged at level 0 only on the first call, before the global adapter is registered.
 */
final class GlobalLoggingInitMessage extends r_2 implements fk.a_2 {

    public static final GlobalLoggingInitMessage INSTANCE = new GlobalLoggingInitMessage();

    GlobalLoggingInitMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager addRemoteAdaptersIfRequired() : initialising global remote logging";
    }
}
