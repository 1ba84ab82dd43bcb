/*
 * Records trigger-failure stats: every campaign in the list has its id stored with the same
 * failure type. Each call is logged, and when the state helper holds no repository that is logged
 * too and nothing is stored.
 */
package app.inapp.triggered;

import core.logger.Logger;

import entity.CampaignEntity;

import java.util.List;

import model.SdkInstance;

import org.json.JSONException;

import repository.InAppRepository;

import stats.TriggerFailureType;

/**
 * Writes the trigger-failure stats of campaigns into the in-app repository of the instance (the
 * one its state helper was last refreshed from).
 */
public final class StorageMapper {

    private final SdkInstance sdkInstance;

    private final String tag = "InApp_8.6.0_StorageMapper";

    public StorageMapper(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public final void logTriggerFailures(List<CampaignEntity> campaigns, TriggerFailureType failureType) throws JSONException {
        // Mask 7 makes Logger use the default level, no throwable and no log data; the message
        // lambda runs only if an adapter accepts that level.
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " logTriggerFailures() : " + failureType + ", " + campaigns, 7, null);
        InAppRepository repository = InAppInstanceCache.INSTANCE.getStateHelper(sdkInstance).getRepository();
        if (repository == null) {
            Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " logTriggerFailures() : repository not available", 7, null);
            return;
        }
        // storeTriggerFailure is called once per list entry, duplicates included; an empty list
        // stores nothing.
        for (CampaignEntity campaign : campaigns) {
            repository.storeTriggerFailure(campaign.getCampaignMeta().getCampaignId(), failureType);
        }
    }
}
