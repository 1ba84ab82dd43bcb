// Stand-in for SoLoader, React Native's native-library loader. No native library loads on this
// JVM; init only logs that it ran.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public final class SoLoader {
  private SoLoader() {
  }

  /**
   * This only logs; SoLoader's init prepares library loading.
   */
  public static void init(Context context, boolean nativeExopackage) {
    Log.i("SoLoader", "init() : initialised for " + context.getPackageName() + ", no native libraries loaded");
  }
}
