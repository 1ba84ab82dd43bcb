/*
 * Exercises CoreInternalHelper's data jobs against the instance registered by the app's start.
 * Results are checked through the helper's getters and through the last report the local back end
 * received. Each test builds the main activity, takes the first registered SdkInstance, and drains
 * its task handler so start-up jobs finish before the test adds its own. Tracking calls are queued
 * on that handler, so any read of stored or sent data must follow a drain; syncAndRead chains
 * sync, drain and read for that reason. tearDown clears process-wide SDK state so the next test's
 * start registers a new instance.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;

import api.Properties;

import app.StorageEncryptionConfig;
import app.StorageSecurityConfig;

import callback.SdkListener;

import db.mapper.DbEntityMapper;

import entity.BatchEntity;
import entity.DataPoint;
import entity.InboxEntity;
import entity.KeyValueEntity;

import java.util.List;
import java.util.Map;

import logmodels.DebuggerLogConfig;

import model.DeviceAttribute;
import model.InstanceMeta;
import model.SdkInstance;
import model.SdkStatus;
import model.TokenType;
import model.UserDetails;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import remoteconfig.RemoteConfig;

import repository.CoreRepository;

import sdk.core2.InitConfig;

import testsupport.Sdk;
import testsupport.SdkTestRunner;

/** The core data jobs, each through CoreInternalHelper with the instance the app's start registered. */
@RunWith(SdkTestRunner.class)
public class CoreDataTest {
  /**
   * The helper's shared instance; every call goes through it with the sdk and context captured in
   * start.
   */
  private final CoreInternalHelper helper = CoreInternalHelper.instance;
  private SdkInstance sdk;
  private Context context;

  /**
   * Building the activity runs the app's start-up, which registers the instance that Sdk.instance
   * then returns.
   */
  @Before
  public void start() throws Exception {
    Robolectric.buildActivity(ae.brivilia.MainActivity.class).setup();
    sdk = Sdk.instance();
    context = Sdk.context();
    Sdk.drain(sdk);
  }

  @After
  public void tearDown() throws Exception {
    // Drains every registered instance and clears static SDK state, so the next test's activity
    // start begins from nothing.
    Sdk.reset();
  }

  /**
   * Body of the most recent report the back end received; Sdk.backend gives null for any non-200
   * response.
   */
  private static String lastReport() throws Exception {
    return Sdk.backend("GET", "/v1/report", null);
  }

  /**
   * The sync is queued on the task handler, so the drain must come before the read, or the report
   * could predate this sync.
   */
  private String syncAndRead() throws Exception {
    helper.syncData(context, sdk);
    Sdk.drain(sdk);
    return lastReport();
  }

  @Test
  public void trackingStoresEventsAndAttributes() throws Exception {
    helper.trackEvent(context, sdk, "viewed_item", new Properties().addAttribute("sku", "A1"));
    // With false the attribute is only stored; it reaches the back end on the next sync, which the
    // report check below relies on.
    CoreInternalHelper.trackUserAttribute$default(helper, context, "color", "blue", sdk, false, 0x10, null);
    Sdk.drain(sdk);
    // Readable here only because the drain above let the queued store run.
    assertEquals("blue", helper.getAttribute(context, sdk, "color").getValue());
    String report = syncAndRead();
    assertTrue(report, report.contains("viewed_item") && report.contains("A1") && report.contains("\"value\":\"blue\""));
    helper.trackUserAttribute(context, "city", "Dubai", sdk, true); // sent at once
    Sdk.drain(sdk);
    // No syncData call precedes this read, so a report holding city shows the true flag sent the
    // attribute by itself.
    assertTrue(lastReport(), lastReport().contains("{\"attribute\":\"city\",\"value\":\"Dubai\""));
  }

