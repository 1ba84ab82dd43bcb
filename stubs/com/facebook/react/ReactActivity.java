// Stand-in for React Native's ReactActivity: hands the activity's life cycle to its delegate.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Unlike React Native's activity, pause and back presses never reach the delegate.
 */
public abstract class ReactActivity extends Activity {
  private ReactActivityDelegate delegate;

  /** The component JavaScript registered; the app passes it to its delegate. */
  protected abstract String getMainComponentName();

  protected abstract ReactActivityDelegate createReactActivityDelegate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate = createReactActivityDelegate();
    delegate.onCreate();
  }

  @Override
  protected void onResume() {
    super.onResume();
    delegate.onResume();
  }

  @Override
  protected void onDestroy() {
    delegate.onDestroy();
    super.onDestroy();
  }
}
