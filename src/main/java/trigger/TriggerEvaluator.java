/*
 * Matches incoming trigger events against trigger campaigns, keeping one ChannelState per instance
 * id and channel. registerListener and updateTriggerCampaigns fill a state. evaluateEvent walks
 * its campaigns, collects the eligible ones and starts timers for campaigns that need a secondary
 * event; a timer that fires first reports failure through onWaitExpired. The outer map and each
 * state have their own locks, taken one at a time, and listeners are called with no lock held.
 */
package trigger;

import android.content.Context;

import app.inapp.triggered.DelayedTaskScheduler;

import core.logger.Logger;

import entity.TriggerCondition;

import evaluation.CampaignChannel;
import evaluation.CampaignEvaluationListener;
import evaluation.CampaignFailureReason;
import evaluation.TriggerCampaignData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

import model.SdkInstance;
import model.TriggerEvent;

/**
 * The trigger evaluator. Per instance and channel it keeps the trigger campaigns and the listener.
 * An event matching a campaign's primary event makes the campaign eligible at once when it has no
 * secondary event; otherwise the campaign waits for the secondary event for its wait time, and an
 * expired wait is reported as SECONDARY_PATH_TIME_EXPIRED.
 */
public final class TriggerEvaluator {

    public static final TriggerEvaluator INSTANCE = new TriggerEvaluator();

    private final String tag = "InApp_8.6.0_TriggerEvaluator";

    // Keyed by instance id + channel.
    private final Map<String, ChannelState> states = new LinkedHashMap<>();

    private TriggerEvaluator() {
    }

    private static final class ChannelState {
        /**
         * The list is replaced whole by updateTriggerCampaigns and deleteData, never edited in
         * place, and it is read only under the state's lock.
         */
        private List<TriggerCampaignData> campaigns = new ArrayList<>();

        /**
         * The listener is null until registerListener runs. Results found while it is null go
         * nowhere.
         */
        private CampaignEvaluationListener listener;

        // Campaign id -> the timer of a campaign waiting for its secondary event.
        private final Map<String, ScheduledFuture> waitingCampaigns = new LinkedHashMap<>();
    }

    private ChannelState getState(SdkInstance sdkInstance, CampaignChannel channel) {
        // The map is a plain LinkedHashMap, so lookup and insert share this lock; without it, two
        // threads could create two states for one key.
        synchronized (states) {
            // For example, instance id abc and a channel named X give the key abc_X. Every call
            // for that pair gets the same ChannelState.
            String key = sdkInstance.getInstanceMeta().getInstanceId() + "_" + channel.name();
            ChannelState state = states.get(key);
            if (state == null) {
                state = new ChannelState();
                states.put(key, state);
            }
            return state;
        }
    }

