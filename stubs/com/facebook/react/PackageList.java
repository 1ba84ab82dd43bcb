// Stand-in for the PackageList class React Native's autolinking generates: the autolinked packages.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {

  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    ArrayList<ReactPackage> packages = new ArrayList<>();
    packages.add(new com.lugg.RNCConfig.RNCConfigPackage());
    return packages;
  }
}
