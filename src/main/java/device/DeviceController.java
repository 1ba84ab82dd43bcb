/*
 * Holds a context and an SDK instance; each sync call hands the work to that instance's core
 * repository.
 */
package device;

import android.content.Context;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;

/**
 * Sends the instance's pending data points to the back end.
 */
public final class DeviceController {

    private final Context context;

    private final SdkInstance sdkInstance;

    public DeviceController(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    public final void sync() {
        // The repository is fetched from InstanceComponentCache on every call rather than kept,
        // and its flushQueue does the sending.
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).flushQueue();
    }
}
