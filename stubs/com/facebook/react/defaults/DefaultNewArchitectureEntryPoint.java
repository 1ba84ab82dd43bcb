// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new architecture is off.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {

  private DefaultNewArchitectureEntryPoint() {
  }

  /**
   * This is a fixed false, unlike React Native's.
   */
  public static boolean getFabricEnabled() {
    return false;
  }
}
