/*
 * Singleton that forwards core lifecycle calls to the in-app components InAppInstanceCache keeps
 * per instance. onAppOpen and onEventTracked go straight to the triggered in-app handler, and
 * onEventTracked stamps the event with the current time. clearData deletes the handler's data,
 * clears the repository and gives the state helper the emptied repository. onSdkInitialised and
 * clearData catch and log every Throwable, so a failure there never reaches the core, while
 * onAppOpen and onEventTracked let exceptions propagate.
 */
package modules;

import android.content.Context;

import app.inapp.triggered.InAppInstanceCache;
import app.inapp.triggered.InAppUtils;
import app.inapp.triggered.TriggeredInAppHandler;

import core.logger.Logger;

import model.SdkInstance;
import model.TriggerEvent;

import org.json.JSONObject;

import repository.CampaignRepository;
import repository.InAppRepository;

import utils.TimeUtils;

/**
 * Hands the core's events on to the in-app module.
 */
public final class ModuleManager {

    public static final ModuleManager INSTANCE = new ModuleManager();

    private final String tag = "Core_ModuleManager";

    private ModuleManager() {
    }

    /**
     * Starts the triggered in-apps, then syncs the campaign meta: fetched from the back end into the
     * in-app repository, the state helper refreshed and meta marked synced, after which the pending
     * campaigns and test in-app events are processed.
     */
    public final void onSdkInitialised(Context context, SdkInstance sdkInstance) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " onSdkInitialised() : ", 7, null);
        try {
            InAppInstanceCache cache = InAppInstanceCache.INSTANCE;
            TriggeredInAppHandler handler = cache.getProvider(context, sdkInstance);
            // The handler is told of initialisation before the enabled check, so it runs even when
            // the in-app module is disabled.
            handler.onSdkInitialised();
            // When disabled, nothing is synced, meta is never marked synced and pending campaigns
            // and test events stay unprocessed.
            if (!InAppUtils.isModuleEnabled(context, sdkInstance)) {
                Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " onSdkInitialised() : in-app module not enabled", 7, null);
                return;
            }
            InAppRepository repository = cache.getRepository(context, sdkInstance);
            CampaignRepository stateHelper = cache.getStateHelper(sdkInstance);
            // Both syncs run before the state helper receives the repository, so it gets the
            // synced data. A throw in either skips every later step, leaving meta unmarked.
            repository.syncMeta();
            repository.syncTestInAppMeta();
            stateHelper.updateRepository(repository);
            stateHelper.setMetaSynced(true);
            // Pending campaigns and test events are processed only after meta is marked synced, so
            // they are evaluated against the fresh meta.
            handler.onMetaSyncCompleted();
            handler.processPendingCampaignsIfAny();
            cache.getTracker(sdkInstance).processPendingTestInAppEvents();
        } catch (Throwable e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " onSdkInitialised() : ", 4, null);
        }
    }

    public final void onAppOpen(Context context, SdkInstance sdkInstance) {
        InAppInstanceCache.INSTANCE.getProvider(context, sdkInstance).onAppOpen();
    }

    public final void onEventTracked(Context context, SdkInstance sdkInstance, String eventName, JSONObject attributes) {
        // The event time is taken when this method runs.
        InAppInstanceCache.INSTANCE.getProvider(context, sdkInstance)
                .showTriggeredInAppIfPossible(new TriggerEvent(eventName, attributes, TimeUtils.currentMillis()));
    }

    public final void clearData(Context context, SdkInstance sdkInstance) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " clearData() : ", 7, null);
        try {
            InAppInstanceCache cache = InAppInstanceCache.INSTANCE;
            // Handler data goes first, then repository data. The state helper is then given the
            // repository after clearing.
            cache.getProvider(context, sdkInstance).deleteData();
            InAppRepository repository = cache.getRepository(context, sdkInstance);
            repository.clearData();
            cache.getStateHelper(sdkInstance).updateRepository(repository);
        } catch (Throwable e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " clearData() : ", 4, null);
        }
    }
}
