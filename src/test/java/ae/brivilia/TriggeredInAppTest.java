/*
 * Tests triggered in-apps on the shared test back end: meta sync at start, showing a campaign once
 * its events match, the gates that stop or hold that, expiry of a secondary path, clearing data,
 * switching environment and a module disabled at start. The start helper puts three campaigns on
 * this test's own paths and launches the app through InAppRun. The track helper sends an event and
 * drains, so shown dialogs and trigger stats can be read right after. The stop method restores the
 * shared paths and resets the SDK.
 */
package ae.brivilia;

import static testsupport.Sdk.await;
import static ae.brivilia.InAppRun.campaign;
import static ae.brivilia.InAppRun.drain;
import static ae.brivilia.InAppRun.shownCampaigns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import api.Properties;

import app.inapp.triggered.DelayedInAppData;
import app.inapp.triggered.DelayedTaskScheduler;
import app.inapp.triggered.InAppInstanceCache;

import environment.SdkEnvironment;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import model.SdkInstance;

import modules.ModuleManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import payload.Payload;

import remoteconfig.ModuleStatus;
import remoteconfig.RemoteConfig;

import repository.CampaignRepository;
import repository.InAppRepository;

import sdk.core.CoreInternalHelper;
import sdk.core.InstanceComponentCache;

import sdk.core2.EnvironmentHandler;

import testsupport.Sdk;
import testsupport.SdkTestRunner;

/** The triggered in-apps, through the app's start on the shared stand-in back end. */
@RunWith(SdkTestRunner.class)
public class TriggeredInAppTest {
  private SdkInstance si;
  private CampaignRepository state;
  private Context context;

  private void start() throws Exception {
    InAppRun.ownBackendPaths();
    // Campaign c1 shows on e1 alone; c2 needs e2 then e3 within 1 second, and c3 needs e4 then e5
    // within 1 second.
    InAppRun.putCampaigns(campaign("c1", "general", "POP_UP", "e1", null, 0),
        campaign("c2", "general", "POP_UP", "e2", "e3", 1), campaign("c3", "general", "POP_UP", "e4", "e5", 1));
    si = InAppRun.start();
    context = Sdk.context();
    state = InAppInstanceCache.INSTANCE.getStateHelper(si);
  }

  @After
  public void stop() throws Exception {
    InAppRun.stop();
  }

  /**
   * Drains after tracking, so dialogs and stats already reflect the event when the caller checks
   * them.
   */
  private void track(String event) throws Exception {
    CoreInternalHelper.instance.trackEvent(context, si, event, new Properties());
    drain(si);
  }

