package sdk.core;

import fk.a_2;

import gk.r_2;

/**
 * Shared log message supplier for isSdkEnabled. It holds no state, so one instance is reused.
 */
final class StorageDisabledLogMessage extends r_2 implements a_2 {
    public static final StorageDisabledLogMessage instance = new StorageDisabledLogMessage();

    StorageDisabledLogMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core_CoreInternalHelper isStorageAndAPICallEnabled(): Storage and network calls are disabled.";
    }
}
