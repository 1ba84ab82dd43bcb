// Stand-in for SoLoader, React Native's native-library loader. No native library loads on this
// JVM; init only records that it ran.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public final class SoLoader {
  private static volatile boolean initialized;

  private SoLoader() {
  }

  public static void init(Context context, boolean nativeExopackage) {
    initialized = true;
    Log.i("SoLoader", "init() : initialised for " + context.getPackageName() + ", no native libraries loaded");
  }

  public static boolean isInitialized() {
    return initialized;
  }
}
