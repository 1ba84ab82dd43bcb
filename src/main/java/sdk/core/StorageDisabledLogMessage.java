/*
 * Supplies the fixed message logged when isSdkEnabled finds the instance or its storage disabled;
 * one shared stateless instance serves every call.
 */
package sdk.core;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class StorageDisabledLogMessage extends Lambda implements Function0 {
    public static final StorageDisabledLogMessage instance = new StorageDisabledLogMessage();

    StorageDisabledLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core_CoreInternalHelper isStorageAndAPICallEnabled(): Storage and network calls are disabled.";
    }
}
