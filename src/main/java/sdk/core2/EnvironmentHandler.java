/*
 * Detects a switch of SDK environment between launches and wipes persisted SDK state when the
 * switch counts. setupEnvironment reads the environment saved on the previous launch from the core
 * repository and saves the current one. It then asks hasEnvironmentChanged whether that pair,
 * together with the app's debug-build flag, is a real switch. On a switch each module handler
 * clears its own data and clearCachedData then resets the core repository. Any throwable inside
 * setupEnvironment is caught and logged rather than passed to the caller.
 */
package sdk.core2;

import model.SdkInstance;

import android.content.Context;

import sdk.core.InstanceComponentCache;

import com.moengage.core.internal.push.PushManager;

import core.logger.Logger;

import utils.SdkUtils;

/**
 * SDK environment helper class.
 *
 * Saves the current environment and, when it differs from the environment saved on the
 * previous launch, clears the persisted data of the SDK and its modules.
 */
public final class EnvironmentHandler {
   private final String tag = "Core_EnvironmentHandler";

   /**
    * The comparison uses SdkUtils.isDebugBuild(context), so the same pair of environments can
    * count as a switch in one build type and not in the other.
    */
   public final void setupEnvironment(final Context context, final SdkInstance sdkInstance){
      try {
         Logger.log(
             sdkInstance.logger,
             0,
             null,
             null,
             () -> tag + " setupEnvironment() : Current Environment: " + sdkInstance.getInitConfig().getEnvironmentConfig().getEnvironment(),
             7,
             null
         );
         repository.CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance);
         environment.SdkEnvironment savedEnvironment = repository.getSavedEnvironment();

         Logger.log(
             sdkInstance.logger,
             0,
             null,
             null,
             () -> tag + " setupEnvironment() : Saved Environment: " + savedEnvironment,
             7,
             null
         );

         // The current environment is saved before the null check, so a first launch with nothing
         // saved still records it and the next launch has a value to compare against.
         repository.saveEnvironment(sdkInstance.getInitConfig()
                                  .getEnvironmentConfig()
                                  .getEnvironment());
         // With no previous environment there is nothing to compare or clear, so the method stops
         // once the new value is saved.
         if (savedEnvironment == null) {

            Logger.log(
                sdkInstance.logger,
                0,
                null,
                null,
                () -> tag + " setupEnvironment() : No environment saved, will not switch",
                7,
                null
            );
            return;
         }
         boolean hasEnvironmentSwitched = hasEnvironmentChanged(
            savedEnvironment, sdkInstance.getInitConfig().getEnvironmentConfig().getEnvironment(), SdkUtils.isDebugBuild(context)
         );
         if (hasEnvironmentSwitched) {

            Logger.log(
                sdkInstance.logger,
                0,
                null,
                null,
                () -> tag + " setupEnvironment() : Environment switched, clearing data.",
                7,
                null
            );

            // The module handlers clear their own stores first, and the core repository is reset
            // last through clearCachedData.
            analytics.AnalyticsHandler.INSTANCE.clearData(context, sdkInstance);
            datatracking.DataTrackingHandler.INSTANCE.clearData(context, sdkInstance);
            modules.ModuleManager.INSTANCE.clearData(context, sdkInstance);
            attributes.AttributeHandler.INSTANCE.clearData(context, sdkInstance);
            PushManager.INSTANCE.clearData(context, sdkInstance);
            messaging.MessagingHandler.INSTANCE.clearData(context, sdkInstance);
            sync.SyncHandler.INSTANCE.clearData(context, sdkInstance);
            clearCachedData(context, sdkInstance);

            Logger.log(
                sdkInstance.logger,
                0,
                null,
                null,
                () -> tag + " setupEnvironment() : data cleared.",
                7,
                null
            );

         } else {

            Logger.log(
                sdkInstance.logger,
                0,
                null,
                null,
                () -> tag + " setupEnvironment() : environment has not switched.",
                7,
                null
            );
         }
      } catch (Throwable throwable) {
         Logger.log(
             sdkInstance.logger,
             1, throwable,
             null,
             () -> tag + " setupEnvironment() : ",
             4,
             null
         );
      }
   }

   /**
    * Resets the core repository's per-user and sync state: session, attribute cache, push tokens,
    * device identifiers, user identity, pending batches and SDK status are cleared, the device is
    * stored as unregistered, and both sync timestamps go back to 0L.
    */
   private final void clearCachedData(final Context context, final SdkInstance sdkInstance){
      Logger.log(
          sdkInstance.logger,
          0,
          null,
          null,
          () -> tag + " clearCachedData() : ",
          7,
          null
      );
      repository.CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance);
      repository.clearUserSession();
      repository.clearAttributeCache();
      repository.clearPushTokens();
      repository.clearDeviceIdentifiers();
      repository.clearUserIdentity();
      repository.storeLastConfigSyncTime(0L);
      repository.clearPendingBatches();
      repository.storeDeviceRegistrationState(false);
      repository.clearSdkStatus();
      repository.storeLastEventSyncTime(0L);
   }

   /**
    * A switch between DEFAULT and LIVE counts only when the flag is set,
    * a switch between DEFAULT and TEST only when it is not.
    */
   public final boolean hasEnvironmentChanged(
           final environment.SdkEnvironment savedEnvironment,
           final environment.SdkEnvironment currentEnvironment,
           final boolean isDebugBuild
   ){
      // Example: saved DEFAULT, current LIVE and isDebugBuild false make the second clause false,
      // so the result is false; the same pair with isDebugBuild true passes every clause and
      // returns true. Saved LIVE with current TEST matches no exclusion and returns true in either
      // build, and equal environments always return false.
      return
          (savedEnvironment != currentEnvironment)
          && !(savedEnvironment == environment.SdkEnvironment.DEFAULT && currentEnvironment == environment.SdkEnvironment.LIVE && !isDebugBuild)
          && !(savedEnvironment == environment.SdkEnvironment.LIVE && currentEnvironment == environment.SdkEnvironment.DEFAULT && !isDebugBuild)
          && !(savedEnvironment == environment.SdkEnvironment.DEFAULT && currentEnvironment == environment.SdkEnvironment.TEST && isDebugBuild)
          && !(savedEnvironment == environment.SdkEnvironment.TEST && currentEnvironment == environment.SdkEnvironment.DEFAULT && isDebugBuild);
   }
}
