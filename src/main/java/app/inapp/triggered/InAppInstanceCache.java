/*
 * Keeps one lazily created object per SDK instance id for each in-app component: controllers,
 * campaign state repositories, in-app repositories, test event trackers, triggered handlers and
 * storage mappers. Every getter first reads its static ConcurrentHashMap without a lock, and only
 * on a miss takes a lock, reads again and builds the object, so concurrent first calls through a
 * getter for one id share a single object. Keys come from
 * sdkInstance.getInstanceMeta().getInstanceId(), so two SdkInstance objects with the same id
 * receive the same cached objects. No setup order is needed; each getter creates what it returns
 * on first use.
 */
package app.inapp.triggered;

import model.SdkInstance;

import android.content.Context;

import sdk.core.CoreInternalHelper;

import com.moengage.inapp.internal.InAppController;

import utils.SdkUtils;

import repository.CampaignRepository;
import repository.InAppRepository;

import local.LocalRepository;

import remote.ApiManager;
import remote.RemoteRepository;

import checks.Checks;

import inapp.test.TestInAppEventProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache class used to hold the instance of managers/modules for each sdk.
 * It also provide access to methods to create the managers, if not already created.
 */
public final class InAppInstanceCache {

    /**
     * Single shared access point; all cached maps are static, so every reference to this class
     * sees the same entries.
     */
    public static final InAppInstanceCache INSTANCE = new InAppInstanceCache();

    private InAppInstanceCache() {

    }

    /**
     * Holds the controllers built by getInAppController, keyed by instance id, and is handed out
     * as the live map by getInAppHandlers.
     */
    private static final Map inAppHandlers = new ConcurrentHashMap();

    /**
     * Holds the controllers built by getController; it is separate from inAppHandlers, so
     * getController and getInAppController can return two different InAppController objects for
     * the same id.
     */
    private static final Map inAppControllers = new ConcurrentHashMap();

    private static final Map repositories = new ConcurrentHashMap();

    private static final Map stateHelpers = new ConcurrentHashMap();

    private static final Map providers = new ConcurrentHashMap();

    private static final Map trackers = new ConcurrentHashMap();

    private static Map storageMappers = new ConcurrentHashMap();

