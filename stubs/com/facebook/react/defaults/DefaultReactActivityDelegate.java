// Stand-in for React Native's DefaultReactActivityDelegate. The new architecture (Fabric) is off
// here, so the flag changes nothing.
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {

  /**
   * fabricEnabled is ignored, unlike React Native's.
   */
  public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
    super(activity, mainComponentName);
  }
}
