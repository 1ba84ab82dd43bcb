/*
 * Creates and registers an SDK instance from a MoEngage builder, then drives its start-up.
 * initialiseSdk, serialized on a private lock, checks the app id, builds the SdkInstance and
 * registers it with InstanceRegistry. Only when the instance is accepted does it queue
 * runInitialisationTasks and applyBuilderConfig on the instance's task handler, and then it
 * returns. runInitialisationTasks runs migration, logger and environment setup, and unique-id
 * storage, then loads the persisted remote config, refreshes platform info and syncs the config.
 * Last, it marks the instance initialised and notifies listeners on the main thread.
 */
package sdk.core2;

import app.LogConfig;
import config.UniqueIdConfig;

import model.InstanceMeta;
import model.SdkInstance;

import android.content.Context;
import android.os.Handler;

import sdk.core.InstanceComponentCache;
import sdk.core.InstanceRegistry;
import core.SdkStateController;

import com.moengage.core.MoEngage;

import global.GlobalCache;
import global.GlobalResources;
import state.GlobalState;

import core.logger.LogUtils;
import core.logger.Logger;
import core.logger.RemoteLogManager;

import utils.SdkUtils;
import utils.TimeUtils;

import logmodels.DebuggerLogConfig;
import logmodels.RemoteLogSource;

import types.IntegrationPartner;
import types.SdkState;

import kotlin.text.StringsKt;

public final class InitialisationHandler {
   private final String tag = "Core_InitialisationHandler";
   /**
    * Guards initialiseSdk so that concurrent calls validate, register and schedule one instance at
    * a time.
    */
   private final Object lock = new Object();

   /**
    * Fills in the default listener: when bit value 4 is set in mask the listener becomes null, so
    * mask 4 calls initialiseSdk(moEngage, isDebugEnabled, null) while mask 0 passes listener
    * through.
    */
   public static SdkInstance initialiseSdk$default(InitialisationHandler handler, MoEngage moEngage, boolean isDebugEnabled, SdkState listener, int mask, Object marker) {
      return handler.initialiseSdk(moEngage, isDebugEnabled, (mask & 4) != 0 ? null : listener);
   }

   public final SdkInstance initialiseSdk(MoEngage moEngage, boolean isDebugEnabled, SdkState listener) {
      synchronized (lock) {
         MoEngage.Builder builder = moEngage.getBuilder();
         Context context = builder.getApplication().getApplicationContext();
         // The global debug-build flag is set before the app id is checked, so even a call that
         // throws or is rejected updates it.
         GlobalState.INSTANCE.setDebugBuild(SdkUtils.isDebugBuild(context));
         String appId = builder.getAppId();
         // A blank app id, whether empty or whitespace only, throws IllegalStateException before
         // any instance is created or registered.
         if (StringsKt.isBlank(appId)) {
            throw new IllegalStateException("App-Id is empty, SDK cannot be initialised.");
         } else {
            boolean isTestEnvironment = SdkUtils.isTestEnvironment(builder.getInitConfig().getEnvironmentConfig().getEnvironment());
            builder.getInitConfig().setAppId(sdk.core.SdkUtils.getAppIdForEnv(appId, isTestEnvironment));
            // The instance starts with the default remote config; loadConfigurationFromDisk
            // replaces it later with the persisted one.
            SdkInstance sdkInstance = new SdkInstance(
                new InstanceMeta(builder.getAppId(), isDebugEnabled, isTestEnvironment),
                builder.getInitConfig(),
                remoteconfig.RemoteConfigDefaults.getDefaultConfig()
            );
            // When the registry rejects the instance (the log cites a max instance count), nothing
            // is scheduled and null is returned, so callers must handle a null result.
            if (InstanceRegistry.INSTANCE.addSdkInstance(sdkInstance)) {
               // Start-up work runs on the instance's task handler, so initialiseSdk can return
               // before it finishes; completion is signalled through notifyOnSdkInitialised.
               sdkInstance.getTaskHandler().execute(
                   new task.Job(
                       "INITIALISATION",
                       true,
                       () -> runInitialisationTasks(sdkInstance, context, this, listener)
                   )
               );
               sdkInstance.getTaskHandler().submit(() -> applyBuilderConfig(builder, sdkInstance));

               lifecycle.ApplicationLifecycleHandler.INSTANCE.register(builder.getApplication());

               // Logging is wrapped on its own so a failure while serializing InitConfig cannot
               // stop the scheduled instance from being returned.
               try {
                  Logger.log(
                     sdkInstance.logger,
                     3,
                     null,
                     null,
                     () -> tag + " initialiseSdk() : SDK version : " + SdkUtils.getSdkVersion(),
                     6,
                     null
                  );
                  Logger.log(
                      sdkInstance.logger,
                      3,
                      null,
                      null,
                      () -> tag + " initialiseSdk() : InitConfig: "
                              + LogUtils.serializeLogData(InitConfig.Companion.serializer(), sdkInstance.getInitConfig()),
                      6,
                      null
                  );
                  Logger.log(
                      sdkInstance.logger,
                      3,
                      null,
                      null,
                      () -> tag + " initialiseSdk(): Is SDK initialised on main thread: " + SdkUtils.isMainThread(),
                      6,
                      null
                  );
               } catch (Throwable throwable) {
                  Logger.log(
                      sdkInstance.logger,
                      1,
                      throwable,
                      null,
                      () -> tag + " initialiseSdk() : ",
                      4,
                      null
                  );
               }
               return sdkInstance;
            } else {
               Logger.Companion.print(
                   Logger.Companion,
                   0,
                   null,
                   null,
                   () -> tag + " initialiseSdk() : Max instance count reached, rejecting instance. App-id: "
                           + sdkInstance.getInstanceMeta().getInstanceId(),
                   7,
                   null
               );
               return null;
            }
         }
      }
   }

