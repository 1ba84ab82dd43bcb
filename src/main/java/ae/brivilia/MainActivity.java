/*
 * Hosts the React Native root component "fnpae" in one activity, shows the splash screen before
 * React starts, and keeps the latest delivered intent available through getIntent.
 */
package ae.brivilia;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import org.devio.rn.splashscreen.SplashScreen;

public final class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  protected String getMainComponentName() {
    return "fnpae";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new  DefaultReactActivityDelegate(this, getMainComponentName(),DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      SplashScreen.show(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Passing null instead of savedInstanceState restores no saved view state, so a recreated
    // activity starts the React root fresh; splash errors above are only printed so startup
    // continues.
    super.onCreate(null);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Makes later getIntent calls return this intent rather than the one that created the
    // activity.
    setIntent(intent);
  }

  public final native String getString();
}
