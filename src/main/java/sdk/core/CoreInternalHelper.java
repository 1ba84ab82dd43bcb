/*
 * Exposes one stateless entry point, the instance singleton, through which other modules reach a
 * single SDK instance's core components. Most methods check their non-null arguments, look up the
 * component for that instance in InstanceComponentCache, keyed by the instance id, and forward the
 * call. The cache builds each component on first use, so no set-up is needed here beforehand. Push
 * and in-app calls go instead to process-wide managers. No method keeps state between calls.
 */
package sdk.core;

import android.content.Context;
import android.os.Bundle;

import api.Properties;

import callback.SdkListener;

import com.moengage.core.internal.push.PushManager;

import core.logger.Logger;

import logmodels.DebuggerLogConfig;

import kotlin.jvm.internal.Intrinsics;

import inapp.InAppManager;
import inapp.TriggerPoint;

import entity.InboxEntity;

import java.util.Map;

import model.AccountMeta;
import model.AppConfig;
import model.Attribute;
import model.AttributeType;
import model.DeviceAttribute;
import model.SdkInstance;
import model.TokenType;
import model.UserDetails;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceStorage;

import push.PushProcessor;

import repository.CoreRepository;

import storage.StorageProvider;

import utils.CoreUtils;
import utils.DeviceInfoUtils;

public final class CoreInternalHelper {
    /**
     * Only instance of the class; the private constructor below keeps callers from making others.
     */
    public static final CoreInternalHelper instance = new CoreInternalHelper();

    private CoreInternalHelper() {
    }

    // Default-argument bridge: bit 0x10 of the mask means syncImmediately was omitted and defaults to false.
    public static void trackUserAttribute$default(CoreInternalHelper helper, Context context, String attributeName, Object attributeValue, SdkInstance sdkInstance, boolean syncImmediately, int mask, Object marker) {
        helper.trackUserAttribute(context, attributeName, attributeValue, sdkInstance, (mask & 0x10) != 0 ? false : syncImmediately);
    }

    /**
     * Events go through the CoreController's data handler, not through the repository that
     * getCoreRepository returns.
     */
    public final void trackEvent(Context context, SdkInstance sdkInstance, String eventName, Properties properties) {
        // Each checkNotNullParameter call fails fast with an exception naming the parameter,
        // before any component is looked up or created.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(properties, "properties");
        // The Properties object goes to the data handler as is; the event name gets no check here
        // beyond the null check.
        InstanceComponentCache.INSTANCE.getCoreController(sdkInstance).getDataHandler().trackEvent(context, eventName, properties);
    }

    public final void syncData(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Sync goes through the DeviceController, which the cache builds with the application
        // context; scheduleDataSync goes through the CoreController instead.
        InstanceComponentCache.INSTANCE.getDeviceController(context, sdkInstance).sync();
    }

    public final String getDeviceIdentifier(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Reads through the cached CoreRepository; the first call for an instance id also builds
        // that repository, including its device-info snapshot.
        return InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getDeviceId();
    }

    /**
     * Uses the context exactly as passed, not the application context that getCoreRepository
     * resolves.
     */
    public final PreferenceStorage getInboxStorage(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        return StorageProvider.INSTANCE.getPreferenceStorage(context, sdkInstance);
    }

