/*
 * Tests the SDK logger: local printing by log config and debug build, level mapping and chunking
 * in LogUtils.printLog, and remote upload set up by the debugger or by remote config. Tests that
 * upload set the config, call setupLoggerAsync and drain the instance before logging, then poll
 * the back end's /v1/logs until the text shows up. The debug-build flag is process-wide, so
 * tearDown clears it along with the SDK state.
 */
package core.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.LogConfig;
import logmodels.DebuggerLogConfig;
import logmodels.RemoteLogSource;
import model.SdkInstance;
import remoteconfig.RemoteConfig;
import remoteconfig.RemoteLogConfig;
import sdk.core.CoreInternalHelper;
import sdk.core.InstanceComponentCache;
import state.GlobalState;
import testsupport.Sdk;
import testsupport.SdkTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(SdkTestRunner.class)
public class LoggingTest {

    @After
    public void tearDown() throws Exception {
        // The debug-build flag is global; one test sets it, and left on it would let disabled
        // configs print in later tests.
        GlobalState.INSTANCE.setDebugBuild(false);
        Sdk.reset();
    }

    private static List<ShadowLog.LogItem> printed(String text) {
        // Lines under the SDK's log tag whose message contains the text, in the order they were
        // logged.
        return ShadowLog.getLogsForTag("MoEngage").stream().filter(item -> item.msg.contains(text)).toList();
    }

