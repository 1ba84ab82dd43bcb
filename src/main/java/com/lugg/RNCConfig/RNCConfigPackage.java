/*
 * Tells the React Native bridge which native modules and view managers this package contributes.
 */
package com.lugg.RNCConfig;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers RNCConfigModule as the only native module; a new module instance is built for each
 * React application context passed in.
 */
public class RNCConfigPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Arrays.asList returns a fixed-size list; the explicit NativeModule type argument makes it a
    // List<NativeModule> rather than a list of RNCConfigModule.
    return Arrays.<NativeModule>asList(
        new RNCConfigModule(reactContext)
    );
  }

  /**
   * This package exposes no native views, so the list is always empty.
   */
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
