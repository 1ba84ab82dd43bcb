/*
 * Answers in-app questions for one SDK instance and shows triggered campaigns. The sync and
 * termination checks read the state helper that InAppInstanceCache holds for the instance. The
 * expiry check compares a test session's start with the current time. processTriggeredCampaigns
 * picks one campaign, then posts the dialog and the shown event to the current activity's UI
 * thread.
 */
package com.moengage.inapp.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import app.inapp.triggered.InAppInstanceCache;

import core.logger.Logger;

import entity.CampaignEntity;

import inapp.test.TestInAppEventHelper;

import java.util.Map;

import lifecycle.ApplicationLifecycleHandler;

import model.SdkInstance;
import model.TriggerEvent;

import repository.CampaignRepository;

import testinapp.TestInAppMeta;

import utils.TimeUtils;

/**
 * The per-instance in-app controller. It keeps no state of its own: meta synced and session
 * termination live in the instance's state helper, so every controller object
 * of an instance sees the same state.
 */
public final class InAppController {

    /**
     * How long a test in-app session lasts from its start.
     */
    private static final long TEST_SESSION_DURATION_MILLIS = 60 * 60 * 1000L;

    private final SdkInstance sdkInstance;

    private final String tag = "InApp_8.6.0_InAppController";

    public InAppController(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    /**
     * Looked up on every call instead of kept in a field, so the controller reads whichever helper
     * the cache holds at that moment.
     */
    private CampaignRepository getStateHelper() {
        return InAppInstanceCache.INSTANCE.getStateHelper(sdkInstance);
    }

    public final boolean isMetaSynced() {
        return getStateHelper().isMetaSynced();
    }

    /**
     * Whether a test session termination is in progress.
     */
    public final boolean isSessionTerminationInProgress() {
        return getStateHelper().isSessionTerminationInProgress();
    }

    /**
     * Whether the test session has expired.
     */
    public final boolean isTestSessionExpired(TestInAppMeta testInAppMeta) {
        // Expired only when the current time is strictly later than start plus one hour, with
        // start in the same milliseconds as TimeUtils.currentMillis. Example: start 1,000,000 and
        // now 4,600,000 gives 4,600,000 < 4,600,000, which is false, so the session is not yet
        // expired; one millisecond later it is.
        return testInAppMeta.getSessionStartTime() + TEST_SESSION_DURATION_MILLIS < TimeUtils.currentMillis();
    }

    /**
     * Shows the first campaign on the current activity as a dialog naming the campaign, then tracks
     * it as shown for the test session.
     */
    public final void processTriggeredCampaigns(Context context, Map<CampaignEntity, TriggerEvent> campaigns) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " processTriggeredCampaigns() : " + campaigns.keySet(), 7, null);
        // An empty map shows nothing and tracks nothing.
        if (campaigns.isEmpty()) {
            return;
        }
        // Only the first key in the map's iteration order is shown, so which campaign wins depends
        // on the map type the caller passes; the trigger events are not read.
        String campaignId = campaigns.keySet().iterator().next().getCampaignMeta().getCampaignId();
        Activity activity = ApplicationLifecycleHandler.INSTANCE.getCurrentActivity();
        // Without a current activity the campaign is only logged, neither shown nor tracked.
        if (activity == null) {
            Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " processTriggeredCampaigns() : no activity to show " + campaignId, 7, null);
            return;
        }
        // The dialog has to be built and shown on the UI thread, and this method may run on
        // another thread, so the work is posted to the activity.
        activity.runOnUiThread(() -> {
            Dialog dialog = new Dialog(activity);
            dialog.setTitle(campaignId);
            dialog.show();
            Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " processTriggeredCampaigns() : shown " + campaignId, 7, null);
            // Runs in the same UI-thread task after show() returns, so the shown event is tracked
            // only once the dialog has been shown.
            TestInAppEventHelper.INSTANCE.trackInAppShownEvent(sdkInstance, campaignId);
        });
    }
}
