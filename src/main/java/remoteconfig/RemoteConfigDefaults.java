/*
 * Static factory for the config an instance uses before any sync, and for each field
 * ConfigurationPersistor finds missing.
 */
package remoteconfig;

import org.json.JSONObject;

/**
 * The remote config an instance starts with before any config is synced.
 */
public final class RemoteConfigDefaults {
    /**
     * 60 * 60 * 1000 = 3600000.
     */
    public static final long DEFAULT_SYNC_INTERVAL = 60 * 60 * 1000L;

    private RemoteConfigDefaults() {
    }

    /**
     * Each call builds a new object with fresh empty JSON sections, so no two callers share one.
     */
    public static RemoteConfig getDefaultConfig() {
        return new RemoteConfig(true, new ModuleStatus(true), new JSONObject(), new JSONObject(), new JSONObject(),
                new RemoteLogConfig(0, false), new JSONObject(), new JSONObject(), new JSONObject(), DEFAULT_SYNC_INTERVAL);
    }
}
