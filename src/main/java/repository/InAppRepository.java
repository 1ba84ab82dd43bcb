/*
 * Keeps the in-app module's campaigns, test session and trigger-failure counts as key-value rows
 * in the local store. syncMeta and syncTestInAppMeta fill those rows from the back end.
 * getCampaigns, getCampaignById and getTestInAppMeta read them back;
 * CampaignRepository.updateRepository rebuilds its state from these reads. Each campaign is a row
 * under its own key, and a separate JSON array of ids gives the order. Failure counts are one JSON
 * object, changed by a synchronized read-modify-write.
 */
package repository;

import core.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import local.LocalRepository;

import model.SdkInstance;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remote.RemoteRepository;

import stats.TriggerFailureType;

import storage.StoredCampaign;

import testinapp.TestInAppMeta;

/**
 * The in-app module's data: campaigns and the test session fetched from the back end and kept as
 * key-value rows, and the trigger-failure stats of each campaign.
 */
public final class InAppRepository {

    /**
     * Key of the JSON array of campaign ids, in the order of the last fetch.
     */
    private static final String KEY_CAMPAIGN_IDS = "inapp_campaign_ids";

    /**
     * Each campaign's row key is this prefix plus its campaign_id.
     */
    private static final String KEY_CAMPAIGN_PREFIX = "inapp_campaign_";

    private static final String KEY_TEST_INAPP_META = "inapp_test_meta";

    private static final String KEY_TRIGGER_STATS = "inapp_trigger_stats";

    private final LocalRepository localRepository;

    private final RemoteRepository remoteRepository;

    private final SdkInstance sdkInstance;

    private final String tag = "InApp_8.6.0_InAppRepository";

    public InAppRepository(LocalRepository localRepository, RemoteRepository remoteRepository, SdkInstance sdkInstance) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
        this.sdkInstance = sdkInstance;
    }

    /**
     * Fetches the campaigns ({"campaigns":[...]}) and stores each under its id. The id list is
     * replaced; rows of campaigns no longer listed stay readable through getCampaignById.
     */
    public final void syncMeta() throws IOException, JSONException {
        JSONArray campaigns = remoteRepository.get("/v1/inapp/meta").getJSONArray("campaigns");
        // Each row is written as soon as it is read, and the id list only after the loop. A
        // malformed entry part-way therefore leaves the earlier rows written and the old id list
        // in place.
        JSONArray campaignIds = new JSONArray();
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject campaign = campaigns.getJSONObject(i);
            String campaignId = campaign.getString("campaign_id");
            localRepository.storeKeyValue(KEY_CAMPAIGN_PREFIX + campaignId, campaign.toString());
            campaignIds.put(campaignId);
        }
        localRepository.storeKeyValue(KEY_CAMPAIGN_IDS, campaignIds.toString());
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " syncMeta() : stored campaigns " + campaignIds, 7, null);
    }

    /**
     * Fetches the test session; when the back end has none, no test session is kept.
     */
    public final void syncTestInAppMeta() throws JSONException {
        try {
            // Only an IOException counts as "no test session"; a JSONException propagates to the
            // caller.
            JSONObject testInAppMeta = remoteRepository.get("/v1/inapp/test");
            localRepository.storeKeyValue(KEY_TEST_INAPP_META, testInAppMeta.toString());
        } catch (IOException e) {
            Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " syncTestInAppMeta() : no test session", 7, null);
            localRepository.deleteKeyValue(KEY_TEST_INAPP_META);
        }
    }

    public final List<StoredCampaign> getCampaigns() throws JSONException {
        List<StoredCampaign> campaigns = new ArrayList<>();
        String ids = localRepository.getKeyValue(KEY_CAMPAIGN_IDS);
        // With no id list yet stored, the result is an empty list.
        if (ids == null) {
            return campaigns;
        }
        JSONArray campaignIds = new JSONArray(ids);
        for (int i = 0; i < campaignIds.length(); i++) {
            StoredCampaign campaign = getCampaignById(campaignIds.getString(i));
            // Ids whose row is missing are skipped, and the order of the stored id list is kept.
            if (campaign != null) {
                campaigns.add(campaign);
            }
        }
        return campaigns;
    }

    public final StoredCampaign getCampaignById(String campaignId) {
        String payload = localRepository.getKeyValue(KEY_CAMPAIGN_PREFIX + campaignId);
        // The row text is wrapped unparsed, so a malformed row fails only when it is mapped later.
        return payload != null ? new StoredCampaign(campaignId, payload) : null;
    }

    public final TestInAppMeta getTestInAppMeta() throws JSONException {
        String payload = localRepository.getKeyValue(KEY_TEST_INAPP_META);
        // Returns null when no test session is stored.
        return payload != null ? new CampaignMapper().toTestInAppMeta(payload) : null;
    }

    /**
     * Counts one failure of the given type for the campaign.
     */
    public final synchronized void storeTriggerFailure(String campaignId, TriggerFailureType failureType) throws JSONException {
        // Synchronized, so two concurrent failures cannot both read the old stats and lose one
        // count.
        JSONObject stats = getTriggerStats();
        JSONObject campaignStats = stats.optJSONObject(campaignId);
        if (campaignStats == null) {
            campaignStats = new JSONObject();
            stats.put(campaignId, campaignStats);
        }
        // optInt gives 0 for a type not yet counted. For example, {} with a first failure of type
        // T for campaign c1 becomes {"c1":{"T":1}}, and a second becomes {"c1":{"T":2}}.
        campaignStats.put(failureType.name(), campaignStats.optInt(failureType.name()) + 1);
        localRepository.storeKeyValue(KEY_TRIGGER_STATS, stats.toString());
    }

    /**
     * Trigger-failure stats: campaign id -> failure type -> count.
     */
    public final JSONObject getTriggerStats() throws JSONException {
        String stats = localRepository.getKeyValue(KEY_TRIGGER_STATS);
        // Returns an empty object when nothing is stored yet.
        return stats != null ? new JSONObject(stats) : new JSONObject();
    }

    /**
     * Deletes every stored campaign, also those no longer listed, the test session and the stats.
     */
    public final void clearData() {
        localRepository.deleteKeyValuesWithPrefix(KEY_CAMPAIGN_PREFIX);
        localRepository.deleteKeyValue(KEY_CAMPAIGN_IDS);
        localRepository.deleteKeyValue(KEY_TEST_INAPP_META);
        localRepository.deleteKeyValue(KEY_TRIGGER_STATS);
    }
}
