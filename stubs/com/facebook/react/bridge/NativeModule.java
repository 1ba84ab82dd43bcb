// Stand-in for React Native's NativeModule: a module the React host registers under its name.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
