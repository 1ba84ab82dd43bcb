/*
 * Checks in a single launch that the launcher start brings up the application, the splash dialog,
 * the React host with its module list, and the SDK. The test reads only side effects (preferences,
 * logs, dialogs, the host's module names and registered instances), and tearDown resets the SDK so
 * other tests start clean.
 */
package ae.brivilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.react.modules.i18nmanager.I18nUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.Sdk;
import testsupport.SdkTestRunner;

import java.util.List;

@RunWith(SdkTestRunner.class)
public class AppStartTest {

  @After
  public void tearDown() throws Exception {
    Sdk.reset();
  }

  @Test
  public void launcherStartsApplicationSplashReactHostAndSdk() throws Exception {
    MainActivity activity = AppRun.launch().get();

    assertTrue(activity.isResumed());
    // The RTL flag in React Native's I18n preferences must already be true after start; the
    // default of false makes a missing write fail.
    assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(I18nUtil.PREFS, Context.MODE_PRIVATE)
        .getBoolean(I18nUtil.KEY_ALLOW_RTL, false));
    assertFalse(ShadowLog.getLogsForTag("SoLoader").isEmpty());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // The first ReactActivityDelegate log line must name the main component the activity starts.
    assertTrue(ShadowLog.getLogsForTag("ReactActivityDelegate").get(0).msg.endsWith("starting main component fnpae"));
    // List equality is order-sensitive, so this also pins the order in which the host creates its
    // native modules.
    assertEquals(List.of("RNCConfigModule", "LoaderIndicator", "ContactPicker", "Firebase", "UserAgentAndroid", "DynamicAppIcon"),
        AppRun.host().getNativeModuleNames());
    assertFalse(AppRun.sdkInstances(10_000).isEmpty());
  }
}
