/*
 * Supplies, as a lazily evaluated Kotlin function, the fixed message logged when encoding log data
 * to JSON fails.
 */
package core.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SerializedDataLogMessage extends Lambda implements Function0 {

    public static final SerializedDataLogMessage INSTANCE = new SerializedDataLogMessage();

    SerializedDataLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core__LogUtil getSerializedEncodedData():";
    }
}