    public final void registerListener(SdkInstance sdkInstance, CampaignChannel channel, CampaignEvaluationListener listener) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " registerListener() : " + channel, 7, null);
        ChannelState state = getState(sdkInstance, channel);
        synchronized (state) {
            state.listener = listener;
        }
    }

    public final void initialize(Context context, SdkInstance sdkInstance, CampaignChannel channel) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " initialize() : " + channel, 7, null);
        // Only makes sure the channel's state exists.
        getState(sdkInstance, channel);
    }

    /**
     * Replaces the campaigns of the channel. Waits already running go on.
     */
    public final void updateTriggerCampaigns(Context context, SdkInstance sdkInstance, CampaignChannel channel, List<TriggerCampaignData> campaigns) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " updateTriggerCampaigns() : " + campaigns, 7, null);
        ChannelState state = getState(sdkInstance, channel);
        synchronized (state) {
            // The list is copied, so later changes to the caller's list do not reach evaluation.
            state.campaigns = new ArrayList<>(campaigns);
        }
    }

    /**
     * Campaigns past their expiry are skipped. A secondary event completes the wait of its
     * campaign; a primary event starts one (or makes the campaign eligible when it has no
     * secondary event). The eligible campaigns of one event reach the listener in one call.
     */
    public final void evaluateEvent(Context context, SdkInstance sdkInstance, CampaignChannel channel, TriggerEvent event) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " evaluateEvent() : " + event, 7, null);
        ChannelState state = getState(sdkInstance, channel);
        Map<String, TriggerEvent> eligibleCampaigns = new LinkedHashMap<>();
        CampaignEvaluationListener listener;
        synchronized (state) {
            listener = state.listener;
            for (TriggerCampaignData campaign : state.campaigns) {
                // A campaign whose expiry is strictly earlier than the event time is skipped; an
                // expiry equal to the event time still counts.
                if (campaign.getExpiryTime() < event.getTime()) {
                    continue;
                }
                String campaignId = campaign.getCampaignId();
                TriggerCondition condition = campaign.getCondition();
                ScheduledFuture waiting = state.waitingCampaigns.get(campaignId);
                // The secondary check comes first. An event whose name is the secondary name of a
                // waiting campaign therefore completes that wait instead of being treated as a
                // primary event.
                if (waiting != null && Objects.equals(condition.getSecondaryEventName(), event.getName())) {
                    // Cancelling with false lets a timer that is already running finish.
                    // onWaitExpired then finds the entry removed and reports nothing.
                    waiting.cancel(false);
                    state.waitingCampaigns.remove(campaignId);
                    eligibleCampaigns.put(campaignId, event);
                } else if (Objects.equals(condition.getPrimaryEventName(), event.getName())) {
                    if (condition.getSecondaryEventName() == null) {
                        eligibleCampaigns.put(campaignId, event);
                    } else if (waiting == null) {
                        Logger.log$default(sdkInstance.logger, 0, null, null,
                                () -> tag + " evaluateEvent() : " + campaignId + " waiting for " + condition.getSecondaryEventName(), 7, null);
                        // The future is kept so that a secondary event or deleteData can cancel
                        // it.
                        state.waitingCampaigns.put(campaignId, DelayedTaskScheduler.INSTANCE.schedule(
                                condition.getWaitSeconds(), () -> onWaitExpired(sdkInstance, state, campaignId)));
                    }
                }
            }
        }
        // This call runs after the lock is released and receives each campaign id mapped to the
        // event that made it eligible. An event that matches nothing makes no call.
        if (!eligibleCampaigns.isEmpty() && listener != null) {
            listener.onCampaignEvaluationSuccess(eligibleCampaigns);
        }
    }

    private void onWaitExpired(SdkInstance sdkInstance, ChannelState state, String campaignId) {
        CampaignEvaluationListener listener;
        synchronized (state) {
            // An absent entry means the wait was already completed or cleared. An expiry that
            // races with a secondary event or deleteData is therefore reported at most once.
            if (state.waitingCampaigns.remove(campaignId) == null) {
                return;
            }
            listener = state.listener;
        }
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " onWaitExpired() : " + campaignId, 7, null);
        // The listener is read under the lock but called outside it.
        if (listener != null) {
            listener.onCampaignEvaluationFailed(CampaignFailureReason.SECONDARY_PATH_TIME_EXPIRED, Collections.singleton(campaignId));
        }
    }

    /**
     * Clears the campaigns and the running waits of the channel; the listener stays registered.
     */
    public final void deleteData(Context context, SdkInstance sdkInstance, CampaignChannel channel) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " deleteData() : " + channel, 7, null);
        ChannelState state = getState(sdkInstance, channel);
        synchronized (state) {
            // Cancels timers that have not fired yet. Any timer that already fired finds the map
            // empty and returns early.
            for (ScheduledFuture waiting : state.waitingCampaigns.values()) {
                waiting.cancel(false);
            }
            state.waitingCampaigns.clear();
            state.campaigns = new ArrayList<>();
        }
    }
}
