/*
 * Connects the trigger evaluator and the in-app controller for one SDK instance: events go to
 * TriggerEvaluator through showTriggeredInAppIfPossible, and the evaluator reports back through
 * onCampaignEvaluationSuccess or onCampaignEvaluationFailed. Successful evaluations pass
 * module-enabled, foreground and meta-sync checks in turn, and campaigns arriving before meta sync
 * wait in pendingCampaigns until processPendingCampaignsIfAny replays them. Failure stats are
 * written after resolving campaign ids to entities, first from the in-memory cache and then from
 * storage. onSdkInitialised registers this handler as listener under a lock and sets the once-only
 * flag, while onMetaSyncCompleted pushes the cached campaigns' trigger conditions to the
 * evaluator.
 */
package app.inapp.triggered;

import model.SdkInstance;
import model.TriggerEvent;

import android.content.Context;

import core.logger.Logger;

import repository.CampaignMapper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONException;

import trigger.TriggerEvaluator;

import evaluation.CampaignChannel;
import evaluation.CampaignEvaluationListener;
import evaluation.CampaignFailureReason;
import evaluation.TriggerCampaignData;

import storage.StoredCampaign;

import utils.AppStateUtils;

import stats.TriggerFailureType;

import entity.CampaignEntity;
import entity.TriggerInfo;

/**
 * Orchestrates campaign selection, trigger evaluation, and lifecycle event handling
 * for in-app messages of one SDK instance.
 *
 * <p>This handler acts as the central coordinator between:
 * <ul>
 *   <li>Campaign retrieval from memory and storage</li>
 *   <li>Tracked event handling</li>
 *   <li>Initialization, synchronization, and lifecycle hooks</li>
 *   <li>Trigger evaluation callbacks</li>
 *   <li>In-app message presentation logic</li>
 * </ul>
 *
 * <p>Campaigns that become eligible before the InApp meta is synced are kept pending.
 * Logging, thread-safety, and stats tracking are also embedded for debugging and monitoring.
 *
 * @property context The Android application context for storage access and operations.
 * @property sdkInstance The SDK instance contains the SDK instance-specific metadata.
 *
 */
public final class TriggeredInAppHandler implements CampaignEvaluationListener {

    /**
     * Context handed to the repository, the module-enabled checks, the trigger evaluator and the
     * controller.
     */
    private final Context context;

    /**
     * Supplies the logger and task handler, and is the key for every per-instance lookup in
     * InAppInstanceCache and TriggerEvaluator made here.
     */
    private final SdkInstance sdkInstance;

    /**
     * Prefix of every log message this handler writes; the separate log classes read it through
     * getTag.
     */
    private final String tag = "InApp_8.6.0_TriggeredInAppHandler";

    // Map to temporary store pending campaigns which can't be processed
    private final Map<String, TriggerEvent> pendingCampaigns = new LinkedHashMap<>();

    // Used by lock to synchronize sdk initialised related stuff
    private final Object lock = new Object();

    // Flag to determine whether SDK is initialised succesfully. will be set as true after handling onSdkInitialised event.
    private boolean sdkInitialised = false;

    /**
     * Keeps references only. Listener registration and controller initialisation wait until
     * onSdkInitialised.
     */
    public TriggeredInAppHandler(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    /**
     * Static accessor so the standalone log classes in this package, which cannot read the private
     * field, can build their messages.
     */
    public static final String getTag(TriggeredInAppHandler handler) {
        return handler.tag;
    }

    /**
     * Resolves each id to a campaign, checking the cached trigger campaign list first and falling
     * back to the repository, where a stored campaign is converted by CampaignMapper. Ids found in
     * neither place are logged and skipped, so the result can be shorter than the input, and its
     * order follows the set's iteration. Example: for {a, b}, iterated a then b, with a cached and
     * b only stored, the list holds a's cached entity and then b's mapped entity.
     */
    private List<CampaignEntity> getTriggerCampaignsForCampaignIds(final Set<String> campaignIds)
            throws JSONException {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
            public final String invoke() {
                return TriggeredInAppHandler.this.tag + " getTriggerCampaignsForCampaignIDs() : " + campaignIds;
            }
        }, 7, null);
        List<CampaignEntity> triggerCampaigns = new ArrayList<>();

