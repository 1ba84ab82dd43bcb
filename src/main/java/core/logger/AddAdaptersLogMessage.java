/*
 * Supplies, as a zero-argument Kotlin function, the fixed prefix logged when remote log adapters
 * are checked and possibly added.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AddAdaptersLogMessage extends Lambda implements Function0 {

    public static final AddAdaptersLogMessage INSTANCE = new AddAdaptersLogMessage();

    AddAdaptersLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager addRemoteAdaptersIfRequired() : ";
    }
}
