package ae.brivilia;

import static ae.brivilia.InAppRun.await;
import static ae.brivilia.InAppRun.campaign;
import static ae.brivilia.InAppRun.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import api.Properties;

import app.inapp.triggered.DelayedInAppData;
import app.inapp.triggered.DelayedTaskScheduler;
import app.inapp.triggered.InAppInstanceCache;

import backend.StubBackend;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import model.SdkInstance;

import modules.ModuleManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import payload.Payload;

import remoteconfig.ModuleStatus;
import remoteconfig.RemoteConfig;

import repository.CampaignRepository;

import sdk.core.CoreInternalHelper;

/** Each app run gets its own sandbox (a distinct instrumentedPackages), so the SDK's process-wide objects start fresh. */
@RunWith(RobolectricTestRunner.class)
public class TriggeredInAppTest {
  private StubBackend backend;
  private SdkInstance si;
  private CampaignRepository state;
  private Context context;

  private void start() throws Exception {
    backend = InAppRun.backend();
    InAppRun.putCampaigns(backend, campaign("c1", "general", "POP_UP", "e1", null, 0),
        campaign("c2", "general", "POP_UP", "e2", "e3", 1), campaign("c3", "general", "POP_UP", "e4", "e5", 1));
    si = InAppRun.start();
    context = RuntimeEnvironment.getApplication();
    state = InAppInstanceCache.INSTANCE.getStateHelper(si);
  }

  @After
  public void stop() {
    if (backend != null) backend.stop();
  }

  private void track(String event) throws Exception {
    CoreInternalHelper.instance.trackEvent(context, si, event, new Properties());
    drain(si);
  }

  private JSONObject stats(String campaignId) {
    try {
      return InAppInstanceCache.INSTANCE.getRepository(context, si).getTriggerStats().optJSONObject(campaignId);
    } catch (org.json.JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  @Config(instrumentedPackages = "sandbox.start")
  public void startSyncsMetaAndEventsShowTheirCampaign() throws Exception {
    start();
    assertTrue(state.isMetaSynced());
    assertEquals(3, state.getTriggerCampaigns().size());
    track("e1");
    await(() -> state.getShownCampaignIds().contains("c1"));
    assertEquals("c1", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    track("e2");
    track("e3");
    await(() -> state.getShownCampaignIds().contains("c2"));
    assertEquals("c2", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
  }

  @Test
  @Config(instrumentedPackages = "sandbox.gates")
  public void gatesDisabledBackgroundAndNotSyncedThenPendingReplay() throws Exception {
    start();
    RemoteConfig enabled = si.getRemoteConfig();
    si.updateRemoteConfig(RemoteConfig.copy$default(enabled, false, new ModuleStatus(false), null, null, null, null, null,
        null, null, 0L, 1021, null));
    track("e1");
    si.updateRemoteConfig(enabled);
    assertTrue(state.getShownCampaignIds().isEmpty());
    assertEquals(null, stats("c1"));

    InAppRun.activity.pause().stop();
    track("e1");
    assertEquals(1, stats("c1").getInt("TRIGGERED_CONDITION_USER_NOT_ON_APP"));
    InAppRun.activity.start().resume();

    state.setMetaSynced(false);
    track("e1");
    assertTrue(state.getShownCampaignIds().isEmpty());
    ModuleManager.INSTANCE.onSdkInitialised(context, si);
    await(() -> state.getShownCampaignIds().contains("c1"));
  }

  @Test
  @Config(instrumentedPackages = "sandbox.expiry")
  public void expiredSecondaryPathWritesStatsAlsoForCampaignOnlyInStorage() throws Exception {
    start();
    track("e2");
    track("e4");
    InAppRun.putCampaigns(backend, campaign("c1", "general", "POP_UP", "e1", null, 0));
    ModuleManager.INSTANCE.onSdkInitialised(context, si); // c2 and c3 leave the cache, stay stored
    await(() -> stats("c2") != null && stats("c3") != null);
    assertEquals(1, stats("c2").getInt("TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED"));
    assertEquals(1, stats("c3").getInt("TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED"));
    assertTrue(state.getShownCampaignIds().isEmpty());
  }

  @Test
  @Config(instrumentedPackages = "sandbox.clear")
  public void clearDataDeletesTheEvaluatorsData() throws Exception {
    start();
    track("e2");
    ModuleManager.INSTANCE.clearData(context, si);
    track("e3");
    track("e1");
    Thread.sleep(1500);
    drain(si);
    assertTrue(state.getTriggerCampaigns().isEmpty());
    assertTrue(state.getShownCampaignIds().isEmpty());
    assertEquals(null, stats("c2"));
  }

  @Test
  public void delayedTaskRunsAfterItsDelay() throws Exception {
    long start = System.currentTimeMillis();
    long[] ran = new long[1];
    ScheduledFuture<?> future = DelayedTaskScheduler.INSTANCE.schedule(1, () -> ran[0] = System.currentTimeMillis());
    DelayedInAppData data = new DelayedInAppData(new Payload(), future);
    data.getScheduledFuture().get();
    assertTrue(ran[0] - start >= 1000);
    assertTrue(data.getScheduledFuture().isDone());
  }
}
