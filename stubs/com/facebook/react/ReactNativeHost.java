// Stand-in for React Native's ReactNativeHost: the app's React settings and package list,
// read by the ReactHost stand-in.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

  /**
   * The application is dropped; React Native's keeps it.
   */
  protected ReactNativeHost(Application application) {
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract String getJSMainModuleName();

  protected abstract List<ReactPackage> getPackages();

  protected abstract Boolean isHermesEnabled();

  protected abstract boolean isNewArchEnabled();
}