   /**
    * Runs as the INITIALISATION job for each accepted instance; a non-null listener is applied
    * through SdkStateController before configuration is loaded.
    */
   private static final void runInitialisationTasks(SdkInstance sdkInstance, Context context, InitialisationHandler handler, SdkState listener) {
      Logger.log(
          sdkInstance.logger,
          3,
          null,
          null,
          () -> handler.tag + " initialiseSdk() : initialisation started",
          6,
          null
      );
      Context appContext = context.getApplicationContext();
      (new migration.MigrationHandler(appContext, sdkInstance)).start();
      RemoteLogManager.instance.setupLoggerAsync(context, sdkInstance, RemoteLogSource.SDK_DEBUGGER);
      (new EnvironmentHandler()).setupEnvironment(context, sdkInstance);
      // updateUniqueId runs after setupEnvironment, so any data clear triggered by an environment
      // switch happens before the unique id is written, not after.
      handler.updateUniqueId(context, sdkInstance);
      if (listener != null) {
         (new SdkStateController(sdkInstance)).applySdkState(context, listener);
      }

      // Not marked initialised while config is loaded; notifyOnSdkInitialised sets the flag.
      InstanceComponentCache.INSTANCE.getConfigCache(sdkInstance).getInitialisationState().setInitialised(false);
      // Loading from disk must come before syncRemoteConfig, which reads the sync interval from
      // the config set here; notifyOnSdkInitialised stays last so listeners hear of initialisation
      // only after every earlier step.
      handler.loadConfigurationFromDisk(context, sdkInstance);
      handler.updatePlatformInfoCache(context, sdkInstance);
      handler.syncRemoteConfig(context, sdkInstance);
      handler.notifyOnSdkInitialised(context, sdkInstance);
   }

   /**
    * Lifecycle callbacks are registered through the core controller unless the integration partner
    * is SEGMENT, in which case nothing happens.
    */
   private static final void applyBuilderConfig(MoEngage.Builder builder, SdkInstance sdkInstance) {
      if (builder.getInitConfig().getIntegrationPartner() != IntegrationPartner.SEGMENT) {
         InstanceComponentCache.INSTANCE.getCoreController(sdkInstance).registerLifecycleCallbacks(builder.getApplication());
      }
   }

   /**
    * On any throwable the instance keeps the remote config it already had, which is the
    * construction-time default unless updateRemoteConfig has already run.
    */
   private final void loadConfigurationFromDisk(Context context, SdkInstance sdkInstance) {
      try {
         Logger.log(
             sdkInstance.logger,
             0,
             null,
             null,
             () -> tag + " loadConfigurationFromDisk(): ",
             7,
             null
         );
         remoteconfig.RemoteConfig configuration = new remoteconfig.ConfigurationPersistor().loadConfig(context, sdkInstance);

         InstanceComponentCache cache = InstanceComponentCache.INSTANCE;
         DebuggerLogConfig debuggerLogConfig = cache.getCoreRepository(context, sdkInstance).getDebuggerLogConfig();
         // When isDebuggerLogEnabledAfter reports the debugger log config active at the current
         // time, the result is a copy of the instance's current remote config with only its log
         // config replaced by the debugger's level and logging turned on; the config just read
         // from disk is discarded.
         if (LogUtils.isDebuggerLogEnabledAfter(debuggerLogConfig, TimeUtils.currentMillis())) {
            configuration = remoteconfig.RemoteConfig.copy$default(sdkInstance.getRemoteConfig(), false, null, null, null, null, new remoteconfig.RemoteLogConfig(debuggerLogConfig.getLogLevel(), true), null, null, null, 0L, 991, null);
         } else {
            // Otherwise the stored debugger log config is overwritten to mirror the loaded
            // config's log level and enabled flag, with -1L as its third value.
            cache.getCoreRepository(context, sdkInstance).storeDebuggerLogConfig(new DebuggerLogConfig(configuration.getLogConfig().getLogLevel(), configuration.getLogConfig().isLoggingEnabled(), -1L));
         }

         sdkInstance.updateRemoteConfig(configuration);
         // Remote logging is set up a second time, now with source REMOTE_CONFIG, only when the
         // final config enables logging.
         if (sdkInstance.getRemoteConfig().getLogConfig().isLoggingEnabled()) {
            RemoteLogManager.instance.setupLoggerAsync(context, sdkInstance, RemoteLogSource.REMOTE_CONFIG);
         }

         // A debug-log flag stored in the repository overrides the init config's log settings with
         // LogConfig(5, true).
         if (cache.getCoreRepository(context, sdkInstance).isDebugLogEnabled()) {
            sdkInstance.getInitConfig().setLog(new LogConfig(5, true));
         }

      } catch (Throwable throwable) {
         Logger.log(
             sdkInstance.logger,
             1,
             throwable,
             null,
             () -> tag + " loadConfigurationFromDisk(): ",
             4,
             null
         );
      }
   }

