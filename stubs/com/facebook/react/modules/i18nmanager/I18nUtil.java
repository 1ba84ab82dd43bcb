// Stand-in for React Native's I18nUtil: getInstance() is the instance, allowRTL(context, allowed)
// stores whether right-to-left layout is allowed in the app's preferences.
package com.facebook.react.modules.i18nmanager;

import android.content.Context;

public final class I18nUtil {
  public static final String PREFS = "i18n_util";
  public static final String KEY_ALLOW_RTL = "allow_rtl";
  private static final I18nUtil INSTANCE = new I18nUtil();

  private I18nUtil() {
  }

  public static I18nUtil getInstance() {
    return INSTANCE;
  }

  public void allowRTL(Context context, boolean allowRtl) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALLOW_RTL, allowRtl).apply();
  }
}
