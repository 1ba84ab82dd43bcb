// Stand-in for Play services' availability check (its obfuscated name here): n() is the instance,
// g(context) answers SUCCESS when the package com.google.android.gms is installed, else SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class a_2 {
  private static final a_2 INSTANCE = new a_2();

  private a_2() {
  }

  public static a_2 n() {
    return INSTANCE;
  }

  public int g(Context context) {
    try {
      context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      return ConnectionResult.SUCCESS;
    } catch (PackageManager.NameNotFoundException e) {
      return ConnectionResult.SERVICE_MISSING;
    }
  }
}
