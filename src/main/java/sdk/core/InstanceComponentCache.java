/*
 * Holds one of each core component per SDK instance id, created lazily the first time a getter
 * asks and then returned to every later caller. Every getter does a lock-free read from a
 * ConcurrentHashMap, then on a miss reads again under that map's lock before constructing, so two
 * threads racing on one id get one object. Lookups are keyed by instance id only, so the context
 * and SdkInstance from the first call are what the component keeps. Nothing in this class removes
 * entries, so components stay for the life of the process.
 */
package sdk.core;

import analytics.AnalyticsController;

import android.content.Context;

import batch.BatchController;

import core.logger.RemoteLogBatcher;

import device.DeviceController;

import kotlin.jvm.internal.Intrinsics;

import com.moengage.inapp.internal.InAppController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listeners.ListenerManager;

import local.LocalRepository;

import model.SdkInstance;

import notification.NotificationController;

import remote.ApiManager;
import remote.RemoteRepository;

import repository.ConfigCache;
import repository.CoreRepository;

import storage.StorageProvider;
import storage.StoreController;

import utils.CoreUtils;
import utils.DeviceInfoUtils;

public final class InstanceComponentCache {
    /**
     * Single shared cache; all maps are static, so this object carries no state of its own.
     */
    public static final InstanceComponentCache INSTANCE;
    /**
     * Each map has its own lock object, so building one kind of component does not block lookups
     * of another kind. remoteLogBatcherCache and analyticsCache lock on the map itself instead.
     */
    private static final Map controllerCache;
    private static final Object controllerCacheLock;
    private static final Map handlerCache;
    private static final Object handlerCacheLock;
    private static final Map storageCache;
    private static final Object storageCacheLock;
    private static final Map coreRepositoryCache;
    private static final Object coreRepositoryCacheLock;
    private static final Map configCache;
    private static final Object configCacheLock;
    private static final Map inAppCache;
    private static final Object inAppCacheLock;
    private static final Map deviceCache;
    private static final Object deviceCacheLock;
    private static final Map notificationCache;
    private static final Object notificationCacheLock;
    private static final Map deviceIdHandlerCache;
    private static final Object deviceIdHandlerCacheLock;
    private static final Map batchCache;
    private static final Object batchCacheLock;
    private static Map remoteLogBatcherCache;
    private static Map analyticsCache;

    static {
        // INSTANCE is set before the maps, but no getter can run until this static block finishes,
        // so the order does not matter to callers.
        INSTANCE = new InstanceComponentCache();
        controllerCache = new ConcurrentHashMap();
        controllerCacheLock = new Object();
        handlerCache = new ConcurrentHashMap();
        handlerCacheLock = new Object();
        storageCache = new ConcurrentHashMap();
        storageCacheLock = new Object();
        coreRepositoryCache = new ConcurrentHashMap();
        coreRepositoryCacheLock = new Object();
        configCache = new ConcurrentHashMap();
        configCacheLock = new Object();
        inAppCache = new ConcurrentHashMap();
        inAppCacheLock = new Object();
        deviceCache = new ConcurrentHashMap();
        deviceCacheLock = new Object();
        notificationCache = new ConcurrentHashMap();
        notificationCacheLock = new Object();
        deviceIdHandlerCache = new ConcurrentHashMap();
        deviceIdHandlerCacheLock = new Object();
        batchCache = new ConcurrentHashMap();
        batchCacheLock = new Object();
        remoteLogBatcherCache = new ConcurrentHashMap();
        analyticsCache = new ConcurrentHashMap();
    }

    private InstanceComponentCache() {
    }