        // One mapper is reused for every storage hit in the loop.
        CampaignMapper campaignMapper = new CampaignMapper();
        for (String campaignId : campaignIds) {
            // Try to extract campaign from cache if available, if not present try to extract from storage.
            CampaignEntity entity = InAppInstanceCache.INSTANCE.getStateHelper(sdkInstance).getTriggerCampaigns().stream().filter(
                            new Predicate<CampaignEntity>() {
                                public boolean test(CampaignEntity campaignEntity) {
                                    // areEqual is a null-safe equals, so a cached campaign without
                                    // an id is skipped rather than throwing.
                                    return Intrinsics.areEqual( campaignEntity.getCampaignMeta().getCampaignId(), campaignId);
                                }
                            }).findFirst().map(
                    new Function<CampaignEntity, CampaignEntity>() {
                        // This step only logs the cache hit and returns the entity unchanged;
                        // orElse(null) then marks a miss.
                        public CampaignEntity apply(CampaignEntity campaignEntity) {
                            Logger.log$default(TriggeredInAppHandler.this.sdkInstance.logger, 0, null, null, new Function0<String>() {
                                public final String invoke() {
                                    return TriggeredInAppHandler.this.tag + " getTriggerCampaignsForCampaignIDs() : " + campaignId + " fetched from cache";
                                }
                            }, 7, null);
                            return campaignEntity;
                        }
                    }).orElse(null);
            // Cache miss: fall back to the repository lookup by id.
            if (entity == null) {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() {
                        return TriggeredInAppHandler.this.tag + " getTriggerCampaignsForCampaignIDs() : " + campaignId + " not available in cache, trying to fetch from storage";
                    }
                }, 7, null);
                StoredCampaign storedCampaign = InAppInstanceCache.INSTANCE.getRepository(
                        context, sdkInstance).getCampaignById(campaignId);
                // A null stored campaign leaves entity null, which the next check reports as not
                // found.
                if (storedCampaign != null) {
                    Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                        public final String invoke() {
                            return TriggeredInAppHandler.this.tag + " getTriggerCampaignsForCampaignIDs() : " + campaignId + " fetched from storage";
                        }
                    }, 7, null);
                    // An exception from the lookup or mapping ends the whole loop; both callers
                    // catch Throwable around the stats call, so no failure is recorded for that
                    // batch.
                    entity = campaignMapper.toCampaignEntity(storedCampaign);
                }
            }
            if (entity == null) {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() {
                        return TriggeredInAppHandler.this.tag + " getTriggerCampaignsForCampaignIDs() : " + campaignId + " not found";
                    }
                }, 7, null);
            }
            // Only resolved campaigns are added; an unresolved id adds nothing and raises no
            // error.
            if (entity != null) {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() {
                        return TriggeredInAppHandler.this.tag + " getTriggerCampaignsForCampaignIDs() : adding " + campaignId + " to list";
                    }
                }, 7, null);
                triggerCampaigns.add(entity);
            }
        }
        return triggerCampaigns;
    }

    /**
     * Returns the cached trigger campaigns whose ids are part of the provided campaign ids,
     * keeping the order of the cache.
     */
    private  List<CampaignEntity>  getTriggerCampaignsInSortedOrder(final Set<String> campaignIds) {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
            public final String invoke() {
                return TriggeredInAppHandler.this.tag + " getTriggerCampaignsForCampaignIdsInSortedOrder() : "+campaignIds;
            }
        }, 7, null);
        // A new list is returned, so callers never hold the cache's own list.
        List<CampaignEntity> triggerCampaigns = new ArrayList<>();
        // Unlike the id-based lookup, storage is never consulted here, and ids with no cached
        // campaign are silently dropped. Example: cache [c1, c2, c3] and ids {c3, c1, c9} yield
        // [c1, c3].
        List<CampaignEntity> sortedCampaigns = InAppInstanceCache.INSTANCE.getStateHelper(sdkInstance).getTriggerCampaigns();
        triggerCampaigns.addAll(sortedCampaigns.stream().filter(new Predicate<CampaignEntity>() {
            public final boolean test(CampaignEntity it) {
                return campaignIds.contains(it.getCampaignMeta().getCampaignId());
            }
        }).collect(Collectors.toList()));
        return triggerCampaigns;
    }

    /**
     * Evaluator callback for campaigns that failed evaluation. Only an expired secondary path is
     * recorded as a stats failure, and every other reason is only logged. The lookup and the stats
     * write are run through the instance's task handler rather than inline.
     */
    @Override
    public void onCampaignEvaluationFailed(final CampaignFailureReason campaignFailureReason,
            Set<String> campaignIds) {
        // Both checks throw before any work is queued if an argument is null.
        Intrinsics.checkNotNullParameter(campaignFailureReason, "campaignFailureReason");
        Intrinsics.checkNotNullParameter(campaignIds, "campaignIds");
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
            public final String invoke() { return TriggeredInAppHandler.this.tag + " onCampaignEvaluationFailed() : " + campaignFailureReason + ", " + campaignIds; }
        }, 7, null);

        // Any throwable from the lookup or stats write is caught inside the task and logged, so it
        // does not escape into the task handler.
        sdkInstance.getTaskHandler().execute(() -> {
            try {
                switch (campaignFailureReason) {
                    case SECONDARY_PATH_TIME_EXPIRED:
                        // Ids are resolved through the cache and then storage, so stats can cover
                        // campaigns no longer in the cache.
                        InAppInstanceCache.INSTANCE.getStorageMapper(sdkInstance).logTriggerFailures(
                                getTriggerCampaignsForCampaignIds(campaignIds), TriggerFailureType.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED);
                        break;
                    default:
                        // Inside the lambda, this is the handler itself, which the log class needs
                        // for its tag.
                        Logger.log$default(sdkInstance.logger, 0, null, null, new StatsNotRequiredLog(this), 7, null);
                        break;
                }
            } catch (Throwable e) {
                // The throwable goes to the logger with the message from CampaignFailureErrorLog;
                // nothing is rethrown, so the task ends normally.
                Logger.log$default(sdkInstance.logger, 1, e, null, new CampaignFailureErrorLog(this), 4, null);
            }
        });
    }

    /**
     * Runs eligible campaigns through three checks in order: a disabled module drops them after a
     * log, a backgrounded app records a user-not-on-app failure for each resolvable campaign, and
     * unsynced meta queues them in pendingCampaigns. Only when all three pass are they handed to
     * the controller. Apart from the null check, every throwable is caught and logged rather than
     * passed back to the caller.
     */
    @Override
    public void onCampaignEvaluationSuccess(final Map<String, TriggerEvent> eligibleCampaigns) {
        Intrinsics.checkNotNullParameter(eligibleCampaigns, "eligibleCampaigns");
        try {
            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() { return TriggeredInAppHandler.this.tag + " onCampaignEvaluationSuccess() : " + eligibleCampaigns; }
                }, 7, null);
            // Checked first, so a disabled module neither records stats nor queues campaigns.
            boolean isModuleEnabled = InAppUtils.isModuleEnabled(context, sdkInstance);
            if (!isModuleEnabled) {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() { return TriggeredInAppHandler.this.tag + " onCampaignEvaluationSuccess() : Module not enabled, not processing further"; }
                }, 7, null);
                return;
            }

            boolean isAppInBackground = AppStateUtils.isAppInBackground();
            if (isAppInBackground) {
                /*
                Process campaign only if app is in foreground.
                If we can't show in app to user, record stats and return
                 */
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() { return TriggeredInAppHandler.this.tag + " onCampaignEvaluationSuccess() : User not on app, logging failure."; }
                }, 7, null);
                // Uses the cache-then-storage lookup, so failures are logged even for campaigns
                // missing from the cache.
                InAppInstanceCache.INSTANCE.getStorageMapper(sdkInstance).logTriggerFailures(
                        getTriggerCampaignsForCampaignIds(eligibleCampaigns.keySet()), TriggerFailureType.TRIGGERED_CONDITION_USER_NOT_ON_APP);
                // Returning here also skips the meta-sync check, so campaigns that arrive while
                // the app is backgrounded are never queued as pending.
                return;
            }

            boolean isMetaSynced = InAppInstanceCache.INSTANCE.getInAppController(sdkInstance).isMetaSynced();
            if (isMetaSynced){
                // order the eligible campaigns as cached and pass them on for presentation
                Map<CampaignEntity, TriggerEvent> orderedEligibleCampaigns = new LinkedHashMap<>();
                // Walking the cache-ordered entities rather than the map keys hands campaigns to
                // the controller in cache order, and eligible ids absent from the cache are
                // dropped. Example: cache [c1, c2] with eligible {c2: e2, c1: e1, c9: e9} gives
                // {c1: e1, c2: e2}.
                for (CampaignEntity campaignEntity : getTriggerCampaignsInSortedOrder(eligibleCampaigns.keySet())) {
                    TriggerEvent triggerEvent = eligibleCampaigns.get(campaignEntity.getCampaignMeta().getCampaignId());
                    // A campaign whose map entry holds a null event is not passed on.
                    if (triggerEvent != null) {
                        orderedEligibleCampaigns.put(campaignEntity, triggerEvent);
                    }
                }
                // The LinkedHashMap keeps the insertion order for the controller to iterate.
                InAppInstanceCache.INSTANCE.getInAppController(sdkInstance).processTriggeredCampaigns(context, orderedEligibleCampaigns);
            } else {
                // putAll merges by id, so a campaign queued twice keeps only its latest trigger
                // event, and the map keeps each id's first-insertion position.
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() { return TriggeredInAppHandler.this.tag + " onCampaignEvaluationSuccess() : InApp meta not synced, adding campaigns to pending list"; }
                }, 7, null);
                /*
                if meta not synced then add campaigns to the pending list, and these campaigns will be processed on subsequent cycles
                */
                pendingCampaigns.putAll(eligibleCampaigns);
            }
        } catch (Throwable e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, new Function0<String>() {
                public final String invoke() { return TriggeredInAppHandler.this.tag + " onCampaignEvaluationSuccess() : "; }
            }, 4, null);
        }

    }

    /**
     * Deletes the in-app trigger data of this SDK instance.
     */
    public final void deleteData() {
        // Only the IN_APP channel's data is removed, and errors from the evaluator are caught and
        // logged instead of reaching the caller.
        try {
            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                public final String invoke() {return TriggeredInAppHandler.this.tag + " deleteData() : ";}
            }, 7, null);
            TriggerEvaluator.INSTANCE.deleteData(context, sdkInstance, CampaignChannel.IN_APP);
        } catch (Throwable e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, new Function0<String>() {
                public final String invoke() { return TriggeredInAppHandler.this.tag + " deleteData() : "; }
            }, 4, null);
        }
    }

    /**
     * Retries initialisation when the first attempt did not complete, for example because the
     * module was disabled. The unlocked flag read is only a shortcut; onSdkInitialised re-checks
     * under the lock.
     */
    public final void onAppOpen() {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
            public final String invoke() {return TriggeredInAppHandler.this.tag + " onAppOpen() : ";}
        }, 7, null);
        if (!sdkInitialised) {
            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                public final String invoke() {return TriggeredInAppHandler.this.tag + " onAppOpen() : will try to process sdk initialisation";}
            }, 7, null);
            onSdkInitialised();
        }
    }

    /**
     * Rebuilds the evaluator's in-app campaign data from the cached trigger campaigns after a
     * sync; campaigns without trigger info are left out. It does not replay pendingCampaigns,
     * which needs a separate processPendingCampaignsIfAny call.
     */
    public final void onMetaSyncCompleted() {
        try {
            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                public final String invoke() {return TriggeredInAppHandler.this.tag + " onMetaSyncCompleted() : ";}
            }, 7, null);
            // Collect all trigger based campaigns and it's conditions
            List<CampaignEntity> triggerBasedCampaign = InAppInstanceCache.INSTANCE.getStateHelper(sdkInstance).getTriggerCampaigns();
            List<TriggerCampaignData> triggerCampaignsData = new ArrayList<>();
            for (CampaignEntity campaign : triggerBasedCampaign) {
                TriggerInfo triggerInfo = campaign.getCampaignMeta().getTriggerInfo();
                if (triggerInfo != null) {
                    // The cached expiry time is multiplied by 1000 before it is handed over; for
                    // example, 90 becomes 90000.
                    triggerCampaignsData.add(new TriggerCampaignData(campaign.getCampaignMeta().getCampaignId(), triggerInfo.getCondition(), campaign.getCampaignMeta().getExpiryTime() * 1000));
                }
            }
            // The list is passed even when empty, which happens when no cached campaign has
            // trigger info.
            TriggerEvaluator.INSTANCE.updateTriggerCampaigns(context, sdkInstance, CampaignChannel.IN_APP, triggerCampaignsData);
        } catch (Throwable e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, new Function0<String>() {
                public final String invoke() {return TriggeredInAppHandler.this.tag + " onMetaSyncCompleted() : ";}
            }, 4, null);
        }
    }

    /**
     * Handles the SDK initialisation state. This is called from onAppOpen among others,
     * and processes the initialisation only once.
     * We are adding check for module enabled, this will ensure to do nothing if InApp is disabled.
     */
    public final void onSdkInitialised() {
        // The lock makes the flag check and the flag update one step, so concurrent calls cannot
        // both pass the check.
        synchronized (this.lock) {
            try {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() {return TriggeredInAppHandler.this.tag + " onSdkInitialised() : ";}
                }, 7, null);
                if (sdkInitialised) {
                    Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                        public final String invoke() {return TriggeredInAppHandler.this.tag + " onSdkInitialised() : SDK initialisation already processed";}
                    }, 7, null);
                    return;
                }
                // Returning here leaves the flag false, so a later onAppOpen retries once the
                // module is enabled.
                if (!InAppUtils.isModuleEnabled(context, sdkInstance)) {
                    Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                        public final String invoke() {return TriggeredInAppHandler.this.tag + " onSdkInitialised() : module not enabled";}
                    }, 7, null);
                    return;
                }
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() {return TriggeredInAppHandler.this.tag + " onSdkInitialised() : processing SDK initialisation";}
                }, 7, null);
                // Registration comes before initialisation, and the flag is set only after both
                // return, so a throw from either leaves it false and a later call repeats both
                // steps.
                TriggerEvaluator.INSTANCE.registerListener(sdkInstance, CampaignChannel.IN_APP, this);
                TriggerEvaluator.INSTANCE.initialize(context, sdkInstance, CampaignChannel.IN_APP);
                sdkInitialised = true;
            } catch (Throwable e) {
                Logger.log$default(sdkInstance.logger, 1, e, null, new Function0<String>() {
                    public final String invoke() {return TriggeredInAppHandler.this.tag + " onSdkInitialised() : ";}
                }, 4, null);
            }
        }
    }

    /**
     * Replays queued campaigns through onCampaignEvaluationSuccess, which re-runs every gate. A
     * backgrounded app therefore gets failure stats for them. The queue is cleared afterwards.
     */
    public final void processPendingCampaignsIfAny() {
        Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
            public final String invoke() { return TriggeredInAppHandler.this.tag + " processPendingCampaignsIfAny() : "; }
        }, 7, null);
        try {
            // An empty queue skips the replay entirely, so none of the checks in
            // onCampaignEvaluationSuccess run.
            if (!pendingCampaigns.isEmpty()) {
                Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                        public final String invoke() { return TriggeredInAppHandler.this.tag + " processPendingCampaignsIfAny() : will process all pending campaign"; }
                    }, 7, null);
                onCampaignEvaluationSuccess(this.pendingCampaigns);
                pendingCampaigns.clear();
            }
        } catch (Throwable e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, new Function0<String>() {
                public final String invoke() { return TriggeredInAppHandler.this.tag + " processPendingCampaignsIfAny() : "; }
            }, 4, null);
        }
    }

    /**
     * Only hands the event to the controller for evaluation; nothing is shown here. Display
     * happens in onCampaignEvaluationSuccess when the controller reports eligible campaigns.
     */
    public final void showTriggeredInAppIfPossible(final TriggerEvent event) {
        // A null event throws here, before the try, so it is not swallowed by the catch below.
        Intrinsics.checkNotNullParameter(event, "event");
        try {
            Logger.log$default(sdkInstance.logger, 0, null, null, new Function0<String>() {
                    public final String invoke() { return TriggeredInAppHandler.this.tag + " showTriggeredInAppIfPossible() : " + event; }
                }, 7, null);
            // Only the IN_APP channel is evaluated; failures past the null check are logged and
            // not rethrown.
            TriggerEvaluator.INSTANCE.evaluateEvent(context, sdkInstance, CampaignChannel.IN_APP, event);
        } catch (Throwable e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, new Function0<String>() {
                public final String invoke() { return TriggeredInAppHandler.this.tag + " showTriggeredInAppIfPossible() : "; }
            }, 4, null);
        }
    }
}
