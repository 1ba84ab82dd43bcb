package sdk.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.StubBackend;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.SdkInstance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the back-end stand-in and the app, and gives the SDK instance the app's start registered. */
final class CoreRun {
  static StubBackend backend;

  private CoreRun() {
  }

  static SdkInstance start() throws Exception {
    backend = StubBackend.start();
    System.setProperty("sdk.base.url", backend.baseUrl());
    Robolectric.buildActivity(ae.brivilia.MainActivity.class).setup();
    SdkInstance sdkInstance = InstanceRegistry.INSTANCE.getInstances().values().iterator().next();
    drain(sdkInstance);
    return sdkInstance;
  }

  static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Waits until the instance's task handler has run what is queued. The per-instance components
   * are cached by instance id for the whole JVM, so the handler of the instance they were built
   * with (an earlier test's) is drained as well.
   */
  static void drain(SdkInstance sdkInstance) throws Exception {
    await(sdkInstance);
    Field field = CoreController.class.getDeclaredField("sdkInstance");
    field.setAccessible(true);
    await((SdkInstance) field.get(InstanceComponentCache.INSTANCE.getStorageController(sdkInstance)));
  }

  private static void await(SdkInstance sdkInstance) throws InterruptedException {
    CountDownLatch latch = new CountDownLatch(1);
    sdkInstance.getTaskHandler().execute(latch::countDown);
    assertTrue(latch.await(20, TimeUnit.SECONDS));
  }

  /** The last body the SDK posted to the path, or null. */
  static String lastPosted(String path) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
    if (connection.getResponseCode() != 200) {
      return null;
    }
    return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }
}
