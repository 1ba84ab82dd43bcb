package core.logger;

import gk.r_2;

/**
 * Logged at level 0 at the start of every setupSdkDebuggerLogger call.
 */
final class SetupSdkDebuggerLoggerMessage extends r_2 implements fk.a_2 {

    public static final SetupSdkDebuggerLoggerMessage INSTANCE = new SetupSdkDebuggerLoggerMessage();

    SetupSdkDebuggerLoggerMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager setupSDKDebuggerLogger() : ";
    }
}
