/*
 * Runs one full app start and prints what it produced instead of asserting. Log lines captured
 * before the launch are printed first. ShadowLog then streams live to standard output through the
 * launch and a bounded wait, and is switched off before the summary: the activity's resumed state,
 * the native module names and each registered SDK instance.
 */
package ae.brivilia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.SdkTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The app's start (see README): Robolectric creates MainApplication from the manifest, MainActivity
 * is launched through its launcher intent, and the run prints the log, the native modules the React
 * host created and the registered SDK instances.
 */
@RunWith(SdkTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      // Indexes the string by the item's priority to get a one-letter prefix, so the output reads
      // like logcat lines.
      System.out.println("??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
    }
    ShadowLog.stream = System.out;
    MainActivity activity = AppRun.launch().get();
    // Waits, bounded by 10_000, for the start to register SDK instances; the map is printed only
    // at the end, after the idle loop below.
    Map<?, ?> instances = AppRun.sdkInstances(10_000);
    for (int i = 0; i < 40; i++) { // start-up tasks run on the SDK's own thread: give them a bounded time
      shadowOf(Looper.getMainLooper()).idle();
      // Forty rounds of idling the main looper and sleeping 50 ms give about two seconds in all.
      Thread.sleep(50);
    }
    ShadowLog.stream = null;
    System.out.println("== " + activity.getClass().getName() + " resumed: " + activity.isResumed());
    System.out.println("== native modules: " + AppRun.host().getNativeModuleNames());
    instances.forEach((id, instance) -> System.out.println("== SDK instance " + id + ": " + instance));
  }
}
