// Stand-in for react-native-splash-screen's SplashScreen: shows the app's
// splash layout, found by its name `splash_screen`, in a dialog over the activity.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

public final class SplashScreen {

  private SplashScreen() {
  }

  public static void show(Activity activity) {
    // The library shows launch_screen instead, on the UI thread.
    int layout = activity.getResources().getIdentifier("splash_screen", "layout", activity.getPackageName());
    Dialog dialog = new Dialog(activity);
    dialog.setContentView(layout);
    dialog.setCancelable(false);
    dialog.show();
    Log.i("SplashScreen", "show() : splash shown on " + activity.getClass().getSimpleName());
  }
}
