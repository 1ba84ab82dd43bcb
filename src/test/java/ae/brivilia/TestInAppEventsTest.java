/*
 * Tests the test in-app event flow on the shared test back end: which events are stored, dropped,
 * held and replayed, and how test in-app data is written as JSON. The start helper gives each test
 * its own back end paths with campaign t1 and an optional test session, launches the app through
 * InAppRun, and keeps the instance's campaign state. The names helper drains the SDK before
 * reading the stored events, so every check sees what was queued before it. The session helper
 * puts a new session and runs onSdkInitialised again so the SDK reads it.
 */
package ae.brivilia;

import static testsupport.Sdk.await;
import static ae.brivilia.InAppRun.campaign;
import static ae.brivilia.InAppRun.drain;
import static ae.brivilia.InAppRun.shownCampaigns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import api.Properties;

import app.inapp.triggered.InAppInstanceCache;
import app.inapp.triggered.TestInAppJsonBuilder;

import inapp.test.TestInAppEventHelper;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import model.SdkInstance;

import modules.ModuleManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import position.InAppPosition;

import repository.CampaignRepository;

import sdk.core.CoreInternalHelper;

import session.SessionTerminationType;

import testinapp.CurrentState;
import testinapp.TestInAppBatch;
import testinapp.TestInAppEvent;
import testinapp.TestInAppMeta;

import testsupport.Sdk;
import testsupport.SdkTestRunner;

/** The test in-app events, through the app's start on the shared stand-in back end. */
@RunWith(SdkTestRunner.class)
public class TestInAppEventsTest {
  /**
   * The SDK instance from this test's start; every helper call and read goes through it.
   */
  private SdkInstance si;
  /**
   * The campaign state for the instance, where stored test in-app events and the
   * session-termination flag live.
   */
  private CampaignRepository state;
  private final TestInAppEventHelper helper = TestInAppEventHelper.INSTANCE;

  /** Starts the app with campaign t1 (general POP_UP, shown on "te1") and a test session for sessionCampaign (none when null). */
  private void start(String sessionCampaign, long sessionStart) throws Exception {
    // Own paths come first, so the campaign and session puts land on this test's paths and nothing
    // is left for other tests.
    InAppRun.ownBackendPaths();
    InAppRun.putCampaigns(campaign("t1", "general", "POP_UP", "te1", null, 0));
    if (sessionCampaign != null) {
      InAppRun.putSession(sessionCampaign, sessionStart);
    }
    si = InAppRun.start();
    state = InAppInstanceCache.INSTANCE.getStateHelper(si);
  }

  @After
  public void stop() throws Exception {
    InAppRun.stop();
  }

  private List<String> names() throws Exception {
    // Drains first so events queued by earlier calls are stored before the list is read.
    drain(si);
    List<String> names = new ArrayList<>();
    for (TestInAppEvent event : state.getTestInAppEvents()) names.add(event.getName());
    return names;
  }

  @Test
  public void helperCallsActivityLaunchesAndShownCampaignsAreStored() throws Exception {
    start("t1", System.currentTimeMillis());
    int atStart = names().size(); // the app's own launch may be tracked too
    long before = System.currentTimeMillis();
    // A second activity launch, expected to be stored as ACTIVITY_LAUNCHED.
    Robolectric.buildActivity(MainActivity.class).setup();
    drain(si);
    helper.trackShowInAppCalledEvent(si);
    helper.trackSessionTerminationEvent(si, SessionTerminationType.USER_TERMINATED);
    helper.trackDeliveryFunnelError(si, "no_view", "t1");
    CoreInternalHelper.instance.trackEvent(Sdk.context(), si, "te1", new Properties());
    // Waits until dialog t1 is shown, so TEST_INAPP_SHOWN is stored before the list is read.
    await(() -> shownCampaigns().contains("t1"));
    // The five events after atStart must appear in the order the calls were made, whatever the
    // app's own launch added before them.
    assertEquals(List.of("ACTIVITY_LAUNCHED", "SHOW_INAPP_TRIGGERED", "TEST_INAPP_SESSION_TERMINATED", "DELIVERY_FAILURE",
        "TEST_INAPP_SHOWN"), names().subList(atStart, atStart + 5));
    // Index atStart + 2 is the third event after the start, the session termination.
    TestInAppEvent terminated = state.getTestInAppEvents().get(atStart + 2);
    assertEquals("user_terminated", terminated.getAttributes().getString("reason"));
    assertEquals(MainActivity.class.getName(), terminated.getCurrentState().getScreenName());
    // The timestamp is an ISO-8601 instant string, and it must not be earlier than the time taken
    // before the calls.
    assertTrue(Instant.parse(terminated.getTimestamp()).toEpochMilli() >= before);
  }

