// Stand-in for React Native's DefaultReactHost: one ReactHost per process, made from the app's
// ReactNativeHost (a new application, as each Robolectric run makes, gets its own).
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;

public final class DefaultReactHost {
  private static ReactNativeHost madeFrom;
  private static ReactHost reactHost;

  private DefaultReactHost() {
  }

  public static synchronized ReactHost getDefaultReactHost(Context context, ReactNativeHost reactNativeHost) {
    // This rebuilds for a new ReactNativeHost; React Native's keeps its first host.
    if (reactHost == null || madeFrom != reactNativeHost) {
      reactHost = new ReactHost(context, reactNativeHost);
      madeFrom = reactNativeHost;
    }
    return reactHost;
  }
}