  /**
   * Returns the trigger stats kept for one campaign, or null when none were written; the checked
   * JSONException is rethrown unchecked so this can be called inside await lambdas.
   */
  private JSONObject stats(String campaignId) {
    try {
      return InAppInstanceCache.INSTANCE.getRepository(context, si).getTriggerStats().optJSONObject(campaignId);
    } catch (org.json.JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  public void startSyncsMetaAndEventsShowTheirCampaign() throws Exception {
    start();
    assertTrue(state.isMetaSynced());
    assertEquals(3, state.getTriggerCampaigns().size());
    track("e1");
    await(() -> shownCampaigns().contains("c1"));
    assertEquals("c1", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    // Campaign c2 shows only after both its events, in that order.
    track("e2");
    track("e3");
    await(() -> shownCampaigns().contains("c2"));
    assertEquals("c2", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
  }

  @Test
  public void gatesDisabledBackgroundAndNotSyncedThenPendingReplay() throws Exception {
    start();
    RemoteConfig enabled = si.getRemoteConfig();
    // A copy of the remote config with the in-app module status off; the event below is tracked
    // under it and the original config is put back right after.
    si.updateRemoteConfig(RemoteConfig.copy$default(enabled, false, new ModuleStatus(false), null, null, null, null, null,
        null, null, 0L, 1021, null));
    track("e1");
    si.updateRemoteConfig(enabled);
    assertTrue(shownCampaigns().isEmpty());
    // While disabled, nothing is shown and no stats are written for c1.
    assertEquals(null, stats("c1"));

    // With the activity backgrounded, the event is counted once under
    // TRIGGERED_CONDITION_USER_NOT_ON_APP instead of showing c1.
    InAppRun.activity.pause().stop();
    track("e1");
    assertEquals(1, stats("c1").getInt("TRIGGERED_CONDITION_USER_NOT_ON_APP"));
    InAppRun.activity.start().resume();

    // With meta marked as not synced, the event is held: nothing shows until onSdkInitialised
    // syncs again and the held event shows c1.
    state.setMetaSynced(false);
    track("e1");
    assertTrue(shownCampaigns().isEmpty());
    ModuleManager.INSTANCE.onSdkInitialised(context, si);
    await(() -> shownCampaigns().contains("c1"));
  }

  @Test
  public void expiredSecondaryPathWritesStatsAlsoForCampaignOnlyInStorage() throws Exception {
    start();
    track("e2");
    track("e4");
    // Putting only c1 means the next sync drops c2 and c3 from the cache while they stay in
    // storage; their 1-second secondary paths, started by e2 and e4, expire and still get stats
    // written.
    InAppRun.putCampaigns(campaign("c1", "general", "POP_UP", "e1", null, 0));
    ModuleManager.INSTANCE.onSdkInitialised(context, si); // c2 and c3 leave the cache, stay stored
    await(() -> stats("c2") != null && stats("c3") != null);
    assertEquals(1, stats("c2").getInt("TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED"));
    assertEquals(1, stats("c3").getInt("TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED"));
    assertTrue(shownCampaigns().isEmpty());
  }

  @Test
  public void clearDataDeletesTheEvaluatorsData() throws Exception {
    start();
    track("e2");
    // Clearing data after e2 forgets that step, so e3 no longer completes c2. It also empties the
    // trigger campaigns, so e1 shows nothing. The sleep of 1500 ms is longer than the 1-second
    // wait.
    ModuleManager.INSTANCE.clearData(context, si);
    track("e3");
    track("e1");
    Thread.sleep(1500);
    drain(si);
    assertTrue(state.getTriggerCampaigns().isEmpty());
    assertTrue(shownCampaigns().isEmpty());
    assertEquals(null, stats("c2"));
  }

  @Test
  public void environmentSwitchRemovesAlsoCampaignsNoLongerListed() throws Exception {
    InAppRun.ownBackendPaths();
    InAppRun.putCampaigns(campaign("c0", "general", "POP_UP", "e1", null, 0));
    si = InAppRun.start();
    context = Sdk.context();
    InAppRun.putCampaigns(campaign("c1", "general", "POP_UP", "e1", null, 0));
    ModuleManager.INSTANCE.onSdkInitialised(context, si); // c0 is no longer listed, stays stored
    InAppRepository repository = InAppInstanceCache.INSTANCE.getRepository(context, si);
    assertNotNull(repository.getCampaignById("c0"));
    context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // on a debug build DEFAULT -> LIVE is a switch
    si.getInitConfig().getEnvironmentConfig().setEnvironment(SdkEnvironment.LIVE);
    // The environment switch removes stored campaigns, both c0, which only storage still held, and
    // c1 from the last sync.
    new EnvironmentHandler().setupEnvironment(context, si);
    assertNull(repository.getCampaignById("c0"));
    assertNull(repository.getCampaignById("c1"));
  }

  @Test
  public void disabledModuleDoesNothingAndInitialisesOnTheNextAppOpen() throws Exception {
    // This test runs no in-app start; it takes the instance from the app's own start and drains it
    // before writing the config.
    context = Sdk.context();
    Sdk.drain(Sdk.instance());
    // Stores a remote config with in-app turned off, then resets the SDK, so the init below reads
    // that stored config.
    InstanceComponentCache.INSTANCE.getCoreRepository(context, Sdk.instance()).storeRemoteConfig("{\"inAppEnabled\":false}");
    Sdk.reset();
    ShadowLog.clear();
    ki.SdkInitializer.init$default(ki.SdkInitializer.INSTANCE, context, new com.moengage.core.MoEngage.Builder((Application) context, "YOUR_MOENGAGE_APP_ID",
        api.DataCenter.DATA_CENTER_3).setLogConfig(new app.LogConfig(5, true)), false, 4, null); // as MainApplication starts it
    si = Sdk.instance();
    drain(si);
    assertTrue(logged("TriggeredInAppHandler onSdkInitialised() : module not enabled"));
    assertFalse(logged("processing SDK initialisation"));

    // Turns the module back on; the next app open, an activity setup, must then run the in-app
    // initialisation the init skipped.
    si.updateRemoteConfig(RemoteConfig.copy$default(si.getRemoteConfig(), false, new ModuleStatus(true), null, null, null,
        null, null, null, null, 0L, 1021, null));
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(logged("TriggeredInAppHandler onAppOpen() : will try to process sdk initialisation"));
    assertTrue(logged("TriggeredInAppHandler onSdkInitialised() : processing SDK initialisation"));
  }

  private static boolean logged(String text) {
    // Matches a substring of any log line under the tag, so the checks hold whatever prefix the
    // logger adds.
    return ShadowLog.getLogsForTag("MoEngage").stream().anyMatch(item -> item.msg.contains(text));
  }

  @Test
  public void delayedTaskRunsAfterItsDelay() throws Exception {
    long start = System.currentTimeMillis();
    long[] ran = new long[1];
    // The first argument gives a delay of one second, which the check below expects as at least
    // 1000 ms.
    ScheduledFuture<?> future = DelayedTaskScheduler.INSTANCE.schedule(1, () -> ran[0] = System.currentTimeMillis());
    DelayedInAppData data = new DelayedInAppData(new Payload(), future);
    // Blocks until the task has run, so the time it wrote is set before the checks.
    data.getScheduledFuture().get();
    assertTrue(ran[0] - start >= 1000);
    assertTrue(data.getScheduledFuture().isDone());
  }
}
