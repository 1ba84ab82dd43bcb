package ae.brivilia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StubBackend;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import model.SdkInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.core.InstanceRegistry;

/** In-app runs: campaigns put into the stand-in back end, the app started, queues drained. */
final class InAppRun {
  static ActivityController<MainActivity> activity;

  private InAppRun() {
  }

  static StubBackend backend() throws Exception {
    StubBackend backend = StubBackend.start();
    System.setProperty("sdk.base.url", backend.baseUrl());
    return backend;
  }

  static void put(StubBackend backend, String path, JSONObject body) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
    if (c.getResponseCode() != 200) throw new IllegalStateException(path);
  }

  /** A campaign served at /v1/inapp/meta; secondary may be null. */
  static JSONObject campaign(String id, String type, String inAppType, String primary, String secondary, long waitSeconds)
      throws Exception {
    JSONObject json = new JSONObject().put("campaign_id", id).put("campaign_type", type).put("inapp_type", inAppType)
        .put("expiry_time", System.currentTimeMillis() / 1000 + 3600);
    if (primary != null) {
      json.put("trigger", new JSONObject().put("primary", primary).put("secondary", secondary).put("wait_seconds", waitSeconds));
    }
    return json;
  }

  static void putCampaigns(StubBackend backend, JSONObject... campaigns) throws Exception {
    put(backend, "/v1/inapp/meta", new JSONObject().put("campaigns", new JSONArray(campaigns)));
  }

  /**
   * Starts the app and returns its SDK instance once its start-up tasks have run. The application (and the SDK's
   * start, with its meta sync) is created before a test sets up the back end, so the in-app start is run once more.
   */
  static SdkInstance start() throws Exception {
    activity = AppRun.launch();
    SdkInstance instance = (SdkInstance) AppRun.sdkInstances(10_000).values().iterator().next();
    drain(instance);
    modules.ModuleManager.INSTANCE.onSdkInitialised(RuntimeEnvironment.getApplication(), instance);
    if (!app.inapp.triggered.InAppInstanceCache.INSTANCE.getStateHelper(instance).isMetaSynced()) {
      throw new AssertionError("meta not synced");
    }
    drain(instance);
    return instance;
  }

  /** Waits for the instance's task handler, the process-wide executor and the main looper. */
  static void drain(SdkInstance instance) throws Exception {
    for (int i = 0; i < 2; i++) {
      CountDownLatch latch = new CountDownLatch(2);
      instance.getTaskHandler().execute(latch::countDown);
      executor.TaskManager.INSTANCE.getExecutor().execute(latch::countDown);
      latch.await(10, TimeUnit.SECONDS);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Idles the main looper until the condition holds (or fails after 10 seconds). */
  static void await(BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  static SdkInstance instance() {
    return InstanceRegistry.INSTANCE.getInstances().values().iterator().next();
  }
}
