/*
 * Immutable snapshot of an instance's remote config. A change means building a new object, through
 * the constructor or copy$default. Only the app flag, module status, log config and sync interval
 * have getters. toString omits the six JSON sections.
 */
package remoteconfig;

import org.json.JSONObject;

/**
 * The config the back end gives an SDK instance. Sections the SDK does not read yet are kept as
 * the JSON they came in.
 */
public final class RemoteConfig {
    private final boolean isAppEnabled;
    private final ModuleStatus moduleStatus;
    /**
     * The JSON sections are stored as the references passed in, without copying.
     */
    private final JSONObject dataTrackingConfig;
    private final JSONObject analyticsConfig;
    private final JSONObject pushConfig;
    private final RemoteLogConfig logConfig;
    private final JSONObject rttConfig;
    private final JSONObject inAppConfig;
    private final JSONObject securityConfig;
    /**
     * Defaults to 60*60*1000 = 3600000 from RemoteConfigDefaults.
     */
    private final long syncInterval;

    public RemoteConfig(boolean isAppEnabled, ModuleStatus moduleStatus, JSONObject dataTrackingConfig, JSONObject analyticsConfig,
                        JSONObject pushConfig, RemoteLogConfig logConfig, JSONObject rttConfig, JSONObject inAppConfig,
                        JSONObject securityConfig, long syncInterval) {
        this.isAppEnabled = isAppEnabled;
        this.moduleStatus = moduleStatus;
        this.dataTrackingConfig = dataTrackingConfig;
        this.analyticsConfig = analyticsConfig;
        this.pushConfig = pushConfig;
        this.logConfig = logConfig;
        this.rttConfig = rttConfig;
        this.inAppConfig = inAppConfig;
        this.securityConfig = securityConfig;
        this.syncInterval = syncInterval;
    }

    /**
     * Default-argument bridge of copy: each set bit of mask, from bit 1 for isAppEnabled to bit
     * 512 for syncInterval, keeps that property of src instead of the argument.
     */
    public static RemoteConfig copy$default(RemoteConfig src, boolean isAppEnabled, ModuleStatus moduleStatus, JSONObject dataTrackingConfig,
                                            JSONObject analyticsConfig, JSONObject pushConfig, RemoteLogConfig logConfig, JSONObject rttConfig,
                                            JSONObject inAppConfig, JSONObject securityConfig, long syncInterval, int mask, Object marker) {
        // Mask 513 (1 | 512) keeps src's isAppEnabled and syncInterval and takes the other eight
        // arguments. Mask 0 uses every argument, and mask 1023 reproduces src. The marker is
        // ignored.
        return new RemoteConfig(
                (mask & 1) != 0 ? src.isAppEnabled : isAppEnabled,
                (mask & 2) != 0 ? src.moduleStatus : moduleStatus,
                (mask & 4) != 0 ? src.dataTrackingConfig : dataTrackingConfig,
                (mask & 8) != 0 ? src.analyticsConfig : analyticsConfig,
                (mask & 16) != 0 ? src.pushConfig : pushConfig,
                (mask & 32) != 0 ? src.logConfig : logConfig,
                (mask & 64) != 0 ? src.rttConfig : rttConfig,
                (mask & 128) != 0 ? src.inAppConfig : inAppConfig,
                (mask & 256) != 0 ? src.securityConfig : securityConfig,
                (mask & 512) != 0 ? src.syncInterval : syncInterval);
    }

    public boolean isAppEnabled() {
        return isAppEnabled;
    }

    public ModuleStatus getModuleStatus() {
        return moduleStatus;
    }

    public RemoteLogConfig getLogConfig() {
        return logConfig;
    }

    public long getSyncInterval() {
        return syncInterval;
    }

    @Override
    public String toString() {
        return "RemoteConfig(isAppEnabled=" + isAppEnabled + ", moduleStatus=" + moduleStatus + ", logConfig=" + logConfig
                + ", syncInterval=" + syncInterval + ")";
    }
}
