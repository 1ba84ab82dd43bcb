// Stand-in for React Native's ReactApplication: an Application that owns the React hosts.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();

  ReactHost getReactHost();
}
