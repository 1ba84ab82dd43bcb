// Stand-in for Play services' GoogleApiAvailability: getInstance() is the instance,
// isGooglePlayServicesAvailable(context) answers SUCCESS when the package com.google.android.gms is installed, else SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GoogleApiAvailability {
  private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

  private GoogleApiAvailability() {
  }

  public static GoogleApiAvailability getInstance() {
    return INSTANCE;
  }

  /**
   * This checks installation only; Play services also checks version and enabled state.
   */
  public int isGooglePlayServicesAvailable(Context context) {
    try {
      context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      return ConnectionResult.SUCCESS;
    } catch (PackageManager.NameNotFoundException e) {
      return ConnectionResult.SERVICE_MISSING;
    }
  }
}
