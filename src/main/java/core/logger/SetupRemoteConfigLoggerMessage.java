package core.logger;

import gk.r_2;

/**
 * Logged at level 0 at the start of every setupRemoteConfigLogger call.
 */
final class SetupRemoteConfigLoggerMessage extends r_2 implements fk.a_2 {

    public static final SetupRemoteConfigLoggerMessage INSTANCE = new SetupRemoteConfigLoggerMessage();

    SetupRemoteConfigLoggerMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager setupRemoteConfigLogger() : ";
    }
}
