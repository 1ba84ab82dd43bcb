package core.logger;

import gk.r_2;

/**
 * Logged at level 0 when an instance gets its SdkInstanceLogAdapter, at most once per instance.
 */
final class InstanceAdaptersLogMessage extends r_2 implements fk.a_2 {

    public static final InstanceAdaptersLogMessage INSTANCE = new InstanceAdaptersLogMessage();

    InstanceAdaptersLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager addRemoteAdaptersIfRequired() : adding instance remote log adapters";
    }
}