  @Test
  public void processorRulesDropHoldAndReplay() throws Exception {
    start(null, 0);
    assertSame(InAppInstanceCache.INSTANCE.getController(si), InAppInstanceCache.INSTANCE.getController(si)); // one per instance
    Context context = Sdk.context();
    helper.trackShowInAppCalledEvent(si);
    assertEquals(List.of(), names()); // no test session: dropped (the app's launch too)

    session("t9", System.currentTimeMillis()); // the session's campaign has no meta yet
    helper.trackShowInAppCalledEvent(si);
    helper.trackDeliveryFunnelError(si, "other", "t1");
    helper.trackDeliveryFunnelError(si, "held_back", "t9");
    // The session campaign t9 has no meta yet: of the three calls only one delivery failure is
    // stored, and the show event is held rather than dropped.
    assertEquals(List.of("DELIVERY_FAILURE"), names());

    InAppRun.putCampaigns(campaign("t9", "general", "POP_UP", null, null, 0));
    ModuleManager.INSTANCE.onSdkInitialised(context, si); // sync, then the held event is replayed
    assertEquals(List.of("DELIVERY_FAILURE", "SHOW_INAPP_TRIGGERED"), names());
    helper.trackShowNudgeEvent(si, InAppPosition.TOP); // a nudge needs a NON_INTRUSIVE campaign
    assertEquals(2, names().size());

    // While a session termination is in progress, new events are held: the count stays 2 until
    // processPendingTestInAppEvents replays the held one, which makes 3.
    state.setSessionTerminationInProgress(true);
    helper.trackShowInAppCalledEvent(si);
    assertEquals(2, names().size());
    state.setSessionTerminationInProgress(false);
    InAppInstanceCache.INSTANCE.getTracker(si).processPendingTestInAppEvents();
    assertEquals(3, names().size());

    // A session started two hours ago counts as expired, so the next event is dropped and the
    // count stays 3.
    session("t9", System.currentTimeMillis() - 2 * 3600_000L); // expired
    helper.trackShowInAppCalledEvent(si);
    assertEquals(3, names().size());
  }

  private void session(String campaignId, long start) throws Exception {
    InAppRun.putSession(campaignId, start);
    ModuleManager.INSTANCE.onSdkInitialised(Sdk.context(), si);
  }

  @Test
  public void jsonBuildersWriteTheirKeys() throws Exception {
    CurrentState current = new CurrentState("Home", Set.of("sale"));
    JSONObject state = TestInAppJsonBuilder.currentStateToJson(current);
    // The expected strings pin both the keys and their order in the JSON each builder writes.
    assertEquals("{\"screenName\":\"Home\",\"context\":[\"sale\"]}", state.toString());

    TestInAppMeta meta = new TestInAppMeta("t1", new JSONObject().put("k", "v"), "2", 1000L);
    // The test meta JSON holds only the campaign id and version; the attributes and start time go
    // only into the session meta JSON below.
    assertEquals("{\"test_cid\":\"t1\",\"test_inapp_version\":\"2\"}", TestInAppJsonBuilder.testInAppMetaToJson(meta).toString());
    assertEquals("{\"campaignId\":\"t1\",\"moe_cid_attr\":{\"k\":\"v\"},\"test_inapp_version\":\"2\",\"session_start_time\":1000}",
        TestInAppJsonBuilder.sessionMetaToJson(meta).toString());

    TestInAppEvent event = new TestInAppEvent("DELIVERY_FAILURE", java.util.Map.of("reason", "r"), current, 0L);
    JSONObject eventJson = TestInAppJsonBuilder.testInAppEventToJson(event);
    // A timestamp of 0L is written as the instant string 1970-01-01T00:00:00Z, placed between
    // currentState and attributes.
    assertEquals("{\"name\":\"DELIVERY_FAILURE\",\"currentState\":" + state + ",\"timestamp\":\"1970-01-01T00:00:00Z\","
        + "\"attributes\":{\"reason\":\"r\"}}", eventJson.toString());
    JSONObject batch = TestInAppJsonBuilder.testInAppBatchToJson(new TestInAppBatch("t1", meta.getCampaignAttributes(), List.of(event)));
    // The batch embeds each event exactly as testInAppEventToJson writes it, after the campaign id
    // and attributes.
    assertEquals("{\"campaignId\":\"t1\",\"moe_cid_attr\":{\"k\":\"v\"},\"events\":[" + eventJson + "]}", batch.toString());
  }
}
