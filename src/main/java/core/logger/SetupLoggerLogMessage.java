/*
 * Builds, as a lazily evaluated Kotlin function, the setup entry message with the given log source
 * appended through its string form.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import logmodels.RemoteLogSource;

final class SetupLoggerLogMessage extends Lambda implements Function0 {

    final RemoteLogSource remoteLogSource;

    SetupLoggerLogMessage(RemoteLogSource remoteLogSource) {
        super(0);
        this.remoteLogSource = remoteLogSource;
    }

    @Override
    public final String invoke() {
        return "Core__RemoteLogManager setupLogger() : " + this.remoteLogSource;
    }
}
