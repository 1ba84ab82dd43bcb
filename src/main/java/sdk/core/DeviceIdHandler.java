/*
 * Reads the device id on a background task for one SDK instance. start() logs, wraps the read in a
 * Job and submits it to the instance's task handler, which runs runFetchDeviceId later. Failures
 * during submission and during the read are logged, never thrown.
 */
package sdk.core;

import android.content.Context;

import core.logger.Logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import model.SdkInstance;

import task.Job;

public final class DeviceIdHandler {

    private final Context context;

    /**
     * Fixed prefix for every log line from this handler.
     */
    private final String logTag;

    private final SdkInstance sdkInstance;

    public DeviceIdHandler(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        this.context = context;
        this.sdkInstance = sdkInstance;
        this.logTag = "Core_SdkDeviceIdHandler";
    }

    private final void fetchDeviceId() {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
            @Override
            public final String invoke() {
                return DeviceIdHandler.getLogTag(DeviceIdHandler.this) + " getDeviceId(): will get the device id.";
            }
        }, 7, null);
        try {
            // The runnable hands all work to runFetchDeviceId, so the calling thread only builds
            // and submits the job.
            Job job = new Job("TAG_GET_DEVICE_ID", true, new Runnable() {
                @Override
                public final void run() {
                    DeviceIdHandler.runFetchDeviceId(DeviceIdHandler.this);
                }
            });
            this.sdkInstance.getTaskHandler().submit(job);
        } catch (Throwable throwable) {
            Logger.log$default(this.sdkInstance.logger, 1, throwable, null, new Function0<String>() {
                @Override
                public final String invoke() {
                    return DeviceIdHandler.getLogTag(DeviceIdHandler.this) + " getCurrentUserId(): ";
                }
            }, 4, null);
        }
    }

    /**
     * Static accessor for the private tag, used by the anonymous log suppliers and by
     * DeviceIdLogMessage.
     */
    public static final String getLogTag(DeviceIdHandler deviceIdHandler) {
        return deviceIdHandler.logTag;
    }

    private static final void runFetchDeviceId(DeviceIdHandler deviceIdHandler) {
        Intrinsics.checkNotNullParameter(deviceIdHandler, "this$0");
        try {
            // The returned id is discarded; on the first call for this instance id, the repository
            // is also built inside this call.
            InstanceComponentCache.INSTANCE.getCoreRepository(deviceIdHandler.context, deviceIdHandler.sdkInstance).getDeviceId();
        } catch (Throwable throwable) {
            Logger.log$default(deviceIdHandler.sdkInstance.logger, 1, throwable, null, new DeviceIdLogMessage(deviceIdHandler), 4, null);
        }
    }

    /**
     * Sole public entry; each call submits a fresh job.
     */
    public final void start() {
        fetchDeviceId();
    }
}
