package core.logger;

import gk.r_2;

import logmodels.RemoteLogSource;

/**
 * Holds the source so the text names which setup path ran; a new one is built per call.
 */
final class SetupLoggerLogMessage extends r_2 implements fk.a_2 {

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
