/*
 * Checks the SDK's start-up: the order of the initialisation job's log lines, listener
 * notification, rejection of a blank id and of instances past the registry's limit, environment
 * switching, unique id and start state, and default config objects. Order is checked by comparing
 * positions of lines ShadowLog captured under the SDK's log tag. The handler field starts extra
 * instances directly, while tests that need the app's own start use the activity or SdkInitializer
 * and then Sdk.instance. tearDown clears the debug-build flag and all SDK state so each test
 * starts as a new process would.
 */
package sdk.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.moengage.core.MoEngage;

import api.DataCenter;
import config.UniqueIdConfig;
import environment.SdkEnvironment;
import global.GlobalCache;
import model.SdkInstance;
import sdk.core.CoreInternalHelper;
import sdk.core.InstanceComponentCache;
import sdk.core.InstanceRegistry;
import state.GlobalState;
import testsupport.Sdk;
import testsupport.SdkTestRunner;
import types.IntegrationPartner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(SdkTestRunner.class)
public class StartUpTest {
    /**
     * Starts extra instances directly, without building an activity.
     */
    private final InitialisationHandler handler = new InitialisationHandler();

    @After
    public void tearDown() throws Exception {
        // Reset here because start-up sets it from the app's build and Sdk.reset does not touch
        // GlobalState.
        GlobalState.INSTANCE.setDebugBuild(false);
        Sdk.reset();
    }

    /**
     * Builder for the test application with the given app id on DATA_CENTER_3.
     */
    private static MoEngage.Builder builder(String appId) {
        return new MoEngage.Builder((Application) Sdk.context(), appId, DataCenter.DATA_CENTER_3);
    }

