// Stand-in for React Native's ReactActivityDelegate: starts the application's ReactHost for the
// main component and tells it which activity is current.
package com.facebook.react;

import android.util.Log;

public class ReactActivityDelegate {
  private static final String TAG = "ReactActivityDelegate";

  private final ReactActivity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  private ReactHost getReactHost() {
    return ((ReactApplication) activity.getApplication()).getReactHost();
  }

  /**
   * This starts the host but, unlike React Native, puts no React view on screen.
   */
  void onCreate() {
    Log.i(TAG, "onCreate() : starting main component " + mainComponentName);
    getReactHost().start();
  }

  void onResume() {
    getReactHost().onHostResume(activity);
  }

  void onDestroy() {
    getReactHost().onHostDestroy(activity);
  }
}
