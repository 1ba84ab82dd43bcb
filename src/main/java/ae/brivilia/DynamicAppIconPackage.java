/*
 * Exposes DynamicAppIconModule to React Native: MainApplication appends this package to its list,
 * and each createNativeModules call builds one new module bound to the given context, with an
 * empty view-manager list.
 */
package ae.brivilia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicAppIconPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new DynamicAppIconModule(reactContext));
    return modules;
  }
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