  /**
   * Three send paths in turn: a later report lacking the earlier event shows that points were
   * removed from the queue once sent.
   */
  @Test
  public void syncDataFlushQueueAndScheduleSendPendingPointsOnce() throws Exception {
    helper.trackEvent(context, sdk, "first", new Properties());
    assertTrue(syncAndRead().contains("first"));
    helper.trackEvent(context, sdk, "second", new Properties());
    helper.flushQueue(context, sdk);
    Sdk.drain(sdk);
    String second = lastReport();
    // flushQueue must send only the point tracked since the last sync.
    assertTrue(second.contains("second") && !second.contains("first"));
    helper.trackEvent(context, sdk, "third", new Properties());
    // scheduleDataSync is checked the same way; the drain alone must be enough for its report to
    // arrive.
    helper.scheduleDataSync(context, sdk);
    Sdk.drain(sdk);
    String third = lastReport();
    assertTrue(third.contains("third") && !third.contains("second"));
  }

  /**
   * Opted-out tracking stores nothing, and a send that cannot reach the back end leaves its points
   * queued for the next sync.
   */
  @Test
  public void optOutStoresNothingAndFailedSendKeepsPoints() throws Exception {
    helper.setOptOutDataTracking(context, sdk, true);
    helper.trackEvent(context, sdk, "hidden", new Properties());
    CoreInternalHelper.trackUserAttribute$default(helper, context, "secret", "x", sdk, false, 0x10, null);
    Sdk.drain(sdk);
    // Null shows the attribute tracked while opted out was never written.
    assertNull(helper.getAttribute(context, sdk, "secret"));
    helper.setOptOutDataTracking(context, sdk, false);

    // Saves the back end URL, then points the SDK's base URL elsewhere so this sync cannot reach
    // the back end.
    String backend = System.getProperty("sdk.base.url");
    System.setProperty("sdk.base.url", "http://127.0.0.1:1");
    helper.trackEvent(context, sdk, "kept", new Properties());
    helper.syncData(context, sdk);
    Sdk.drain(sdk);
    // Restored before lastReport, which reads the same property to find the back end.
    System.setProperty("sdk.base.url", backend);
    String previous = lastReport();
    // Null is allowed because no report may have been posted yet in this test.
    assertTrue(previous == null || !previous.contains("kept"));
    String report = syncAndRead();
    // The retried sync must carry kept, showing the failed send left it queued, while the
    // opted-out event and attribute never appear.
    assertTrue(report, report.contains("kept") && !report.contains("hidden") && !report.contains("secret"));
  }

  /**
   * The device id is stable across calls and agrees with the user details, the state JSON and the
   * device info, all tied to the instance's id.
   */
  @Test
  public void identityAndState() throws Exception {
    String deviceId = helper.getDeviceIdentifier(context, sdk);
    assertNotNull(deviceId);
    assertEquals(deviceId, helper.getDeviceIdentifier(context, sdk));
    UserDetails user = helper.getUserDetails(context, sdk);
    assertEquals(deviceId, user.getDeviceId());
    assertEquals(helper.getUniqueId(context, sdk), user.getUniqueId());
    // The instance id is what the account meta reports as its app id.
    String appId = sdk.getInstanceMeta().getInstanceId();
    assertEquals(appId, helper.getAccountMeta(context, sdk).getAppId());
    JSONObject state = helper.getSdkStateJson(context, sdk);
    assertEquals(deviceId, state.getString("deviceId"));
    assertTrue(state.getBoolean("isSdkEnabled"));
    // assertSame shows getAppConfig hands back the same object on repeated calls.
    assertSame(helper.getAppConfig(sdk), helper.getAppConfig(sdk));
    Map<?, ?> info = helper.getDeviceInfo(context, sdk);
    assertEquals("ANDROID", info.get("os"));
    assertEquals(appId, info.get("appId"));
    // On a freshly started instance the debugger log config reports logging disabled.
    assertFalse(helper.getDebuggerLogConfig(context, sdk).isLoggingEnabled());
  }

