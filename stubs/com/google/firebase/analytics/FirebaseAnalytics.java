// Stand-in for Firebase Analytics (the analytics service cannot be reached here): each call
// writes what it was given to the log.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  private FirebaseAnalytics() {
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
      Log.i(TAG, "getInstance() : created for " + context.getPackageName());
    }
    return instance;
  }

  public void logEvent(String name, Bundle params) {
    Log.i(TAG, "logEvent() : " + name + " " + params);
  }

  public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    Log.i(TAG, "setCurrentScreen() : " + screenName + " (" + screenClassOverride + ") on "
        + (activity == null ? null : activity.getClass().getSimpleName()));
  }
}
