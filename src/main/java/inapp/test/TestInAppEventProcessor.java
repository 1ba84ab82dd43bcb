package inapp.test;

import app.inapp.triggered.InAppInstanceCache;

import com.moengage.inapp.internal.InAppController;

import entity.CampaignEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import core.logger.Logger;

import testinapp.TestInAppEvent;
import model.TestInAppEventTrackingData;

import repository.CampaignRepository;

import model.SdkInstance;

import task.Job;

import utils.TimeUtils;

/**
 * Per-instance filter that decides whether a test in-app event is stored, held for later or
 * dropped.
 */
public final class TestInAppEventProcessor {

    private final SdkInstance sdkInstance;

    private final String tag;

    // Cache TestInApp Events - if campaign Meta is not found or session termination is in progress
    private final List<TestInAppEventTrackingData> pendingEvents;

    /**
     * Only these names wait for campaign meta. Any other event name proceeds even when no campaign
     * entity exists.
     */
    private final Set<String> triggerEventNames;

    public TestInAppEventProcessor(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
        this.tag = "InApp_8.6.0_TestInAppEventProcessor";
        // Filled by processing tasks and drained by processPendingTestInAppEvents, both
        // synchronized on this object.
        this.pendingEvents = Collections.synchronizedList(new ArrayList<>());
        this.triggerEventNames = new HashSet<>(Arrays.asList(
                "TRIGGER_TEST_INAPP_EVENT_TRIGGERED",
                "SHOW_NUDGE_TRIGGERED",
                "SHOW_SELF_HANDLED_TRIGGERED",
                "SHOW_INAPP_TRIGGERED"));
    }