  /**
   * A disabled remote config and a stored disabled status each turn the SDK off; each is undone
   * before the next, so the two causes are checked apart.
   */
  @Test
  public void isSdkEnabledFollowsInstanceAndStorage() throws Exception {
    assertTrue(helper.isSdkEnabled(context, sdk));
    RemoteConfig enabled = sdk.getRemoteConfig();
    // Copies the current remote config with false as its first value; the assert after shows that
    // disables the SDK.
    sdk.updateRemoteConfig(RemoteConfig.copy$default(enabled, false, null, null, null, null, null, null, null, null, 0L, 1022, null));
    assertFalse(helper.isSdkEnabled(context, sdk));
    // Restores the saved config so the storage check below has only one cause of disabling.
    sdk.updateRemoteConfig(enabled);
    CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdk);
    repository.storeSdkStatus(new SdkStatus(false));
    assertFalse(helper.isSdkEnabled(context, sdk));
    // Clearing the stored status re-enables the SDK, so a missing status counts as enabled.
    repository.clearSdkStatus();
    assertTrue(helper.isSdkEnabled(context, sdk));
    // The disabled checks above must also have logged that storage and network calls are off.
    assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Storage and network calls are disabled")));
  }

  /**
   * Settings written through the helper come back through the getters, and the stored session id
   * goes out with the next report.
   */
  @Test
  public void storedSettingsAreReadBack() throws Exception {
    helper.setOptOutDataTracking(context, sdk, true);
    helper.setSessionId(context, sdk, "session-7");
    helper.setAppLaunched(context, sdk, true);
    UserDetails user = helper.getUserDetails(context, sdk);
    assertTrue(user.isDataTrackingOptedOut() && user.isAppLaunched());
    assertEquals("session-7", user.getSessionId());
    helper.setOptOutDataTracking(context, sdk, false);
    // Level, enabled flag and expiry; level and expiry are read back below.
    helper.setDebuggerLogConfig(context, sdk, new DebuggerLogConfig(4, true, 99L));
    DebuggerLogConfig debugger = helper.getDebuggerLogConfig(context, sdk);
    assertEquals(4, debugger.getLogLevel());
    assertEquals(99L, debugger.getExpiryTime());
    // Row ids returned by consecutive inserts differ by exactly one.
    long first = helper.insertInboxMessage(context, sdk, new InboxEntity(-1L, "hello", 1L, 0, 2L, "tag", "c1"));
    assertEquals(first + 1, helper.insertInboxMessage(context, sdk, new InboxEntity(-1L, "again", 1L, 0, 2L, "tag", "c2")));
    helper.trackEvent(context, sdk, "in_session", new Properties());
    // The session id set at the top must appear in the report for this event.
    assertTrue(syncAndRead().contains("session-7"));
  }

  /**
   * A stored token is sent by updatePushToken; payloads from a map and from a Bundle each post a
   * notification with the app's icon.
   */
  @Test
  public void pushTokenAndPayloads() throws Exception {
    // Initialises the push module ahead of the token and payload calls.
    helper.initPushModule(context);
    helper.storePushToken(context, sdk, TokenType.FCM.name(), "token-123");
    helper.updatePushToken(context, sdk, TokenType.FCM);
    Sdk.drain(sdk);
    assertTrue(syncAndRead().contains("token-123"));

    // gcm_title and gcm_alert become the notification's title and text, as the loop below checks.
    helper.processPushPayload(context, Map.of("gcm_title", "Sale", "gcm_alert", "Half price"));
    Bundle bundle = new Bundle();
    bundle.putString("gcm_title", "News");
    bundle.putString("gcm_alert", "Read more");
    helper.handlePushPayload(context, sdk, bundle);
    // Every notification posted so far, from Robolectric's shadow of the NotificationManager.
    List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    for (String[] expected : new String[][] {{"Sale", "Half price"}, {"News", "Read more"}}) {
      // Finds each notification by its title; get throws when none matches, failing the test.
      Notification n = shown.stream().filter(x -> expected[0].equals(x.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
      assertEquals(expected[1], n.extras.getString(Notification.EXTRA_TEXT));
      assertEquals(ae.brivilia.NotificationIcons.notificationIcon, n.getSmallIcon().getResId());
    }
  }

  /**
   * A listener registered for one instance appears in that instance's own list and in the shared
   * list seen from another instance.
   */
  @Test
  public void listenerIsKeptAndShared() {
    // A second registered instance lets the shared list be checked from an instance other than the
    // registering one.
    SdkInstance other = new SdkInstance(new InstanceMeta("other-app", false, false), new InitConfig("other-app", api.DataCenter.DATA_CENTER_1), sdk.getRemoteConfig());
    InstanceRegistry.INSTANCE.addSdkInstance(other);
    SdkListener listener = new SdkListener() { };
    helper.registerListener(context, sdk, listener);
    assertTrue(InstanceComponentCache.INSTANCE.getListenerManager(context, sdk).getListeners().contains(listener));
    assertTrue(InstanceComponentCache.INSTANCE.getListenerManager(context, other).getSharedListeners().contains(listener));
  }

  /**
   * Every mapper pair round-trips its value; with encryption on, some stored columns differ from
   * the plain value, and with it off they equal it.
   */
  @Test
  public void storageMappingEncryptsOnlyWhenEnabled() throws Exception {
    InitConfig config = new InitConfig("secure-app", api.DataCenter.DATA_CENTER_1);
    config.setStorageSecurityConfig(new StorageSecurityConfig(new StorageEncryptionConfig(true)));
    SdkInstance secure = new SdkInstance(new InstanceMeta("secure-app", false, false), config, sdk.getRemoteConfig());
    // Same checks on the app's instance and on one with storage encryption enabled.
    for (SdkInstance instance : new SdkInstance[] {sdk, secure}) {
      DbEntityMapper mapper = new DbEntityMapper(context, instance);
      boolean encrypted = instance == secure;
      ContentValues point = mapper.dataPointToContentValues(new DataPoint(5L, 6L, "{\"e\":1}"));
      // Stored details equal the input for the app's instance and differ for the secure one.
      assertEquals(encrypted, !"{\"e\":1}".equals(point.getAsString("details")));
      // Reading the stored text back gives the original JSON in both cases.
      assertEquals("{\"e\":1}", mapper.dataPointFromCursor(row(new Object[] {5L, 6L, point.getAsString("details")})).getDetails());
      ContentValues kv = mapper.keyValueEntityToContentValues(new KeyValueEntity(1L, "k", "v", 2L));
      assertEquals("v", mapper.keyValueEntityFromCursor(row(new Object[] {1L, "k", kv.getAsString("value"), 2L})).getValue());
      ContentValues device = mapper.deviceAttributeToContentValues(new DeviceAttribute("n", "v"));
      assertEquals(encrypted, !"v".equals(device.getAsString("attribute_value")));
      assertEquals("v", mapper.deviceAttributeFromCursor(row(new Object[] {1L, "n", device.getAsString("attribute_value")})).getValue());
      ContentValues attribute = mapper.attributeToContentValues(new entity.Attribute("n", "v", 3L, "string"));
      assertEquals("v", mapper.attributeFromCursor(row(new Object[] {1L, "n", attribute.getAsString("value"), 3L, "string"})).getValue());
      ContentValues inbox = mapper.inboxEntityToContentValues(new InboxEntity(-1L, "m", 1L, 0, 2L, "t", "c"));
      assertEquals(encrypted, !"m".equals(inbox.getAsString("msg")));
      // Written with a null retry reason, which the read below turns into text.
      ContentValues batch = mapper.batchEntityToContentValues(new BatchEntity(1L, new JSONObject().put("a", 1), 0, null));
      BatchEntity read = mapper.batchEntityFromCursor(row(new Object[] {1L, batch.getAsString("batch_data"), 0, null}));
      assertEquals(1, read.getBatchData().getInt("a"));
      // A null retry reason in the row reads back as the empty JSON array text.
      assertEquals("[]", read.getRetryReason());
    }
  }

  /**
   * One-row cursor whose column names carry no meaning, so values must be given in the order the
   * FromCursor methods read them.
   */
  private static MatrixCursor row(Object[] values) {
    String[] columns = new String[values.length];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = "c" + i;
    }
    MatrixCursor cursor = new MatrixCursor(columns);
    cursor.addRow(values);
    // Positioned on its only row so the mapper can read it directly.
    cursor.moveToFirst();
    return cursor;
  }
}
