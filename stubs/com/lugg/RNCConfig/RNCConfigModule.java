// Stand-in for react-native-config's RNCConfigModule: a native module with its constructor and name.
package com.lugg.RNCConfig;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * There are no config constants, unlike react-native-config's getConstants.
 */
public class RNCConfigModule extends ReactContextBaseJavaModule {

  public RNCConfigModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNCConfigModule";
  }
}
