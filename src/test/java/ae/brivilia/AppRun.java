/*
 * Drives the app in a Robolectric test. launch builds MainActivity from the launcher intent, and
 * host reaches the React host. call invokes a native module method by reflection, returning what
 * its callback received, and sdkInstances idles the main looper until the SDK registers an
 * instance in InstanceRegistry.
 */
package ae.brivilia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import sdk.core.InstanceRegistry;

/** Starts the app as the launcher does and calls its native modules as JavaScript would. */
final class AppRun {
  private AppRun() {
  }

  static ActivityController<MainActivity> launch() {
    Application app = RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // setup moves the activity through create, start and resume, so the app starts as it would on
    // a real launch.
    return Robolectric.buildActivity(MainActivity.class, launcher).setup();
  }

  static ReactHost host() {
    return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactHost();
  }

  /** Calls a @ReactMethod by module and method name; a last Callback parameter gets the answer returned here,
   * and may answer once only, as in React Native. */
  static Object call(String module, String method, Object... args) throws Exception {
    NativeModule target = host().getNativeModule(module);
    for (Method m : target.getClass().getMethods()) {
      // The first public method with this name and a @ReactMethod annotation wins; overloads are
      // not told apart.
      if (!m.getName().equals(method) || !m.isAnnotationPresent(ReactMethod.class)) continue;
      Object[] answer = new Object[1];
      // Pads the arguments to the method's arity with nulls. For example, two arguments for a
      // three-parameter method leave one slot, and the Callback goes into it.
      Object[] all = Arrays.copyOf(args, m.getParameterCount());
      int[] answers = new int[1];
      if (all.length > args.length) all[args.length] = (Callback) a -> {
        if (answers[0]++ > 0) throw new AssertionError(module + "." + method + " answered more than once"); // React Native allows one
        answer[0] = a[0];
      };
      m.invoke(target, all);
      // Holds the callback's first argument, or null if the method did not answer before
      // returning.
      return answer[0];
    }
    throw new NoSuchMethodException(module + "." + method);
  }

  /** Idles the main looper until an SDK instance is registered or the time is up. */
  static Map<?, ?> sdkInstances(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    // Polls about every 50 ms, so 1000 ms allows some 20 rounds, and each round first runs the
    // work queued on the main looper.
    while (InstanceRegistry.INSTANCE.getInstances().isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // A last idle runs work posted during the final round.
    shadowOf(Looper.getMainLooper()).idle();
    // Returns the live registry map, which is still empty if the time ran out.
    return InstanceRegistry.INSTANCE.getInstances();
  }
}
