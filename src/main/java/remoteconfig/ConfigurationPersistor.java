/*
 * loadConfig reads the stored remote-config JSON through the core repository and builds a
 * RemoteConfig from it. When nothing is stored it returns the defaults whole; otherwise each
 * missing field falls back on its own. For example, a stored {"appEnabled":false} gives a disabled
 * app with in-app still on and a sync interval of 3600000.
 */
package remoteconfig;

import android.content.Context;

import model.SdkInstance;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.InstanceComponentCache;

/**
 * Reads the remote config last synced from the back end, as the core repository keeps it; the
 * defaults stand for anything missing.
 */
public final class ConfigurationPersistor {

    public RemoteConfig loadConfig(Context context, SdkInstance sdkInstance) throws JSONException {
        String stored = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).getStoredRemoteConfig();
        RemoteConfig defaults = RemoteConfigDefaults.getDefaultConfig();
        if (stored == null) {
            return defaults;
        }
        // A malformed stored string throws JSONException to the caller instead of falling back to
        // defaults.
        JSONObject json = new JSONObject(stored);
        // With no log section the default log config is used. A present section with missing keys
        // falls back to level 0 and disabled, not to the defaults object.
        JSONObject log = json.optJSONObject("log");
        return new RemoteConfig(
                json.optBoolean("appEnabled", defaults.isAppEnabled()),
                new ModuleStatus(json.optBoolean("inAppEnabled", defaults.getModuleStatus().isInAppEnabled())),
                section(json, "dataTracking"),
                section(json, "analytics"),
                section(json, "push"),
                log == null ? defaults.getLogConfig() : new RemoteLogConfig(log.optInt("level", 0), log.optBoolean("enabled", false)),
                section(json, "rtt"),
                section(json, "inApp"),
                section(json, "security"),
                json.optLong("syncInterval", defaults.getSyncInterval()));
    }

    private static JSONObject section(JSONObject json, String name) {
        JSONObject section = json.optJSONObject(name);
        return section == null ? new JSONObject() : section;
    }
}