    /**
     * Track Test InApp Event, if the data points are sufficient.
     */
    private synchronized void processTestInAppEvent(TestInAppEventTrackingData testInAppEventTrackingData) {
        // Checks run in this order: no session drops the event, a session termination in progress
        // holds it, missing meta holds only trigger events, then the type check and an expired
        // session drop it. Held events come back through processPendingTestInAppEvents.
        try {
            // mask 7: level, error and tag stay at the logger's defaults
            Logger.log$default(sdkInstance.logger, 0, null, null,
                    () -> tag + " processTestInAppEvent(): Trying to Track Test InApp Event: " + testInAppEventTrackingData, 7, null);

            InAppInstanceCache instanceCache = InAppInstanceCache.INSTANCE;
            InAppController controller = instanceCache.getController(sdkInstance);
            CampaignRepository inAppRepo = instanceCache.getStateHelper(sdkInstance);
            // Test InApp Session was not found
            if (inAppRepo.getTestInAppMeta() == null) {
                Logger.log$default(sdkInstance.logger, 0, null, null,
                        () -> tag + " processTestInAppEvent(): Test InApp Session Not found, returning", 7, null);
                return;
            }

            // Session Termination is in progress - so add it to pending cache
            if (controller.isSessionTerminationInProgress()) {
                Logger.log$default(sdkInstance.logger, 0, null, null,
                        () -> tag + " processTestInAppEvent(): Session Termination in Progress, Adding Event to Cache", 7, null);
                pendingEvents.add(testInAppEventTrackingData);
                return;
            }

            CampaignEntity currentSession = inAppRepo.getCampaignEntity();

            // Campaign meta not found - cache it for later
            if (currentSession == null && triggerEventNames.contains(testInAppEventTrackingData.getEventName())) {
                Logger.log$default(sdkInstance.logger, 0, null, null,
                        () -> tag + " processTestInAppEvent(): TestInAppCampaign Meta Not found, adding it to cache", 7, null);
                pendingEvents.add(testInAppEventTrackingData);
                return;
            }
            // Check if the Event should be tracked on the type of campaign (general or smart)
            if (!shouldTrackTestInAppEvent(testInAppEventTrackingData, currentSession)) {
                Logger.log$default(sdkInstance.logger, 0, null, null,
                        () -> tag + " processTestInAppEvent(): TestInAppEvent cannot be tracked for campaign type", 7, null);
                return;
            }

            // When the test session has expired the event is dropped, not queued.
            if (controller.isTestSessionExpired(inAppRepo.getTestInAppMeta())) {
                Logger.log$default(sdkInstance.logger, 0, null, null,
                        () -> tag + " processTestInAppEvent(): TestInApp Session is Expired, Returning. ", 7, null);
                return;
            }
            storeDataPoint(testInAppEventTrackingData, inAppRepo);
            Logger.log$default(sdkInstance.logger, 0, null, null,
                    () -> tag + " processTestInAppEvent(): Test InApp Event Successfully Tracked, " + testInAppEventTrackingData + " ", 7, null);
        } catch (Throwable e) {
            // level 1 with the error; mask 4 leaves only the tag at its default
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " trackTestInAppEvent(): ", 4, null);
        }
    }

    /**
     * Trigger events pass only for a matching campaign. SHOW_INAPP needs a general POP_UP or
     * FULL_SCREEN, SHOW_NUDGE a general NON_INTRUSIVE, SHOW_SELF_HANDLED a general SELF_HANDLED,
     * and TRIGGER_TEST_INAPP a smart campaign. A null campaign fails each case before
     * getCampaignData() is reached. Other names return true.
     */
    private boolean shouldTrackTestInAppEvent(TestInAppEventTrackingData testInAppEventTrackingData, CampaignEntity data) {
        Logger.log$default(sdkInstance.logger, 0, null, null,
                () -> tag + " shouldTrackTestInAppEvent(): Evaluating TestInApp Event : " + testInAppEventTrackingData, 7, null);
        switch (testInAppEventTrackingData.getEventName()) {
            case "SHOW_INAPP_TRIGGERED":
                if (!(Objects.equals(data != null ? data.getCampaignType() : null, "general")
                        && (Objects.equals(data.getCampaignData().getInAppType(), "POP_UP")
                        || Objects.equals(data.getCampaignData().getInAppType(), "FULL_SCREEN")))) {
                    return false;
                }
                break;

            case "SHOW_NUDGE_TRIGGERED":
                if (!(Objects.equals(data != null ? data.getCampaignType() : null, "general")
                        && Objects.equals(data.getCampaignData().getInAppType(), "NON_INTRUSIVE"))) {
                    return false;
                }
                break;

            case "SHOW_SELF_HANDLED_TRIGGERED":
                if (!(Objects.equals(data != null ? data.getCampaignType() : null, "general")
                        && Objects.equals(data.getCampaignData().getInAppType(), "SELF_HANDLED"))) {
                    return false;
                }
                break;

            case "TRIGGER_TEST_INAPP_EVENT_TRIGGERED":
                return Objects.equals(data != null ? data.getCampaignType() : null, "smart");

            default:
                break;
        }
        return true;
    }

    private void storeDataPoint(TestInAppEventTrackingData testInAppEventTrackingData, CampaignRepository inAppRepo) {
        Logger.log$default(sdkInstance.logger, 0, null, null,
                () -> tag + " storeDataPoint() : Track Test InApp Event -  " + testInAppEventTrackingData, 7, null);
        // The timestamp is taken at storage time, so an event that was held in pendingEvents
        // carries the later time.
        TestInAppEvent testInAppEvent = new TestInAppEvent(
                testInAppEventTrackingData.getEventName(), testInAppEventTrackingData.getAttributes().toMap(),
                testInAppEventTrackingData.getPayload(), TimeUtils.currentMillis()
        );
        inAppRepo.storeEvent(testInAppEvent);
    }

    /**
     * Process pending Test events.
     */
    public final synchronized void processPendingTestInAppEvents() {
        Logger.log$default(sdkInstance.logger, 0, null, null,
                () -> tag + " processPendingTestInAppEvents() : Processing Pending Test InApp Events", 7, null);
        // Events resubmitted below may be queued again while this runs. Iterating a copy leaves
        // the live list free to change.
        List<TestInAppEventTrackingData> sessionCache = new ArrayList<>(pendingEvents);
        pendingEvents.clear();
        for (TestInAppEventTrackingData testInAppEventTrackingData : sessionCache) {
            trackTestInAppEventIfRequired(testInAppEventTrackingData);
        }
    }

    public final void trackTestInAppEventIfRequired(TestInAppEventTrackingData testInAppEventTrackingData) {
        Logger.log$default(sdkInstance.logger, 0, null, null,
                () -> tag + " trackTestInAppEvent() : Track test InApp event if required", 7, null);
        // Every event is processed as a task, so callers never wait on the synchronized
        // processing.
        sdkInstance.getTaskHandler().submit(
                new Job("TEST_IN_APP_EVENT_PROCESS_JOB", false, () -> processTestInAppEvent(testInAppEventTrackingData)));
    }
}