   /**
    * The initialised flag is set before the device id handler and modules start, so they run
    * against an instance already marked initialised; listener callbacks are posted to the main
    * thread instead of being called here.
    */
   private final void notifyOnSdkInitialised(Context context, SdkInstance sdkInstance) {
      try {
         Logger.log(
             sdkInstance.logger,
             0,
             null,
             null,
             () -> tag + " onSdkInitialised(): will notify listeners",
             7,
             null
         );
         InstanceComponentCache cache = InstanceComponentCache.INSTANCE;
         cache.getConfigCache(sdkInstance).getInitialisationState().setInitialised(true);
         cache.getDeviceIdHandler(context, sdkInstance).start();
         modules.ModuleManager.INSTANCE.onSdkInitialised(context, sdkInstance);

         Handler handler = GlobalResources.INSTANCE.getMainThreadHandler();
         handler.post(() -> notifyInitialisationListeners(sdkInstance, this));
      } catch (Throwable throwable) {
         Logger.log(
             sdkInstance.logger,
             1,
             throwable,
             null,
             () -> tag + " onSdkInitialised() : ",
             4,
             null
         );
      }
   }

   /**
    * Runs on the main thread through the post in notifyOnSdkInitialised, and passes the instance
    * id to GlobalCache.
    */
   private static final void notifyInitialisationListeners(SdkInstance sdkInstance, InitialisationHandler handler) {
      try {
         Logger.Companion.print(
             Logger.Companion,
             0,
             null,
             null,
             () -> handler.tag + " onSdkInitialised() : Notifying initialisation listeners",
             7,
             null
         );
         GlobalCache.INSTANCE.notifyInitialisationListeners(sdkInstance.getInstanceMeta().getInstanceId());
      } catch (Throwable throwable) {
         Logger.log(
             sdkInstance.logger,
             1,
             throwable,
             null,
             () -> handler.tag + " onSdkInitialised() : ",
             4,
             null
         );
      }
   }

   /**
    * Stores nothing when the unique-id config is disabled. Otherwise it picks the test or live
    * unique id according to InstanceMeta's test-environment flag, which was fixed at construction.
    */
   private final void updateUniqueId(Context context, SdkInstance sdkInstance) {
      UniqueIdConfig uniqueIdConfig = sdkInstance.getInitConfig().getUserConfig().getUniqueIdConfig();
      if (!uniqueIdConfig.isEnabled()) {
         return;
      }

      String uniqueId;
      if (sdkInstance.getInstanceMeta().isTestEnvironment()) {
         uniqueId = uniqueIdConfig.getTestUniqueId();
      } else {
         uniqueId = uniqueIdConfig.getLiveUniqueId();
      }
      InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).storeUniqueId(uniqueId);
   }

   private final void syncRemoteConfig(Context context, SdkInstance sdkInstance) {
      try {
         Logger.log(
             sdkInstance.logger,
             0,
             null,
             null,
             () -> tag + " syncRemoteConfigIfRequired(): will try to sync config if required",
             7,
             null
         );
         // The sync interval comes from the remote config loaded from disk earlier in
         // runInitialisationTasks; the core controller decides whether a sync actually happens.
         InstanceComponentCache.INSTANCE.getCoreController(sdkInstance).syncRemoteConfigIfRequired(context, sdkInstance.getRemoteConfig().getSyncInterval());
      } catch (Throwable throwable) {
         Logger.log(
             sdkInstance.logger,
             1,
             throwable,
             null,
             () -> tag + " syncRemoteConfigIfRequired(): ",
             4,
             null
         );
      }
   }

   /**
    * Platform info lives in the shared GlobalCache singleton, so each initialised instance
    * overwrites the value left by the one before.
    */
   private final void updatePlatformInfoCache(Context context, SdkInstance sdkInstance) {
      try {
         GlobalCache.INSTANCE.setPlatformInfo(SdkUtils.getPlatformInfo(context));
         Logger.log(
            sdkInstance.logger,
            0, null, null,
            () -> tag + " updatePlatformInfoCache(): Platform Info Cache Updated, Value: " + GlobalCache.INSTANCE.getPlatformInfo(),
            7, null);
      } catch (Throwable throwable) {
         Logger.log(sdkInstance.logger, 1, throwable, null, () -> tag + " updatePlatformInfoCache() : ", 4, null);
      }
   }
}
