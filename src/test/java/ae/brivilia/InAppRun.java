/*
 * Helpers for in-app tests on the shared test back end. A test first calls ownBackendPaths, then
 * puts campaigns and an optional test session there, then calls start, which launches the app and
 * runs the in-app start again so that campaigns put after the application was created are synced.
 * The drain helper waits for the process-wide executor and the SDK's queues before tests read
 * state, and stop restores the shared base URL and resets the SDK. The activity field and the
 * saved URL are static, shared by every test in the process.
 */
package ae.brivilia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.SdkInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Sdk;

/**
 * In-app runs on the shared stand-in back end: campaigns and test sessions put there, the app started, queues drained.
 *
 * <p>What an in-app test puts is put under a path of its own ({@link #ownBackendPaths()}): nothing it leaves there is
 * read by another test's app start, and its test session path answers 404 until the test puts one (the SDK reads
 * "no test session" only from a failed GET, and the stand-in cannot forget a body once it was put).
 */
final class InAppRun {
  /**
   * Controller of the last launch by start, used by tests to pause, stop or resume the activity;
   * cleared by stop.
   */
  static ActivityController<MainActivity> activity;

  /**
   * The shared base URL saved while a test uses its own paths; null means no own paths are active.
   */
  private static String sharedBaseUrl;

  private InAppRun() {
  }

  /** Points the SDK (and {@link Sdk#backend}) at fresh paths of the shared stand-in, until {@link #stop()}. */
  static void ownBackendPaths() {
    // Only the first call saves the URL, so a second call before stop still builds on the shared
    // URL and not on an earlier own path: a base ".../b" becomes ".../b/inapp-<random UUID>".
    if (sharedBaseUrl == null) sharedBaseUrl = System.getProperty("sdk.base.url");
    System.setProperty("sdk.base.url", sharedBaseUrl + "/inapp-" + UUID.randomUUID());
  }

  /** For @After: the SDK back on the shared paths, and its process-wide state cleared. */
  static void stop() throws Exception {
    // Guarded so that stop without an earlier ownBackendPaths leaves the property as it is.
    if (sharedBaseUrl != null) {
      System.setProperty("sdk.base.url", sharedBaseUrl);
      sharedBaseUrl = null;
    }
    activity = null;
    Sdk.reset();
  }

  /** A campaign served at /v1/inapp/meta; secondary may be null. */
  static JSONObject campaign(String id, String type, String inAppType, String primary, String secondary, long waitSeconds)
      throws Exception {
    // Expiry is in seconds, one hour from now: current milliseconds divided by 1000, plus 3600.
    JSONObject json = new JSONObject().put("campaign_id", id).put("campaign_type", type).put("inapp_type", inAppType)
        .put("expiry_time", System.currentTimeMillis() / 1000 + 3600);
    // A null primary leaves out the whole trigger object, giving a campaign no event can show.
    if (primary != null) {
      json.put("trigger", new JSONObject().put("primary", primary).put("secondary", secondary).put("wait_seconds", waitSeconds));
    }
    return json;
  }

  static void putCampaigns(JSONObject... campaigns) throws Exception {
    put("/v1/inapp/meta", new JSONObject().put("campaigns", new JSONArray(campaigns)));
  }

  /** A test session served at /v1/inapp/test. */
  static void putSession(String campaignId, long sessionStart) throws Exception {
    put("/v1/inapp/test", new JSONObject().put("campaign_id", campaignId).put("test_inapp_version", "2")
        .put("session_start_time", sessionStart));
  }

  private static void put(String path, JSONObject body) throws Exception {
    // A null answer from the back end is taken as a failed put, so a test never goes on with
    // campaigns or a session that were not stored.
    if (Sdk.backend("PUT", path, body.toString()) == null) throw new IllegalStateException(path);
  }

  /**
   * Launches the app's activity and returns the SDK instance its start registered once its start-up tasks have run.
   * The application (and the SDK's start, with its meta sync) is created before a test puts its campaigns, so the
   * in-app start is run once more.
   */
  static SdkInstance start() throws Exception {
    activity = AppRun.launch();
    SdkInstance instance = Sdk.instance();
    // The first drain lets the launch's start-up tasks finish. Running onSdkInitialised again then
    // syncs the campaigns the test put after the application was created, and the check throws if
    // that sync did not happen; the second drain runs whatever the sync queued.
    drain(instance);
    modules.ModuleManager.INSTANCE.onSdkInitialised(Sdk.context(), instance);
    if (!app.inapp.triggered.InAppInstanceCache.INSTANCE.getStateHelper(instance).isMetaSynced()) {
      throw new AssertionError("meta not synced");
    }
    drain(instance);
    return instance;
  }

  /** Waits for the process-wide executor (activity launches for test in-apps), then {@link Sdk#drain}. */
  static void drain(SdkInstance instance) throws Exception {
    CountDownLatch latch = new CountDownLatch(1);
    // The latch counts down when the executor runs this task; the await returns after at most 10
    // seconds whether or not it did.
    executor.TaskManager.INSTANCE.getExecutor().execute(latch::countDown);
    latch.await(10, TimeUnit.SECONDS);
    Sdk.drain(instance);
  }

  /** The campaigns shown so far, as a user sees them: the titles of the dialogs shown (the splash dialog has none). */
  static List<String> shownCampaigns() {
    List<String> titles = new ArrayList<>();
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      CharSequence title = shadowOf(dialog).getTitle();
      // Dialogs without a title are skipped, which keeps the untitled splash dialog out of the
      // list.
      if (title != null && title.length() > 0) titles.add(title.toString());
    }
    return titles;
  }
}