    /** Waits until the logs uploaded to the stand-in back end hold the text, and returns them. */
    private static String uploadedLogsWith(String text) throws Exception {
        // A one-element array lets the lambda keep the last answer; the back end's answer is null
        // until logs have been uploaded there.
        String[] logs = new String[1];
        Sdk.await(() -> {
            try {
                logs[0] = Sdk.backend("GET", "/v1/logs", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return logs[0] != null && logs[0].contains(text);
        });
        return logs[0];
    }

    private static void enableRemoteLogging(SdkInstance sdkInstance, int level) throws Exception {
        // An expiry of -1L is used for a debugger config that does not expire, as the
        // remote-config test checks. The drain lets the async setup apply it before any logging.
        CoreInternalHelper.instance.setDebuggerLogConfig(Sdk.context(), sdkInstance, new DebuggerLogConfig(level, true, -1L));
        RemoteLogManager.instance.setupLoggerAsync(Sdk.context(), sdkInstance, RemoteLogSource.SDK_DEBUGGER);
        Sdk.drain(sdkInstance);
    }

    @Test
    public void instanceLogsFollowTheirLogConfigAndCompanionPrintsOnDebugBuilds() throws Exception {
        SdkInstance sdkInstance = Sdk.instance();
        Logger.log$default(sdkInstance.logger, 3, null, null, () -> "instance info line", 6, null);
        // Level 3 is printed at Android's INFO priority.
        assertEquals(Log.INFO, printed("instance info line").get(0).type);

        AtomicInteger built = new AtomicInteger();
        Logger quiet = new Logger(new SdkLogAdapter(new LogConfig(2, true)));
        // The message is built lazily: level 3 is above this config's level 2, so the lambda never
        // runs and built stays 0.
        Logger.log$default(quiet, 3, null, null, () -> "above level " + built.incrementAndGet(), 6, null);
        Logger disabled = new Logger(new SdkLogAdapter(new LogConfig(5, false)));
        Logger.log$default(disabled, 2, null, null, () -> "disabled config", 6, null);
        assertEquals(0, built.get());
        assertTrue(printed("disabled config").isEmpty());

        GlobalState.INSTANCE.setDebugBuild(true);
        // On a debug build the disabled config no longer stops printing, and level 2 is printed as
        // WARN.
        Logger.log$default(disabled, 2, null, null, () -> "debug build bypass", 6, null);
        // The companion print passes its throwable through to the printed line.
        Logger.Companion.print(Logger.Companion, 1, new IllegalStateException("boom"), null, () -> "global error", 4, null);
        assertEquals(Log.WARN, printed("debug build bypass").get(0).type);
        assertEquals("boom", printed("global error").get(0).throwable.getMessage());
    }

    @Test
    public void printLogLevelsChunksAndBlankMessages() {
        String[] levels = {"error", "warn", "info", "debug", "verbose"};
        int[] priorities = {Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE};
        // Levels 1 to 5 map in order to ERROR, WARN, INFO, DEBUG and VERBOSE priorities.
        for (int level = 1; level <= 5; level++) {
            LogUtils.printLog(level, "T", "", levels[level - 1], null);
            assertEquals(priorities[level - 1], ShadowLog.getLogsForTag("T").get(level - 1).type);
        }
        // Level 0 and a blank message print nothing, so the count stays at the five lines above.
        LogUtils.printLog(0, "T", "", "level zero", null);
        LogUtils.printLog(3, "T", "sub", " ", null);
        assertEquals(5, ShadowLog.getLogsForTag("T").size());

        // A 4000-character message prints as one line, while 8000 characters split into two pieces
        // of 4000.
        LogUtils.printLog(4, "C4000", "", "x".repeat(4000), null);
        LogUtils.printLog(4, "C8000", "", "x".repeat(8000), null);
        assertEquals(1, ShadowLog.getLogsForTag("C4000").size());
        List<ShadowLog.LogItem> pieces = ShadowLog.getLogsForTag("C8000");
        assertEquals(2, pieces.size());
        assertEquals(4000, pieces.get(1).msg.length());
    }

    @Test
    public void debuggerConfigEnablesUploadOfEveryThirtiethLog() throws Exception {
        SdkInstance sdkInstance = Sdk.instance();
        Sdk.drain(sdkInstance);
        // An expiry one millisecond in the past is already expired, so this setup leaves remote
        // logging off.
        CoreInternalHelper.instance.setDebuggerLogConfig(Sdk.context(), sdkInstance, new DebuggerLogConfig(4, true, System.currentTimeMillis() - 1));
        RemoteLogManager.instance.setupLoggerAsync(Sdk.context(), sdkInstance, RemoteLogSource.SDK_DEBUGGER);
        Sdk.drain(sdkInstance);
        assertFalse(sdkInstance.getRemoteConfig().getLogConfig().isLoggingEnabled());

        enableRemoteLogging(sdkInstance, 4);
        RemoteLogConfig logConfig = sdkInstance.getRemoteConfig().getLogConfig();
        assertTrue(logConfig.isLoggingEnabled());
        assertEquals(4, logConfig.getLogLevel());

        // One log at level 7 and 29 at level 4 make thirty, the count the test name ties to an
        // upload. The uploaded JSON shows level 4 as "debug" and level 7 as "verbose".
        InstanceComponentCache.INSTANCE.getRemoteLogBatcher(Sdk.context(), sdkInstance).enqueueLog(7, "unnamed level", Collections.emptyList(), null);
        for (int i = 1; i <= 29; i++) {
            final int n = i;
            Logger.log$default(sdkInstance.logger, 4, null, null, () -> "upload line " + n, 6, null);
        }
        String logs = uploadedLogsWith("upload line 29");
        assertTrue(logs.contains("{\"log_type\":\"verbose\""));
        assertTrue(logs.contains("{\"log_type\":\"debug\""));
    }

    @Test
    public void remoteConfigStoresANeverExpiringDebuggerConfig() throws Exception {
        SdkInstance sdkInstance = Sdk.instance();
        Sdk.drain(sdkInstance);
        // Puts a remote log config of level 3 into the instance; setup from REMOTE_CONFIG must
        // then store it as a debugger config with level 3, enabled, with expiry -1.
        sdkInstance.updateRemoteConfig(RemoteConfig.copy$default(sdkInstance.getRemoteConfig(), false, null, null, null, null,
                new RemoteLogConfig(3, true), null, null, null, 0L, 991, null));
        RemoteLogManager.instance.setupLoggerAsync(Sdk.context(), sdkInstance, RemoteLogSource.REMOTE_CONFIG);
        Sdk.drain(sdkInstance);

        DebuggerLogConfig stored = CoreInternalHelper.instance.getDebuggerLogConfig(Sdk.context(), sdkInstance);
        assertEquals(3, stored.getLogLevel());
        assertTrue(stored.isLoggingEnabled());
        assertEquals(-1L, stored.getExpiryTime());
    }

    @Test
    public void backgroundFlushesAndDisableTurnsUploadOff() throws Exception {
        ActivityController<ae.brivilia.MainActivity> activity = Robolectric.buildActivity(ae.brivilia.MainActivity.class).setup();
        SdkInstance sdkInstance = Sdk.instance();
        Sdk.drain(sdkInstance);
        enableRemoteLogging(sdkInstance, 3);
        Logger.log$default(sdkInstance.logger, 3, null, null, () -> "before background", 6, null);
        // Gives the line time to be queued before backgrounding, which is expected to flush it to
        // the back end.
        Thread.sleep(200);
        activity.pause().stop();
        uploadedLogsWith("before background");

        // Disabling sets the level to 0 and turns logging off in both the remote config and the
        // stored debugger config; a second call only logs "logs already disabled", once.
        RemoteLogManager.instance.disableLogger(Sdk.context(), sdkInstance);
        assertEquals(0, sdkInstance.getRemoteConfig().getLogConfig().getLogLevel());
        assertFalse(sdkInstance.getRemoteConfig().getLogConfig().isLoggingEnabled());
        assertFalse(CoreInternalHelper.instance.getDebuggerLogConfig(Sdk.context(), sdkInstance).isLoggingEnabled());
        RemoteLogManager.instance.disableLogger(Sdk.context(), sdkInstance);
        assertEquals(1, printed("logs already disabled").size());
    }

    @Test
    public void expiryLevelAndStackTraceRules() {
        // The expiry must be strictly later than the given time: 1000 against 1000 is off, 1001 is
        // on.
        assertFalse(LogUtils.isDebuggerLogEnabledAfter(new DebuggerLogConfig(5, true, 1000L), 1000L));
        assertTrue(LogUtils.isDebuggerLogEnabledAfter(new DebuggerLogConfig(5, true, 1001L), 1000L));
        // A level is enabled when it is at or below the config's level: 3 passes under level 3, 4
        // does not.
        assertTrue(LogUtils.isLogLevelEnabled(new RemoteLogConfig(3, true), 3));
        assertFalse(LogUtils.isLogLevelEnabled(new RemoteLogConfig(3, true), 4));
        // An UnknownHostException anywhere in the cause chain gives an empty stack trace string;
        // other exceptions give the usual trace text.
        assertEquals("", LogUtils.getStackTraceString(new RuntimeException(new UnknownHostException("no host"))));
        assertTrue(LogUtils.getStackTraceString(new RuntimeException("plain")).startsWith("java.lang.RuntimeException: plain"));
    }
}
