/*
 * Turns SDK lifecycle signals into test in-app events and hands them to the per-instance tracker.
 * Each public track method logs a message and builds TestInAppEventTrackingData with an event
 * name, optional attributes and the instance payload from InAppUtils. It then sends that data
 * through trackTestInAppEvent, which passes it to the tracker taken from InAppInstanceCache.
 * Activity launches run on the shared executor and fan out to every registered SDK instance. The
 * delivery failure and shown methods first require the campaign id to match the current test
 * session's meta.
 */
package inapp.test;

import android.content.Context;

import app.inapp.triggered.InAppInstanceCache;
import app.inapp.triggered.InAppUtils;

import executor.TaskManager;

import java.util.Locale;
import java.util.Objects;

import core.logger.Logger;

import sdk.core.InstanceRegistry;

import model.TestInAppEventAttributes;
import model.TestInAppEventTrackingData;
import testinapp.TestInAppMeta;

import position.InAppPosition;

import repository.InAppRepository;

import model.SdkInstance;

import session.SessionTerminationType;

/**
 * Holds no state of its own; every method takes an SdkInstance or walks all of them, so the one
 * shared INSTANCE serves every instance.
 */
public final class TestInAppEventHelper {

    public static final TestInAppEventHelper INSTANCE = new TestInAppEventHelper();

    /**
     * The private constructor keeps INSTANCE the only object of this class.
     */
    private TestInAppEventHelper() {}

    /**
     * Returns at once, and the per-instance work runs later on the TaskManager executor, so no
     * event has been handed to a tracker yet when this returns.
     */
    public final void trackActivityLaunchEvent(Context context) {
        TaskManager.INSTANCE.getExecutor().execute(() -> trackActivityLaunchEvents(context));
    }

    private static void trackActivityLaunchEvents(Context context) {
        // Runs once per registered SDK instance; with no instances registered, nothing is logged
        // or tracked.
        for (SdkInstance sdkInstance : InstanceRegistry.INSTANCE.getInstances().values()) {
            InAppInstanceCache instanceCache = InAppInstanceCache.INSTANCE;
            // When the meta is not synced, the repository is pushed into the state helper before the event
            // is tracked, so the event sees the refreshed cache.
            if (!instanceCache.getController(sdkInstance).isMetaSynced()) {
                // mask 7: level, error and tag stay at the logger's defaults
                Logger.log$default(sdkInstance.logger, 0, null, null, ActivityLaunchPendingLog.INSTANCE, 7, null);
                // Update cache
                InAppRepository repository = instanceCache.getRepository(context, sdkInstance);
                instanceCache.getStateHelper(sdkInstance).updateRepository(repository);
            }
            Logger.log$default(sdkInstance.logger, 0, null, null, ActivityLaunchedLog.INSTANCE, 7, null);
            // mask 2: attributes stay at their default
            INSTANCE.trackTestInAppEvent(sdkInstance,
                    new TestInAppEventTrackingData("ACTIVITY_LAUNCHED", null, InAppUtils.getPayload(sdkInstance), 2, null));
        }
    }

    /**
     * Ignores failures for any campaign other than the one in the current test meta, and ignores
     * all of them when no test session exists.
     */
    public final void trackDeliveryFunnelError(SdkInstance sdkInstance, String reason, String campaignId) {
        TestInAppMeta testInAppMeta = InAppInstanceCache.INSTANCE.getStateHelper(sdkInstance).getTestInAppMeta();
        if (testInAppMeta == null) {
            return;
        }
        // Objects.equals copes with a null on either side; for example, meta id "c1" against
        // argument "c2" returns here without logging.
        if (!Objects.equals(testInAppMeta.getCampaignId(), campaignId)) {
            return;
        }

        Logger.log$default(sdkInstance.logger, 0, null, null, new DeliveryFailureLog(campaignId, reason), 7, null);
        // The reason goes into the event attributes under "reason", so the three-argument
        // constructor is used instead of the one that leaves attributes at their default.
        TestInAppEventAttributes attributes = new TestInAppEventAttributes();
        attributes.put("reason", reason);
        trackTestInAppEvent(sdkInstance,
                new TestInAppEventTrackingData("DELIVERY_FAILURE", attributes, InAppUtils.getPayload(sdkInstance)));
    }

    public final void trackInAppShownEvent(SdkInstance sdkInstance, String campaignId) {
        // Track only for the campaign of the current test session
        TestInAppMeta testInAppMeta = InAppInstanceCache.INSTANCE.getStateHelper(sdkInstance).getTestInAppMeta();
        // Unlike trackDeliveryFunnelError, a missing meta is compared as a null id, so a null
        // campaign id with no test session passes this check and goes on to be tracked.
        if (!Objects.equals(testInAppMeta != null ? testInAppMeta.getCampaignId() : null, campaignId)) {
            return;
        }

        Logger.log$default(sdkInstance.logger, 0, null, null, new InAppShownLog(campaignId), 7, null);
        trackTestInAppEvent(sdkInstance,
                new TestInAppEventTrackingData("TEST_INAPP_SHOWN", null, InAppUtils.getPayload(sdkInstance), 2, null));
    }

    /**
     * Applies no campaign check here; any filtering by session state is left to the tracker.
     */
    public final void trackSessionTerminationEvent(SdkInstance sdkInstance, SessionTerminationType sessionTerminationType) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new SessionTerminationLog(sessionTerminationType), 7, null);
        TestInAppEventAttributes attributes = new TestInAppEventAttributes();
        attributes.put("reason", sessionTerminationType.name().toLowerCase(Locale.ROOT));
        trackTestInAppEvent(sdkInstance,
                new TestInAppEventTrackingData("TEST_INAPP_SESSION_TERMINATED", attributes, InAppUtils.getPayload(sdkInstance)));
    }

    /**
     * Records that show-in-app was called, with no attributes; whether it counts is decided by the
     * tracker's campaign checks.
     */
    public final void trackShowInAppCalledEvent(SdkInstance sdkInstance) {
        Logger.log$default(sdkInstance.logger, 0, null, null, ShowInAppCalledLog.INSTANCE, 7, null);
        trackTestInAppEvent(sdkInstance,
                new TestInAppEventTrackingData("SHOW_INAPP_TRIGGERED", null, InAppUtils.getPayload(sdkInstance), 2, null));
    }

    public final void trackShowNudgeEvent(SdkInstance sdkInstance, InAppPosition inAppPosition) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new ShowNudgeLog(inAppPosition), 7, null);
        TestInAppEventAttributes attributes = new TestInAppEventAttributes();
        // The position is stored as the enum constant name with its case unchanged, unlike the
        // lowercased session termination reason.
        attributes.put("position", inAppPosition.name());
        trackTestInAppEvent(sdkInstance,
                new TestInAppEventTrackingData("SHOW_NUDGE_TRIGGERED", attributes, InAppUtils.getPayload(sdkInstance)));
    }

    /**
     * Shared exit for every track method in this class and also public for outside callers; it
     * only logs the data and delegates to the per-instance tracker from InAppInstanceCache, with
     * no filtering here.
     */
    public final void trackTestInAppEvent(SdkInstance sdkInstance, TestInAppEventTrackingData testInAppEventTrackingData) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new TestInAppEventLog(testInAppEventTrackingData), 7, null);
        InAppInstanceCache.INSTANCE.getTracker(sdkInstance).trackTestInAppEventIfRequired(testInAppEventTrackingData);
    }
}