    public final StorageMapper getStorageMapper(SdkInstance sdkInstance) {
        Checks.checkParameterNotNull(sdkInstance, "sdkInstance");

        Map map = storageMappers;

        StorageMapper storageMapper;

        // check if exist
        storageMapper = (StorageMapper) map.get(sdkInstance.getInstanceMeta().getInstanceId());

        // if null, then add
        if(storageMapper == null) {

            // synchronize
            synchronized (map) {

                // check again
                storageMapper = (StorageMapper) map.get(sdkInstance.getInstanceMeta().getInstanceId());

                // if still null then create
                if(storageMapper == null) {
                    // The mapper keeps the SdkInstance of the first caller for that id; later
                    // calls with another SdkInstance object carrying the same id get this same
                    // mapper back.
                    storageMapper = new StorageMapper(sdkInstance);
                }

                // Runs on every locked pass, including when the recheck found an entry, in which
                // case the same object is stored again under the same key.
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), storageMapper);
            }
        }
        return storageMapper;
    }

    /**
     * Returns in-app manager for the given sdk instance
     * @param sdkInstance sdk instance
     * @return An instance of [InAppController]
     */
    public final InAppController getInAppController(SdkInstance sdkInstance) {
        Checks.checkParameterNotNull(sdkInstance, "sdkInstance");
        Map map = inAppHandlers;

        InAppController inAppManager = (InAppController) map.get(sdkInstance.getInstanceMeta().getInstanceId());

        if(inAppManager == null) {

            // Locks on this map object; the recheck inside catches a controller that another
            // thread stored while this one waited for the lock.
            synchronized (map) {
                inAppManager = (InAppController) map.get(sdkInstance.getInstanceMeta().getInstanceId());

                if(inAppManager == null) {
                    inAppManager = new InAppController(sdkInstance);
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), inAppManager);
            }
        }
        return inAppManager;
    }

    /**
     * Returns the backing map reference itself, so entries the caller adds or removes change what
     * getStateHelper returns.
     */
    public final Map getStateHelpers() {
        return stateHelpers;
    }

    /**
     * Returns state helper for the given sdk instance
     * @param sdkInstance sdk instance
     * @return An instance of [CampaignRepository]
     */
    public final CampaignRepository getStateHelper(SdkInstance sdkInstance) {
        Checks.checkParameterNotNull(sdkInstance, "sdkInstance");
        Map map = stateHelpers;

        CampaignRepository campaignRepository = (CampaignRepository) map.get(sdkInstance.getInstanceMeta().getInstanceId());

        if(campaignRepository == null) {

            synchronized (map) {
                campaignRepository = (CampaignRepository) map.get(sdkInstance.getInstanceMeta().getInstanceId());

                if(campaignRepository == null) {
                    // A CampaignRepository is built without the SdkInstance; only the map key ties
                    // it to an instance.
                    campaignRepository = new CampaignRepository();
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), campaignRepository);
            }
        }
        return campaignRepository;
    }

    public final Map getInAppHandlers() {
        return inAppHandlers;
    }

    /**
     * Returns InApp repository for the given context and sdk instance
     * @param context application/activity context
     * @param sdkInstance sdk instance
     * @return An instance of [InAppRepository]
     */
    public final InAppRepository getRepository(Context context, SdkInstance sdkInstance) {
        Checks.checkParameterNotNull(context, "context");
        Checks.checkParameterNotNull(sdkInstance, "sdkInstance");
        // The context returned by SdkUtils.getAppContext, not the caller's own, feeds every
        // dependency built below.
        Context appContext = SdkUtils.getAppContext(context);

        Map map = repositories;

        InAppRepository inAppRepository = (InAppRepository) map.get(sdkInstance.getInstanceMeta().getInstanceId());

        if(inAppRepository == null) {
            synchronized (map) {
                inAppRepository = (InAppRepository) map.get(sdkInstance.getInstanceMeta().getInstanceId());

                if(inAppRepository == null) {
                    // Built only on the first call for this id: a local repository over the inbox
                    // storage and a remote repository over an ApiManager with the device info,
                    // both taken from CoreInternalHelper; later calls leave their context argument
                    // unused.
                    inAppRepository = new InAppRepository(
                            new LocalRepository(
                                    appContext,
                                    CoreInternalHelper.instance.getInboxStorage(appContext, sdkInstance),
                                    sdkInstance
                            ),
                            new RemoteRepository(
                                    new ApiManager(
                                            sdkInstance,
                                            CoreInternalHelper.instance.getDeviceInfo(appContext, sdkInstance)
                                    )
                            ),
                            sdkInstance
                    );
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), inAppRepository);
            }
        }
        return inAppRepository;
    }

    /**
     * Returns InAppController/test-manager for the given sdk instance
     * @param sdkInstance sdk instance
     * @return An instance of [InAppController]
     */
    public final InAppController getController(SdkInstance sdkInstance) {
        Checks.checkParameterNotNull(sdkInstance, "sdkInstance");
        Map map = inAppControllers;

        InAppController inAppController = (InAppController) map.get(sdkInstance.getInstanceMeta().getInstanceId());

        if(inAppController == null) {
            // Locks on the class object rather than on the map, so this getter and getTracker
            // contend with each other but not with the getters that lock their own maps.
            synchronized (InAppInstanceCache.class) {
                inAppController = (InAppController) map.get(sdkInstance.getInstanceMeta().getInstanceId());

                if(inAppController == null) {
                    inAppController = new InAppController(sdkInstance);
                }

                map.put(sdkInstance.getInstanceMeta().getInstanceId(), inAppController);
            }
        }
        return inAppController;
    }

    /**
     * Returns Tracker for the given sdk instance
     * @param sdkInstance sdk instance
     * @return An instance of [TestInAppEventProcessor]
     */
    public final TestInAppEventProcessor getTracker(SdkInstance sdkInstance) {
        Checks.checkParameterNotNull(sdkInstance, "sdkInstance");

        Map map = trackers;
        TestInAppEventProcessor instance = (TestInAppEventProcessor) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if(instance == null) {
            synchronized (InAppInstanceCache.class) {
                instance = (TestInAppEventProcessor) map.get(sdkInstance.getInstanceMeta().getInstanceId());

                if(instance == null) {
                    instance = new TestInAppEventProcessor(sdkInstance);
                }

                map.put(sdkInstance.getInstanceMeta().getInstanceId(), instance);
            }
        }
        return instance;
    }

    /**
     * Returns TriggeredInAppProvider for the given sdk instance
     * @param context application/activity context
     * @return An instance of [TriggeredInAppHandler]
     */
    public final TriggeredInAppHandler getProvider(Context context, SdkInstance sdkInstance) {
        Checks.checkParameterNotNull(context, "context");
        Checks.checkParameterNotNull(sdkInstance, "sdkInstance");

        Map map = providers;

        TriggeredInAppHandler provider = (TriggeredInAppHandler) map.get(sdkInstance.getInstanceMeta().getInstanceId());

        if(provider == null) {
            synchronized (map) {
                provider = (TriggeredInAppHandler) map.get(sdkInstance.getInstanceMeta().getInstanceId());

                if(provider == null) {
                    // Receives the caller's context directly, unlike getRepository, so the stored
                    // handler keeps whatever context the first caller for this id passed.
                    provider = new TriggeredInAppHandler(context, sdkInstance);
                }

                map.put(sdkInstance.getInstanceMeta().getInstanceId(), provider);
            }
        }
        return provider;
    }
}
