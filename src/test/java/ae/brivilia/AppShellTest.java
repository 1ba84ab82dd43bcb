/*
 * Drives the app shell's jobs through a real launch of MainActivity and checks what each one gives
 * back: the intent kept on a new intent, receiver flags, the loader dialog and the locale, device
 * and preference answers, analytics log lines, and native modules found by name. The start method
 * runs before each test, so every test gets a resumed activity controller and its Application. The
 * tearDown method resets the SDK's process-wide state, so the next test's launch begins from
 * nothing. Module methods are reached by module name and method name through AppRun.call, not
 * through module instances.
 */
package ae.brivilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.lugg.RNCConfig.RNCConfigModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.Sdk;
import testsupport.SdkTestRunner;

import java.util.Locale;

/** The app shell's jobs, each reached through the real app start. */
@RunWith(SdkTestRunner.class)
public class AppShellTest {

  @After
  public void tearDown() throws Exception {
    // Clears the SDK state this test's launch registered; without it the next launch in the same
    // process would find the old instance.
    Sdk.reset();
  }

  private ActivityController<MainActivity> controller;
  private Application app;

  @Before
  public void start() {
    // The controller is kept so tests can send new intents and drive the activity's lifecycle,
    // down to destroying it.
    controller = AppRun.launch();
    app = RuntimeEnvironment.getApplication();
  }

  @Test
  public void newIntentIsKeptAndReceiversAreExported() {
    Intent next = new Intent(Intent.ACTION_VIEW).putExtra("from", "push");
    controller.newIntent(next);
    // Checks that the activity takes the very Intent object passed in and drops its launch intent,
    // so extras such as "from" are readable afterwards.
    assertSame(next, controller.get().getIntent());

    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) { }
    };
    app.registerReceiver(receiver, new IntentFilter("ae.brivilia.TEST"));
    // The receiver was registered with no flags, so the masked bit equals RECEIVER_EXPORTED only
    // if the application's registerReceiver adds that flag itself.
    assertEquals(Context.RECEIVER_EXPORTED, shadowOf(app).getRegisteredReceivers().stream()
        .filter(w -> w.broadcastReceiver == receiver).findFirst().get().flags & Context.RECEIVER_EXPORTED);
  }

  @Test
  public void loaderIndicatorShowsHidesAndSetsLocale() throws Exception {
    AppRun.call("LoaderIndicator", "show");
    // The splash loader is reached through the latest dialog Robolectric saw, so it must be read
    // right after each show.
    Dialog loader = ShadowDialog.getLatestDialog();
    assertTrue(loader.isShowing());
    assertFalse(shadowOf(loader).isCancelable());
    AppRun.call("LoaderIndicator", "hide");
    assertFalse(loader.isShowing());
    AppRun.call("LoaderIndicator", "show");
    loader = ShadowDialog.getLatestDialog();
    AppRun.call("LoaderIndicator", "show"); // a second show before hide keeps the one showing
    AppRun.call("LoaderIndicator", "hide");
    assertFalse(loader.isShowing());

    AppRun.call("LoaderIndicator", "show");
    loader = ShadowDialog.getLatestDialog();
    controller.pause().stop().destroy(); // no current activity: hide falls back to the one shown on
    AppRun.call("LoaderIndicator", "hide");
    assertFalse(loader.isShowing());
    // After hide, the module's static splash dialog reference is cleared as well as the dialog
    // being hidden.
    assertNull(LoaderIndicatorModule.getSplashDialog());

    // Each pair is an input and the expected language: upper-case "AR" still gives "ar", while
    // "fr" and null both fall back to "en". Both the JVM default locale and the resources
    // configuration are checked, so a setter that changes only one of them fails.
    String[][] cases = {{"AR", "ar"}, {"fr", "en"}, {null, "en"}};
    for (String[] c : cases) {
      AppRun.call("LoaderIndicator", "setDefaultLocale", (Object) c[0]);
      assertEquals(c[1], Locale.getDefault().getLanguage());
      assertEquals(c[1], app.getResources().getConfiguration().locale.getLanguage());
    }
  }

  @Test
  public void userAgentAnswersFromDeviceManifestAndPreferences() throws Exception {
    // The property is set first because getUserAgent is expected to return the http.agent value
    // unchanged.
    System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Android 15)");
    assertEquals("Dalvik/2.1.0 (Linux; Android 15)", AppRun.call("UserAgentAndroid", "getUserAgent"));
    assertEquals("1.0", AppRun.call("UserAgentAndroid", "getVersion"));
    assertEquals(1, AppRun.call("UserAgentAndroid", "getVersionCode"));
    // Under this runner HMS reports available, while GMS reports unavailable until its package is
    // installed in the shadow package manager.
    assertEquals(true, AppRun.call("UserAgentAndroid", "isHMSAvailable"));

    assertEquals(false, AppRun.call("UserAgentAndroid", "isGMSAvailable"));
    PackageInfo gms = new PackageInfo();
    gms.packageName = "com.google.android.gms";
    shadowOf(app.getPackageManager()).installPackage(gms);
    assertEquals(true, AppRun.call("UserAgentAndroid", "isGMSAvailable"));

    assertEquals("", AppRun.call("UserAgentAndroid", "findLUID"));
    PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("LUID", 12345).commit();
    assertEquals("", AppRun.call("UserAgentAndroid", "findLUID")); // not a string: one empty answer
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LUID", "luid-42").commit();
    assertEquals("luid-42", AppRun.call("UserAgentAndroid", "findLUID"));
  }

  @Test
  public void firebaseModuleHandsOnToAnalytics() throws Exception {
    AppRun.call("Firebase", "logEvent", "checkout");
    AppRun.call("Firebase", "logScreen", "Cart", "CartScreen");
    // The analytics calls are checked through the lines they log, so the expected strings depend
    // on the exact log format, including the empty Bundle and the activity name.
    String log = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
    assertTrue(log, log.contains("logEvent() : checkout Bundle[{}]"));
    assertTrue(log, log.contains("setCurrentScreen() : Cart (CartScreen) on MainActivity"));
  }

  @Test
  public void plainModulesHaveTheirNames() {
    assertTrue(AppRun.host().getNativeModule("ContactPicker") instanceof ContactPickerModule);
    assertTrue(AppRun.host().getNativeModule("DynamicAppIcon") instanceof DynamicAppIconModule);
    assertTrue(AppRun.host().getNativeModule("RNCConfigModule") instanceof RNCConfigModule);
  }
}
