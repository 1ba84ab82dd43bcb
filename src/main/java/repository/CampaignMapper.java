/*
 * Parses stored JSON strings into campaign and test-session entities. toCampaignEntity takes the
 * campaign id from the StoredCampaign and everything else from its payload JSON. toTestInAppMeta
 * parses a standalone payload string. Required keys are read with get* and throw JSONException
 * when missing, and optional ones fall back to null, 0 or an empty object.
 */
package repository;

import entity.CampaignData;
import entity.CampaignEntity;
import entity.CampaignMeta;
import entity.TriggerCondition;
import entity.TriggerInfo;

import org.json.JSONException;
import org.json.JSONObject;

import storage.StoredCampaign;

import testinapp.TestInAppMeta;

/**
 * Reads the stored JSON of campaigns and test sessions, e.g.
 * {"campaign_id":"c1","campaign_type":"general","inapp_type":"POP_UP","expiry_time":1900000000,
 * "trigger":{"primary":"evt","secondary":"evt2","wait_seconds":5}} and
 * {"campaign_id":"c1","campaign_attributes":{},"test_inapp_version":"1","session_start_time":1700000000000}.
 */
public final class CampaignMapper {

    public final CampaignEntity toCampaignEntity(StoredCampaign storedCampaign) throws JSONException {
        JSONObject json = new JSONObject(storedCampaign.getPayload());
        // trigger is optional; without it triggerInfo stays null.
        JSONObject trigger = json.optJSONObject("trigger");
        TriggerInfo triggerInfo = null;
        if (trigger != null) {
            // primary is required, secondary becomes null when absent, and wait_seconds defaults
            // to 0. The example payload gives "evt", "evt2" and 5.
            triggerInfo = new TriggerInfo(new TriggerCondition(
                    trigger.getString("primary"),
                    trigger.has("secondary") ? trigger.getString("secondary") : null,
                    trigger.optLong("wait_seconds")));
        }
        // expiry_time, campaign_type and inapp_type are required. The payload's own campaign_id is
        // not read here.
        return new CampaignEntity(
                new CampaignMeta(storedCampaign.getCampaignId(), triggerInfo, json.getLong("expiry_time")),
                json.getString("campaign_type"),
                new CampaignData(json.getString("inapp_type")));
    }

    public final TestInAppMeta toTestInAppMeta(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        // A missing campaign_attributes becomes an empty object, so the meta never holds null
        // attributes.
        JSONObject attributes = json.optJSONObject("campaign_attributes");
        // campaign_id, test_inapp_version and session_start_time are all required; any missing one
        // throws JSONException.
        return new TestInAppMeta(
                json.getString("campaign_id"),
                attributes != null ? attributes : new JSONObject(),
                json.getString("test_inapp_version"),
                json.getLong("session_start_time"));
    }
}
