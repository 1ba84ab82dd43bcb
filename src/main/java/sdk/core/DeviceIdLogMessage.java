package sdk.core;

import fk.a_2;

import gk.r_2;

/**
 * Keeps its handler so the tag is read only when the message is actually built.
 */
final class DeviceIdLogMessage extends r_2 implements a_2 {
    final DeviceIdHandler deviceIdHandler;

    DeviceIdLogMessage(DeviceIdHandler deviceIdHandler) {
        super(0);
        this.deviceIdHandler = deviceIdHandler;
    }

    @Override
    public final String invoke() {
        return DeviceIdHandler.getLogTag(this.deviceIdHandler) + " getCurrentUserId(): ";
    }
}
