// Stand-in for React Native's DefaultReactNativeHost, the ReactNativeHost apps subclass.
package com.facebook.react.defaults;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

/**
 * isNewArchEnabled and isHermesEnabled stay abstract here, unlike React Native's.
 */
public abstract class DefaultReactNativeHost extends ReactNativeHost {

  protected DefaultReactNativeHost(Application application) {
    super(application);
  }
}
