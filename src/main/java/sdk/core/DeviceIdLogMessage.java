/*
 * Builds, only when the logger asks for it, the text logged when runFetchDeviceId fails, prefixed
 * with the owning handler's log tag.
 */
package sdk.core;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class DeviceIdLogMessage extends Lambda implements Function0 {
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
