/*
 * Takes the public track calls and runs them on the instance's task handler, so callers never
 * block on storage. Events go to the core repository and then, only if stored, to the module
 * manager. Attributes are checked against the opt-out first, device attributes are also kept as
 * rows, and a sync can follow at once. Every failure is caught and logged inside the task.
 */
package sdk.core;

import android.content.Context;

import api.Properties;

import core.logger.Logger;

import model.Attribute;
import model.AttributeType;
import model.DeviceAttribute;
import model.SdkInstance;

import org.json.JSONObject;

import repository.CoreRepository;

/**
 * Tracks events and attributes on the instance's task handler; nothing is stored while data
 * tracking is opted out.
 */
public final class DataHandler {

    private final String tag = "Core_DataHandler";

    private final SdkInstance sdkInstance;

    public DataHandler(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    /**
     * Stores the event as a data point, then hands it to the modules (in-app triggers).
     */
    public final void trackEvent(Context context, String eventName, Properties properties) {
        sdkInstance.getTaskHandler().execute(() -> {
            try {
                // The payload is read on the task thread, not the caller's thread.
                JSONObject attributes = properties.getPayload();
                // Modules hear of the event only when it was stored, so an opted-out or failed
                // event triggers no in-app campaign.
                if (InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).addEvent(eventName, attributes)) {
                    modules.ModuleManager.INSTANCE.onEventTracked(context, sdkInstance, eventName, attributes);
                }
            } catch (Throwable throwable) {
                // Catching Throwable keeps any error from escaping the task and only logs it.
                Logger.log$default(sdkInstance.logger, 1, throwable, null, () -> tag + " trackEvent() : ", 4, null);
            }
        });
    }

    public final void trackAttribute(Context context, Attribute attribute, boolean syncImmediately) {
        sdkInstance.getTaskHandler().execute(() -> {
            try {
                CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance);
                if (repository.isDataTrackingOptedOut()) {
                    Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " trackAttribute() : data tracking is opted out", 7, null);
                    return;
                }
                // A device attribute is saved as a row, with its value stored as text (a null
                // value becomes "null"). It is still added as a data point below.
                if (attribute.getAttributeType() == AttributeType.DEVICE) {
                    repository.storeDeviceAttribute(new DeviceAttribute(attribute.getName(), String.valueOf(attribute.getValue())));
                }
                repository.addAttribute(attribute);
                if (syncImmediately) {
                    // Runs the sync inline on this task thread, so the task ends only when the
                    // sync finishes or stops at a failed batch.
                    repository.syncData();
                }
            } catch (Throwable throwable) {
                Logger.log$default(sdkInstance.logger, 1, throwable, null, () -> tag + " trackAttribute() : ", 4, null);
            }
        });
    }
}
