/*
 * Supplies, as a lazily evaluated Kotlin function, the fixed message logged when a per-instance
 * remote log adapter is being added.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceAdaptersLogMessage extends Lambda implements Function0 {

    public static final InstanceAdaptersLogMessage INSTANCE = new InstanceAdaptersLogMessage();

    InstanceAdaptersLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager addRemoteAdaptersIfRequired() : adding instance remote log adapters";
    }
}
