/*
 * Starts the application. onCreate enables right-to-left layout, initializes SoLoader and sets up
 * MoEngage through SdkInitializer. The embedded React Native host supplies the JavaScript entry
 * "index", Hermes, disabled developer support and the native package list, and getReactHost builds
 * its host from that same object. registerReceiver is overridden so receivers registered through
 * the application pass an export flag on newer Android versions.
 */
package ae.brivilia;

import app.LogConfig;
import app.NotificationConfig;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.facebook.soloader.SoLoader;
import com.moengage.core.MoEngage;

import ki.SdkInitializer;

import java.util.ArrayList;
import java.util.List;

public final class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost reactNativeHost = new DefaultReactNativeHost(this) {
    // Never assigned, so it stays false and isNewArchEnabled reports false.
    private boolean newArchEnabled;
    private final boolean hermesEnabled = true;

    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    protected List getPackages() {
      // Autolinked packages come first; the five local packages are appended after them, each
      // supplying one native module.
      ArrayList packages = new PackageList(this).getPackages();
      packages.add(new LoaderIndicatorPackage());
      packages.add(new ContactPickerPackage());
      packages.add(new FirebasePackage());
      packages.add(new UserAgentPackage());
      packages.add(new DynamicAppIconPackage());
      return packages;
    }

    @Override
    protected Boolean isHermesEnabled() {
      return hermesEnabled;
    }

    @Override
    protected boolean isNewArchEnabled() {
      return newArchEnabled;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    return DefaultReactHost.getDefaultReactHost(getApplicationContext(), getReactNativeHost());
  }

  @Override
  public void onCreate() {
    super.onCreate();
    I18nUtil.getInstance().allowRTL(this.getApplicationContext(), true);
    // SoLoader has to be initialized before React Native loads its native libraries.
    SoLoader.init(this, false);

    // The same icon id is passed as both arguments of NotificationConfig.
    int notificationIcon = NotificationIcons.notificationIcon;

    MoEngage.Builder builder = new MoEngage.Builder(
      this,
      "YOUR_MOENGAGE_APP_ID",
      api.DataCenter.DATA_CENTER_3
    )
      .setLogConfig(new LogConfig(5, true))
      .setNotificationConfig(new NotificationConfig(notificationIcon, notificationIcon));

    // Hands the configured builder and the application context to SdkInitializer for the MoEngage
    // setup.
    SdkInitializer.init$default(SdkInitializer.INSTANCE, getApplicationContext(), builder, false, 4, null);
  }

  @Override
  public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // On Android 14 with target SDK 34 or above, registering a receiver for non-system broadcasts
    // without an export flag throws SecurityException; RECEIVER_EXPORTED is added only when both
    // the device and the target reach that level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
    return super.registerReceiver(receiver, filter);
  }
}
