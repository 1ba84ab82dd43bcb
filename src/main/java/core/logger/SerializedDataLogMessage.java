package core.logger;

import gk.r_2;

/**
 * Text for serialization failures in serializeLogData, produced only when an adapter accepts the
 * level.
 */
final class SerializedDataLogMessage extends r_2 implements fk.a_2 {

    public static final SerializedDataLogMessage INSTANCE = new SerializedDataLogMessage();

    SerializedDataLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__LogUtil getSerializedEncodedData():";
    }
}
