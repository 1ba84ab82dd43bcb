package core.logger;

import gk.r_2;

/**
 * Text logged at level 0 every time addRemoteAdaptersIfRequired runs.
 */
final class AddAdaptersLogMessage extends r_2 implements fk.a_2 {

    public static final AddAdaptersLogMessage INSTANCE = new AddAdaptersLogMessage();

    AddAdaptersLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager addRemoteAdaptersIfRequired() : ";
    }
}
