/*
 * Supplies, as a lazily evaluated Kotlin function, the fixed message logged when setup from the
 * stored debugger config starts.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SetupSdkDebuggerLoggerMessage extends Lambda implements Function0 {

    public static final SetupSdkDebuggerLoggerMessage INSTANCE = new SetupSdkDebuggerLoggerMessage();

    SetupSdkDebuggerLoggerMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager setupSDKDebuggerLogger() : ";
    }
}