    /**
     * Captured messages under the SDK's tag, in logging order.
     */
    private static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag("MoEngage").forEach(item -> lines.add(item.msg));
        return lines;
    }

    /**
     * Index of the first line containing text; throws when absent, so a bare call asserts a line
     * was logged, as with registerLifecycleCallbacks below.
     */
    private static int indexOf(List<String> lines, String text) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(text)) return i;
        }
        throw new AssertionError("not logged: " + text);
    }

    @Test
    public void appStartRunsTheInitialisationJobInOrder() throws Exception {
        Robolectric.buildActivity(ae.brivilia.MainActivity.class).setup();
        SdkInstance sdkInstance = Sdk.instance();
        Sdk.drain(sdkInstance);

        assertEquals("YOUR_MOENGAGE_APP_ID", sdkInstance.getInstanceMeta().getInstanceId());
        assertEquals(utils.SdkUtils.isDebugBuild(Sdk.context()), GlobalState.INSTANCE.isDebugBuild());
        List<String> log = sdkLog();
        // Each entry's first log line must come before the next entry's, so this array is the
        // expected order of the start-up job.
        String[] order = {"initialisation started", "migrating data", "setupEnvironment() : Current Environment: DEFAULT",
                "loadConfigurationFromDisk()", "updatePlatformInfoCache()", "syncRemoteConfigIfRequired(): will try",
                "onSdkInitialised(): will notify listeners", "getDeviceId(): will get the device id", "Core_ModuleManager onSdkInitialised()"};
        // Compares neighbours only; the chain of pairs covers the whole order.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i], indexOf(log, order[i - 1]) < indexOf(log, order[i]));
        }
        assertTrue(log.get(indexOf(log, "SDK version : ")).endsWith("8.6.0"));
        // The logged InitConfig JSON must show logging enabled at the level given here.
        assertTrue(log.get(indexOf(log, "InitConfig: ")).contains("\"logConfig\":{\"level\":5,\"isEnabled\":true}"));
        assertTrue(log.get(indexOf(log, "Is SDK initialised on main thread: ")).endsWith("true"));
        indexOf(log, "registerLifecycleCallbacks()");
        // After the drain, the helper's device id and the one in storage must match.
        assertEquals(CoreInternalHelper.instance.getDeviceIdentifier(Sdk.context(), sdkInstance),
                InstanceComponentCache.INSTANCE.getCoreRepository(Sdk.context(), sdkInstance).getDeviceId());
    }

    /**
     * A listener added before start is notified on the main thread, and a SEGMENT partner instance
     * skips lifecycle callback registration.
     */
    @Test
    public void sdkEntryNotifiesListenersOnMainThreadAndSegmentSkipsLifecycleCallbacks() throws Exception {
        // Lets the app's own start finish before reset, so none of its jobs log into the cleared
        // log.
        Sdk.drain(Sdk.instance());
        Sdk.reset();
        ShadowLog.clear();
        AtomicBoolean notifiedOnMain = new AtomicBoolean();
        // The listener records whether it ran on the main looper.
        GlobalCache.INSTANCE.addInitialisationListener("segment-app",
                () -> notifiedOnMain.set(Looper.myLooper() == Looper.getMainLooper()));
        MoEngage.Builder builder = builder("segment-app");
        builder.getInitConfig().setIntegrationPartner(IntegrationPartner.SEGMENT);
        ki.SdkInitializer.init$default(ki.SdkInitializer.INSTANCE, Sdk.context(), builder, false, 4, null);
        Sdk.drain(Sdk.instance());

        assertTrue(notifiedOnMain.get());
        // The normal start logs registerLifecycleCallbacks(); its absence here shows the SEGMENT
        // partner skips that step.
        assertTrue(sdkLog().stream().noneMatch(line -> line.contains("registerLifecycleCallbacks()")));
    }

    /**
     * A blank id throws without registering; the TEST environment adds _DEBUG to the id; past
     * MAX_INSTANCE_COUNT a start returns null and logs the rejection.
     */
    @Test
    public void blankIdTestEnvironmentAndFullRegistry() {
        int registered = InstanceRegistry.INSTANCE.getInstances().size();
        // Counting before and after shows the failed start left the registry unchanged.
        assertThrows(IllegalStateException.class, () -> handler.initialiseSdk(new MoEngage(builder(" ")), false, null));
        assertEquals(registered, InstanceRegistry.INSTANCE.getInstances().size());

        MoEngage.Builder testBuilder = builder("test-app");
        testBuilder.getInitConfig().getEnvironmentConfig().setEnvironment(SdkEnvironment.TEST);
        SdkInstance testInstance = handler.initialiseSdk(new MoEngage(testBuilder), false, null);
        assertEquals("test-app_DEBUG", testInstance.getInstanceMeta().getInstanceId());
        assertTrue(testInstance.getInstanceMeta().isTestEnvironment());

        // Fills the registry up to the limit from whatever count the earlier starts left.
        for (int i = InstanceRegistry.INSTANCE.getInstances().size(); i < InstanceRegistry.MAX_INSTANCE_COUNT; i++) {
            handler.initialiseSdk(new MoEngage(builder("app-" + i)), false, null);
        }
        // The application is made debuggable before the start that goes over the limit, whose
        // rejection is then expected in the log.
        Sdk.context().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        assertNull(handler.initialiseSdk(new MoEngage(builder("one-too-many")), false, null));
        assertEquals(InstanceRegistry.MAX_INSTANCE_COUNT, InstanceRegistry.INSTANCE.getInstances().size());
        assertTrue(ShadowLog.getLogsForTag("MoEngage").stream().anyMatch(item ->
                item.msg.contains("Max instance count reached, rejecting instance. App-id: one-too-many")));
    }

    /**
     * hasEnvironmentChanged is checked for all nine saved and current pairs on debug and release;
     * setupEnvironment then keeps data when nothing changed and clears it when something did.
     */
    @Test
    public void environmentSwitchMatrixAndClearing() throws Exception {
        SdkEnvironment d = SdkEnvironment.DEFAULT, l = SdkEnvironment.LIVE, t = SdkEnvironment.TEST;
        // Keys are saved then current first letters; on debug DEFAULT and TEST count as the same
        // and on release DEFAULT and LIVE do, so saved TEST with current DEFAULT is a change only
        // on release.
        Set<String> switchesOnDebug = Set.of("DL", "LD", "LT", "TL");
        Set<String> switchesOnRelease = Set.of("DT", "TD", "LT", "TL");
        EnvironmentHandler environmentHandler = new EnvironmentHandler();
        for (SdkEnvironment saved : SdkEnvironment.values()) {
            for (SdkEnvironment current : SdkEnvironment.values()) {
                // Pair key from the first letters, e.g. saved LIVE and current TEST give LT.
                String pair = "" + saved.name().charAt(0) + current.name().charAt(0);
                assertEquals(pair, switchesOnDebug.contains(pair), environmentHandler.hasEnvironmentChanged(saved, current, true));
                assertEquals(pair, switchesOnRelease.contains(pair), environmentHandler.hasEnvironmentChanged(saved, current, false));
            }
        }

        SdkInstance sdkInstance = Sdk.instance();
        Sdk.drain(sdkInstance);
        repository.CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(Sdk.context(), sdkInstance);
        String deviceId = repository.getDeviceId();
        // The saved environment matches the instance's, so setup keeps the device id.
        environmentHandler.setupEnvironment(Sdk.context(), sdkInstance);
        assertEquals(deviceId, repository.getDeviceId());

        // Saved TEST against the instance's DEFAULT counts as a change here: data is cleared, a
        // new device id is made and DEFAULT is saved.
        repository.saveEnvironment(t);
        environmentHandler.setupEnvironment(Sdk.context(), sdkInstance);
        assertEquals(d, repository.getSavedEnvironment());
        assertNotEquals(deviceId, repository.getDeviceId());
        assertTrue(sdkLog().contains("Core_EnvironmentHandler setupEnvironment() : data cleared."));
    }

    @Test
    public void uniqueIdSdkStateAndDeviceIdAcrossRestarts() throws Exception {
        // Each row is environment, whether the unique id config is enabled, and the expected
        // unique id; a disabled config gives null.
        String[][] cases = {{"TEST", "true", "test-id"}, {"DEFAULT", "true", "live-id"}, {"DEFAULT", "false", null}};
        for (int i = 0; i < cases.length; i++) {
            MoEngage.Builder builder = builder("unique-" + i);
            builder.getInitConfig().getEnvironmentConfig().setEnvironment(SdkEnvironment.valueOf(cases[i][0]));
            builder.getInitConfig().getUserConfig().setUniqueIdConfig(new UniqueIdConfig(Boolean.parseBoolean(cases[i][1]), "test-id", "live-id"));
            SdkInstance sdkInstance = handler.initialiseSdk(new MoEngage(builder), false, null);
            Sdk.drain(sdkInstance);
            assertEquals(cases[i][0], cases[i][2], CoreInternalHelper.instance.getUniqueId(Sdk.context(), sdkInstance));
        }

        // A DISABLED start state turns off this instance only; the app's instance stays enabled.
        SdkInstance disabled = handler.initialiseSdk(new MoEngage(builder("disabled-app")), false, types.SdkState.DISABLED);
        Sdk.drain(disabled);
        assertFalse(CoreInternalHelper.instance.isSdkEnabled(Sdk.context(), disabled));
        assertTrue(CoreInternalHelper.instance.isSdkEnabled(Sdk.context(), Sdk.instance()));

        String deviceId = CoreInternalHelper.instance.getDeviceIdentifier(Sdk.context(), Sdk.instance());
        // Reset clears only in-memory static state; the equal id after restart shows the device id
        // is read back from storage.
        Sdk.reset();
        ki.SdkInitializer.init$default(ki.SdkInitializer.INSTANCE, RuntimeEnvironment.getApplication(), builder("YOUR_MOENGAGE_APP_ID"), false, 4, null);
        Sdk.drain(Sdk.instance());
        assertEquals(deviceId, CoreInternalHelper.instance.getDeviceIdentifier(Sdk.context(), Sdk.instance()));
    }

    /**
     * Defaults in the serialized InitConfig, a distinct host per data center, and a DeferredTask
     * that runs its job.
     */
    @Test
    public void configObjectsDataCenterHostsAndDeferredTask() throws Exception {
        String json = core.logger.LogUtils.serializeLogData(InitConfig.Companion.serializer(), Sdk.instance().getInitConfig());
        assertTrue(json, json.contains("\"trackingConfig\":{\"isCarrierTrackingEnabled\":true,\"isDeviceAttributeTrackingEnabled\":true,"
                + "\"optedOutActivityNames\":[\"com.android.packageinstaller.permission.ui.GrantPermissionsActivity\","
                + "\"com.android.permissioncontroller.permission.ui.GrantPermissionsActivity\"],"
                + "\"screenNameTrackingConfig\":{\"isPackageFilteringEnabled\":false,\"whitelistedPackages\":[]}}"));
        assertTrue(json.contains("\"storageSecurityConfig\":{\"storageEncryptionConfig\":{\"isEncryptionEnabled\":false}}"));
        assertTrue(json.contains("\"rttConfig\":{\"isBackgroundSyncEnabled\":true}"));
        assertEquals("(isStorageEncryptionEnabled=false)", app.StorageEncryptionConfig.createDefault().toString());

        Set<String> hosts = new java.util.HashSet<>();
        for (DataCenter dataCenter : DataCenter.values()) {
            hosts.add(sdk.core.SdkUtils.getDataCenterHost(dataCenter, false));
        }
        // A set as large as the enum means no two data centers share a host.
        assertEquals(DataCenter.values().length, hosts.size());

        java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
        // The job runs even with a null first argument; the latch fails the test if it has not run
        // within five seconds.
        new sdk.core.DeferredTask(null, new task.Job("DEFERRED", false, ran::countDown), Sdk.instance().getTaskHandler()).run();
        assertTrue(ran.await(5, java.util.concurrent.TimeUnit.SECONDS));
    }
}