    /**
     * Used by registerListener both for the caller's own manager and for every other instance's,
     * so it may create managers for instances that had none.
     */
    public final ListenerManager getListenerManager(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = handlerCache;
        // Fast path: a hit returns without locking. A null here only means not yet created, since
        // ConcurrentHashMap never holds null values.
        ListenerManager handler = (ListenerManager) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (handler == null) {
            synchronized (handlerCacheLock) {
                // Re-read under the lock, since another thread may have created the manager
                // between the first read and taking the lock.
                handler = (ListenerManager) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (handler == null) {
                    // Built with the context as passed, not the application context.
                    handler = new ListenerManager(context, sdkInstance);
                }
                // The put runs on both branches, so an existing entry is written back as the same
                // object.
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), handler);
            }
        }
        return handler;
    }

    public final AnalyticsController getAnalyticsController(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = analyticsCache;
        AnalyticsController controller = (AnalyticsController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            // Locks the map object itself; getRemoteLogBatcher does the same on its own map, so
            // the two never contend.
            synchronized (map) {
                controller = (AnalyticsController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Construction happens while the lock is held, so a slow constructor delays
                    // every caller needing an analytics controller, for any id.
                    controller = new AnalyticsController(context, sdkInstance);
                    // Unlike most other getters, this put runs only when a new controller was just
                    // made.
                    map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
                }
            }
        }
        return controller;
    }

    public final DeviceController getDeviceController(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = deviceCache;
        DeviceController controller = (DeviceController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (deviceCacheLock) {
                controller = (DeviceController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // The application context is resolved only when a controller is built, so a
                    // cached controller never sees a later caller's context.
                    controller = new DeviceController(CoreUtils.getApplicationContext(context), sdkInstance);
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final ConfigCache getConfigCache(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = configCache;
        ConfigCache controller = (ConfigCache) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (configCacheLock) {
                controller = (ConfigCache) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Returned through CoreInternalHelper.getAppConfig, so every caller of that
                    // method for one id reads the same ConfigCache.
                    controller = new ConfigCache();
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    /**
     * As with getConfigCache, the instance only supplies the key.
     */
    public final StoreController getStoreController(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = storageCache;
        StoreController controller = (StoreController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (storageCacheLock) {
                controller = (StoreController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Built with no arguments, so two instances share a StoreController only when
                    // they share an id.
                    controller = new StoreController();
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final CoreController getCoreController(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = controllerCache;
        CoreController controller = (CoreController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (controllerCacheLock) {
                controller = (CoreController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // CoreController takes only the instance, so callers such as trackEvent can
                    // reach it without a context.
                    controller = new CoreController(sdkInstance);
                }
                // Every put happens under its map's lock, and ConcurrentHashMap publishes the
                // finished object, so fast-path readers see either no entry or a fully built one.
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final DeviceIdHandler getDeviceIdHandler(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = deviceIdHandlerCache;
        DeviceIdHandler deviceIdHandler = (DeviceIdHandler) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (deviceIdHandler == null) {
            synchronized (deviceIdHandlerCacheLock) {
                deviceIdHandler = (DeviceIdHandler) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (deviceIdHandler == null) {
                    // Only builds the handler; nothing here calls start(), so the device id is not
                    // fetched until some caller does.
                    deviceIdHandler = new DeviceIdHandler(CoreUtils.getApplicationContext(context), sdkInstance);
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), deviceIdHandler);
            }
        }
        return deviceIdHandler;
    }

    public final RemoteLogBatcher getRemoteLogBatcher(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = remoteLogBatcherCache;
        RemoteLogBatcher controller = (RemoteLogBatcher) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (map) {
                controller = (RemoteLogBatcher) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Like the listener and analytics getters, this passes the context as given
                    // rather than the application context.
                    controller = new RemoteLogBatcher(context, sdkInstance);
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final InAppController getInAppController(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = inAppCache;
        InAppController controller = (InAppController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (inAppCacheLock) {
                controller = (InAppController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // The in-app controller gets no context; it is keyed by the instance and built
                    // from it alone.
                    controller = new InAppController(sdkInstance);
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final CoreRepository getCoreRepository(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        // Resolved on every call, even when the repository is already cached and the value goes
        // unused.
        Context applicationContext = CoreUtils.getApplicationContext(context);
        Map map = coreRepositoryCache;
        CoreRepository controller = (CoreRepository) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (coreRepositoryCacheLock) {
                controller = (CoreRepository) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Pairs a remote side, an ApiManager holding a device-info snapshot taken now,
                    // with a local side over this instance's preference storage, both on the
                    // application context. That snapshot is not refreshed while the repository
                    // stays cached.
                    controller = new CoreRepository(new RemoteRepository(new ApiManager(sdkInstance, DeviceInfoUtils.getDeviceInfo(applicationContext, sdkInstance))), new LocalRepository(applicationContext, StorageProvider.INSTANCE.getPreferenceStorage(applicationContext, sdkInstance), sdkInstance), sdkInstance);
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        // CoreInternalHelper and DeviceIdHandler both get their repository from this getter, so
        // they share one repository per id.
        return controller;
    }

    public final BatchController getBatchController(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = batchCache;
        BatchController controller = (BatchController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (batchCacheLock) {
                controller = (BatchController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Built from the instance alone, like the core and in-app controllers.
                    controller = new BatchController(sdkInstance);
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final NotificationController getNotificationController(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        Map map = notificationCache;
        NotificationController controller = (NotificationController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (notificationCacheLock) {
                controller = (NotificationController) map.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Application context again, as for the device controller and id handler, so a
                    // cached controller does not keep the caller's own context.
                    controller = new NotificationController(CoreUtils.getApplicationContext(context), sdkInstance);
                }
                map.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }
}