    public final DebuggerLogConfig getDebuggerLogConfig(Context context, SdkInstance sdkInstance) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Any JSONException from the repository read passes to the caller; nothing is caught here.
        return InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getDebuggerLogConfig();
    }

    public final DeviceAttribute getAttribute(Context context, SdkInstance sdkInstance, String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(name, "name");
        // Looks up a single device attribute by its exact name; what comes back for an unknown
        // name is decided by the repository.
        return InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getDeviceAttributeByName(name);
    }

    public final AppConfig getAppConfig(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Needs no context because ConfigCache is built without one; the first call for an
        // instance id creates it with the no-argument constructor.
        return InstanceComponentCache.INSTANCE.getConfigCache(sdkInstance).getAppConfig();
    }

    public final Map getDeviceInfo(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Not cached: device info is gathered again on each call with the context as passed,
        // unlike the snapshot the repository takes once when it is built.
        return DeviceInfoUtils.getDeviceInfo(context, sdkInstance);
    }

    public final AccountMeta getAccountMeta(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        return InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getAccountMeta();
    }

    public final JSONObject getSdkStateJson(Context context, SdkInstance sdkInstance) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance);
        // Status and account meta are read from the same repository first, then passed back to it
        // with the instance to build one JSON object.
        return repository.buildSdkStateJson(repository.getSdkStatus(), repository.getAccountMeta(), sdkInstance);
    }

    public final UserDetails getUserDetails(Context context, SdkInstance sdkInstance) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        return InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getUserDetails();
    }

    public final String getUniqueId(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        return InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getUniqueId();
    }

    public final boolean isSdkEnabled(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Both checks must pass; the storage check runs only when the instance itself is enabled,
        // because && stops at the first false.
        if (CoreUtils.isInstanceEnabled(sdkInstance) && CoreUtils.isStorageEnabled(context, sdkInstance)) {
            return true;
        }
        // On either failure the shared StorageDisabledLogMessage supplies the text, so no new
        // message object is built per call.
        Logger.log$default(sdkInstance.logger, 0, null, null, StorageDisabledLogMessage.instance, 7, null);
        return false;
    }

    public final void initPushModule(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Process-wide: no SdkInstance is involved, so this is not tied to any one instance id.
        PushManager.INSTANCE.initModule(context);
    }

    public final void registerListener(Context context, SdkInstance sdkInstance, SdkListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // The listener goes into this instance's own manager as a normal listener; it is not
        // null-checked here.
        InstanceComponentCache.INSTANCE.getListenerManager(context, sdkInstance).addListener(listener);
        // Every other initialised instance receives the listener as a shared one.
        for (SdkInstance value : InstanceRegistry.INSTANCE.getInstances().values()) {
            // Matching is by instance id, not object identity, so any registered entry with the
            // caller's id is skipped. Managers for the other instances are created on demand if
            // absent, and instances registered after this call are not reached by this loop.
            if (!Intrinsics.areEqual(value.getInstanceMeta().getInstanceId(), sdkInstance.getInstanceMeta().getInstanceId())) {
                InstanceComponentCache.INSTANCE.getListenerManager(context, value).addSharedListener(listener);
            }
        }
    }

    public final void updatePushToken(Context context, SdkInstance sdkInstance, TokenType tokenType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(tokenType, "tokenType");
        // The token type selects what the CoreController's token handler processes; no token value
        // is passed from here.
        InstanceComponentCache.INSTANCE.getCoreController(sdkInstance).getTokenHandler().processToken(context, tokenType);
    }

    public final void flushQueue(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Forwards straight to the repository's flushQueue on the calling thread; nothing is
        // scheduled here.
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).flushQueue();
    }

    public final void processPushPayload(Context context, Map payload) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(payload, "payload");
        // A Map payload goes to PushManager without an instance, whereas handlePushPayload below
        // sends a Bundle to PushProcessor for a given instance.
        PushManager.INSTANCE.onPayloadReceived(context, payload);
    }

    public final void handlePushPayload(Context context, SdkInstance sdkInstance, Bundle pushPayload) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(pushPayload, "pushPayload");
        PushProcessor.INSTANCE.processPayload(context, pushPayload, sdkInstance);
    }

    public final void setOptOutDataTracking(Context context, SdkInstance sdkInstance, boolean isOptedOut) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Only the flag is stored here; this method does not flush or remove any queued data.
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).storeDataTrackingOptOut(isOptedOut);
    }

    public final void setDebuggerLogConfig(Context context, SdkInstance sdkInstance, DebuggerLogConfig debuggerLogConfig) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(debuggerLogConfig, "debuggerLogConfig");
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).storeDebuggerLogConfig(debuggerLogConfig);
    }

    public final void setSessionId(Context context, SdkInstance sdkInstance, String sessionId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        // The session id is checked for null but not for blankness, and is stored as given.
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).storeSessionId(sessionId);
    }

    public final void setAppLaunched(Context context, SdkInstance sdkInstance, boolean isAppLaunched) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).storeAppLaunched(isAppLaunched);
    }

    public final long insertInboxMessage(Context context, SdkInstance sdkInstance, InboxEntity inboxEntity) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(inboxEntity, "inboxEntity");
        // Returns whatever long the repository's insert yields, passed through unchanged.
        return InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).insertInboxEntity(inboxEntity);
    }

    public final void storePushToken(Context context, SdkInstance sdkInstance, String key, String token) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(token, "token");
        // Key and token must both be non-null and are forwarded unchanged as a pair.
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).storePushToken(key, token);
    }

    public final void scheduleDataSync(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Schedules through the instance's CoreController by way of its default-argument bridge,
        // rather than syncing at once as syncData does.
        CoreController.scheduleSync$default(InstanceComponentCache.INSTANCE.getCoreController(sdkInstance), context, 0L, 2, null);
    }

    public final void triggerInApp(Context context, SdkInstance sdkInstance, TriggerPoint triggerPoint) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Intrinsics.checkNotNullParameter(triggerPoint, "triggerPoint");
        // InAppManager is process-wide, so the instance travels with the call to say which
        // instance's in-app flow to trigger.
        InAppManager.INSTANCE.onTrigger(context, sdkInstance, triggerPoint);
    }

    public final void trackUserAttribute(Context context, String attributeName, Object attributeValue, SdkInstance sdkInstance, boolean syncImmediately) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeName, "attributeName");
        Intrinsics.checkNotNullParameter(attributeValue, "attributeValue");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // The value is wrapped in an Attribute typed DEVICE, whatever its runtime class;
        // syncImmediately is passed on as given, and callers using the default bridge get false.
        InstanceComponentCache.INSTANCE.getCoreController(sdkInstance).getDataHandler().trackAttribute(context, new Attribute(attributeName, attributeValue, AttributeType.DEVICE), syncImmediately);
    }
}
