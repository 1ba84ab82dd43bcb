// Stand-in for React Native's ReactApplicationContext: the application context the native modules
// get, which knows the current activity (set on resume, cleared when that activity is destroyed).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
  private Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public synchronized Activity getCurrentActivity() {
    return currentActivity;
  }

  /**
   * This only records the activity; React Native's also tells lifecycle listeners.
   */
  public synchronized void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public synchronized void onHostDestroy(Activity activity) {
    if (currentActivity == activity) currentActivity = null;
  }
}
