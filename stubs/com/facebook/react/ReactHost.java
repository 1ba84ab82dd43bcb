// Stand-in for React Native's ReactHost. No JavaScript runs here: on its first start the host builds
// the ReactApplicationContext and the native modules of every package, keyed by name, so a run can
// reach a module the way JavaScript would; it also tracks the current activity.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactHost {
  private static final String TAG = "ReactHost";

  private final Context context;
  private final ReactNativeHost reactNativeHost;
  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
  private ReactApplicationContext reactContext;

  public ReactHost(Context context, ReactNativeHost reactNativeHost) {
    this.context = context;
    this.reactNativeHost = reactNativeHost;
  }

  /** Builds the React context and the native modules once; later calls find them built. */
  public synchronized void start() {
    // React Native's host loads the JavaScript bundle in the background; this one loads none and
    // builds the modules at once.
    if (reactContext != null) return;
    Log.i(TAG, "start() : JS main module " + reactNativeHost.getJSMainModuleName()
        + ", developer support " + reactNativeHost.getUseDeveloperSupport()
        + ", Hermes " + reactNativeHost.isHermesEnabled()
        + ", new architecture " + reactNativeHost.isNewArchEnabled());
    reactContext = new ReactApplicationContext(context);
    for (ReactPackage reactPackage : reactNativeHost.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        nativeModules.put(module.getName(), module);
        Log.i(TAG, "start() : created native module " + module.getName()
            + " (" + reactPackage.getClass().getSimpleName() + ")");
      }
    }
  }

  public synchronized NativeModule getNativeModule(String name) {
    return nativeModules.get(name);
  }

  /** Module names in creation order. */
  public synchronized List<String> getNativeModuleNames() {
    return new ArrayList<>(nativeModules.keySet());
  }

  public synchronized void onHostResume(Activity activity) {
    reactContext.onHostResume(activity);
  }

  public synchronized void onHostDestroy(Activity activity) {
    reactContext.onHostDestroy(activity);
  }
}
