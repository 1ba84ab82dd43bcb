/*
 * Converts test in-app session data into org.json objects with fixed keys. A batch holds its
 * campaign id, campaign attributes and an events array; each event nests its current screen state,
 * which holds the screen name and a context array, so batch conversion calls down through event
 * and state conversion. Every method builds through JsonBuilder and lets JSONException propagate
 * to the caller.
 */
package app.inapp.triggered;

import testinapp.CurrentState;
import testinapp.TestInAppBatch;
import testinapp.TestInAppEvent;
import testinapp.TestInAppMeta;

import utils.ContextJsonHelper;
import utils.JsonBuilder;

import checks.Checks;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TestInAppJsonBuilder {

    /**
     * Returns json representation of [TestInAppBatch]
     * @param testInAppBatch test session data
     * @return JsonObject
     */
    public static final JSONObject testInAppBatchToJson(TestInAppBatch testInAppBatch) throws JSONException {
        Checks.checkParameterNotNull(testInAppBatch, "testInAppBatch");
        return new JsonBuilder(null, 1, null).putString("campaignId", testInAppBatch.getCampaignId())
                .putJsonObject("moe_cid_attr", testInAppBatch.getCampaignAttributes())
                .putJsonArray("events", eventsToJsonArray(testInAppBatch.getEvents())).build();
    }

    /**
     * Returns current state json representation
     * @param currentState current screen data
     * @return JSONObject
     */
    public static final JSONObject currentStateToJson(CurrentState currentState) throws JSONException {
        Checks.checkParameterNotNull(currentState, "currentState");
        return new JsonBuilder(null, 1, null)
                .putString("screenName", currentState.getScreenName())
                .putJsonArray("context", ContextJsonHelper.toJsonArray(currentState.getContext()))
                .build();
    }

    /**
     * Returns test session data json representation
     * @param testInAppMeta test session information
     * @return JsonObject
     */
    public static final JSONObject testInAppMetaToJson(TestInAppMeta testInAppMeta) throws JSONException {
        Checks.checkParameterNotNull(testInAppMeta, "testInAppMeta");
        // Writes the campaign id under "test_cid", while sessionMetaToJson writes the same
        // getter's value under "campaignId" and adds campaign attributes and the session start
        // time.
        return new JsonBuilder(null, 1, null)
                .putString("test_cid", testInAppMeta.getCampaignId())
                .putString("test_inapp_version", testInAppMeta.getTestInAppVersion())
                .build();
    }

    /**
     * Json representation of [TestInAppEvent]
     * @param testInAppEvent event info
     * @return Json Object
     */
    public static final JSONObject testInAppEventToJson(TestInAppEvent testInAppEvent) throws JSONException {
        Checks.checkParameterNotNull(testInAppEvent, "testInAppEvent");
        // Nests the full currentStateToJson output under "currentState", so an event's screen
        // state is converted before its timestamp and attributes are added.
        return new JsonBuilder(null, 1, null).putString("name", testInAppEvent.getName()).putJsonObject("currentState", currentStateToJson(testInAppEvent.getCurrentState())).putString("timestamp", testInAppEvent.getTimestamp())
                .putJsonObject("attributes", testInAppEvent.getAttributes())
                .build();
    }

    /**
     * Keeps the list order; an empty list gives an empty array, and an exception from any one
     * event aborts the whole conversion, so no partial array is returned.
     */
    private static final JSONArray eventsToJsonArray(List list) throws JSONException {
        JSONArray array = new JSONArray();

        // The raw List is cast to List<TestInAppEvent>; an element of another type fails with
        // ClassCastException when the loop reads it.
        for (TestInAppEvent testInAppEvent : (List<TestInAppEvent>) list) {
            array.put(TestInAppJsonBuilder.testInAppEventToJson(testInAppEvent));
        }

        return array;
    }

    public final static JSONObject sessionMetaToJson(TestInAppMeta meta) throws JSONException {
        Checks.checkParameterNotNull(meta, "meta");

        return new JsonBuilder(null, 1, null)
                .putString("campaignId", meta.getCampaignId())
                .putJsonObject("moe_cid_attr", meta.getCampaignAttributes())
                .putString("test_inapp_version", meta.getTestInAppVersion())
                .putLong("session_start_time", meta.getSessionStartTime())
                .build();
    }
}
