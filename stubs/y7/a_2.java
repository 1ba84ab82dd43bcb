// Stand-in for React Native's i18n utility (its obfuscated name here): d() is the instance,
// a(context, allowed) stores whether right-to-left layout is allowed in the app's preferences.
package y7;

import android.content.Context;

public final class a_2 {
  public static final String PREFS = "i18n_util";
  public static final String KEY_ALLOW_RTL = "allow_rtl";
  private static final a_2 INSTANCE = new a_2();

  private a_2() {
  }

  public static a_2 d() {
    return INSTANCE;
  }

  public void a(Context context, boolean allowRtl) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALLOW_RTL, allowRtl).apply();
  }
}
