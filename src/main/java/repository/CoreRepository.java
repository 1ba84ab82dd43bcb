/*
 * Gives the core one place to read and write its persisted state. Settings, identity and sync
 * times live in preferences under fixed keys. Events and attributes become data points in the
 * local store. syncData later groups those data points into batches and sends each batch through
 * the remote repository. Config sync and log upload also go through the remote repository. Most
 * reads return defaults when nothing is stored. Write failures are logged rather than thrown,
 * except in syncConfig and in the methods that declare JSONException.
 */
package repository;

import core.logger.Logger;

import entity.BatchEntity;
import entity.DataPoint;
import entity.InboxEntity;

import environment.SdkEnvironment;

import java.util.List;
import java.util.UUID;

import local.LocalRepository;

import logmodels.RemoteLog;

import model.AccountMeta;
import model.Attribute;
import model.DeviceAttribute;
import model.SdkInstance;
import model.SdkStatus;
import model.TokenType;
import model.UserDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceStorage;

import remote.RemoteRepository;

import utils.TimeUtils;

/**
 * The core's data facade over the local store (preferences and SQLite) and the back end.
 */
public final class CoreRepository {
    /**
     * Preference keys. Push tokens are stored under KEY_PUSH_TOKEN_PREFIX plus the caller's key,
     * so one prefix serves every token type.
     */
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static final String KEY_DEBUGGER_LOG_CONFIG = "debugger_log_config";
    private static final String KEY_DEBUG_LOG_ENABLED = "debug_log_enabled";
    private static final String KEY_ENVIRONMENT = "sdk_environment";
    private static final String KEY_DATA_TRACKING_OPT_OUT = "data_tracking_opt_out";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_APP_LAUNCHED = "app_launched";
    private static final String KEY_PUSH_TOKEN_PREFIX = "push_token_";
    private static final String KEY_SDK_STATUS = "sdk_status";
    private static final String KEY_DEVICE_REGISTERED = "device_registered";
    private static final String KEY_LAST_CONFIG_SYNC_TIME = "last_config_sync_time";
    private static final String KEY_LAST_EVENT_SYNC_TIME = "last_event_sync_time";
    private static final String KEY_REMOTE_CONFIG = "remote_config";
    /**
     * Upper bound on data points per batch. For example, 250 pending points become batches of 100,
     * 100 and 50.
     */
    private static final int BATCH_SIZE = 100;

    private final String tag = "Core_CoreRepository";

    private final RemoteRepository remoteRepository;

    private final LocalRepository localRepository;

    private final SdkInstance sdkInstance;

    private final PreferenceStorage preferences;

    public CoreRepository(RemoteRepository remoteRepository, LocalRepository localRepository, SdkInstance sdkInstance) {
        this.remoteRepository = remoteRepository;
        this.localRepository = localRepository;
        this.sdkInstance = sdkInstance;
        // The preference store is taken once at construction and reused for every read and write.
        this.preferences = localRepository.getPreferences();
    }

    /*
     * Identity
     */
    public final synchronized String getDeviceId() {
        // Creates a random UUID on first use and persists it. Every later call returns the same id
        // until clearDeviceIdentifiers removes it. Synchronized so two first calls cannot each
        // create and store a different id.
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public final String getUniqueId() {
        return preferences.getString(KEY_UNIQUE_ID, null);
    }

    public final void storeUniqueId(String uniqueId) {
        preferences.putString(KEY_UNIQUE_ID, uniqueId);
    }

    public final AccountMeta getAccountMeta() {
        // Built anew on every call from the instance id; nothing is cached.
        return new AccountMeta(sdkInstance.getInstanceMeta().getInstanceId());
    }

    public final UserDetails getUserDetails() throws JSONException {
        // May create and persist the device id as a side effect. The session id is null and the
        // launched flag false when none is stored.
        return new UserDetails(getUniqueId(), getDeviceId(), preferences.getString(KEY_SESSION_ID, null),
                preferences.getBoolean(KEY_APP_LAUNCHED, false), isDataTrackingOptedOut());
    }

    /*
     * SDK state
     */
    public final SdkStatus getSdkStatus() throws JSONException {
        // When no status is stored, the SDK counts as enabled. Otherwise the stored form is
        // {"isEnabled":true|false}, and text without that key throws JSONException.
        String stored = preferences.getString(KEY_SDK_STATUS, null);
        if (stored == null) {
            return new SdkStatus(true);
        }
        return new SdkStatus(new JSONObject(stored).getBoolean("isEnabled"));
    }

    public final void storeSdkStatus(SdkStatus sdkStatus) {
        try {
            preferences.putString(KEY_SDK_STATUS, new JSONObject().put("isEnabled", sdkStatus.isEnabled()).toString());
        } catch (JSONException e) {
            // A serialising failure is only logged, and the previous stored status stays.
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " storeSdkStatus() : ", 4, null);
        }
    }

    public final void clearSdkStatus() {
        preferences.remove(KEY_SDK_STATUS);
    }

    public final JSONObject buildSdkStateJson(SdkStatus sdkStatus, AccountMeta accountMeta, SdkInstance sdkInstance) throws JSONException {
        // Uses the sdkInstance passed in, not the field. The SDK counts as enabled only when both
        // the stored status and the remote config's app flag are true.
        return new JSONObject()
                .put("appId", accountMeta.getAppId())
                .put("isSdkEnabled", sdkStatus.isEnabled() && sdkInstance.getRemoteConfig().isAppEnabled())
                .put("uniqueId", getUniqueId() == null ? JSONObject.NULL : getUniqueId())
                .put("deviceId", getDeviceId());
    }

    /*
     * Debugger and log settings
     */
    public final logmodels.DebuggerLogConfig getDebuggerLogConfig() throws JSONException {
        String stored = preferences.getString(KEY_DEBUGGER_LOG_CONFIG, null);
        if (stored == null) {
            // Default used when nothing has been stored.
            return new logmodels.DebuggerLogConfig(0, false, -1L);
        }
        JSONObject json = new JSONObject(stored);
        // All three keys must be present; a missing one throws JSONException to the caller.
        return new logmodels.DebuggerLogConfig(json.getInt("logLevel"), json.getBoolean("isEnabled"), json.getLong("expiryTime"));
    }

    public final void storeDebuggerLogConfig(logmodels.DebuggerLogConfig debuggerLogConfig) {
        try {
            preferences.putString(KEY_DEBUGGER_LOG_CONFIG, new JSONObject()
                    .put("logLevel", debuggerLogConfig.getLogLevel())
                    .put("isEnabled", debuggerLogConfig.isLoggingEnabled())
                    .put("expiryTime", debuggerLogConfig.getExpiryTime())
                    .toString());
        } catch (JSONException e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " storeDebuggerLogConfig() : ", 4, null);
        }
    }

    public final void clearDebuggerLogConfig() {
        preferences.remove(KEY_DEBUGGER_LOG_CONFIG);
    }

    public final boolean isDebugLogEnabled() {
        return preferences.getBoolean(KEY_DEBUG_LOG_ENABLED, false);
    }

    public final void sendLogs(List logs) {
        try {
            JSONArray array = new JSONArray();
            for (Object log : logs) {
                // Each element is cast to RemoteLog. A non-RemoteLog element throws
                // ClassCastException, which the catch below logs, and then none of the logs are
                // sent.
                array.put(((RemoteLog) log).toJson());
            }
            // Sent as {"logs":[...]}. Any build or send failure is logged and the logs are
            // dropped, not retried.
            remoteRepository.sendLogs(new JSONObject().put("logs", array));
        } catch (Exception e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " sendLogs() : ", 4, null);
        }
    }

    /*
     * Environment
     */
    public final SdkEnvironment getSavedEnvironment() {
        String stored = preferences.getString(KEY_ENVIRONMENT, null);
        // Returns null when nothing is saved. valueOf throws IllegalArgumentException if the
        // stored text is not a constant name.
        return stored == null ? null : SdkEnvironment.valueOf(stored);
    }

    public final void saveEnvironment(SdkEnvironment environment) {
        preferences.putString(KEY_ENVIRONMENT, environment.name());
    }

    /*
     * Stored settings
     */
    public final void storeDataTrackingOptOut(boolean isOptedOut) {
        preferences.putBoolean(KEY_DATA_TRACKING_OPT_OUT, isOptedOut);
    }

    public final boolean isDataTrackingOptedOut() {
        return preferences.getBoolean(KEY_DATA_TRACKING_OPT_OUT, false);
    }

    public final void storeSessionId(String sessionId) {
        preferences.putString(KEY_SESSION_ID, sessionId);
    }

    public final void storeAppLaunched(boolean isAppLaunched) {
        preferences.putBoolean(KEY_APP_LAUNCHED, isAppLaunched);
    }

    public final void clearUserSession() {
        // After this, getUserDetails sees a null session id and a false launched flag, and new
        // data points carry no sessionId.
        preferences.remove(KEY_SESSION_ID);
        preferences.remove(KEY_APP_LAUNCHED);
    }

    public final void storePushToken(String key, String token) {
        preferences.putString(KEY_PUSH_TOKEN_PREFIX + key, token);
    }

    public final String getPushToken(String key) {
        return preferences.getString(KEY_PUSH_TOKEN_PREFIX + key, null);
    }

    public final void clearPushTokens() {
        // Removes only keys built from TokenType names. A token stored under any other key stays.
        for (TokenType tokenType : TokenType.values()) {
            preferences.remove(KEY_PUSH_TOKEN_PREFIX + tokenType.name());
        }
    }

    public final void clearDeviceIdentifiers() {
        preferences.remove(KEY_DEVICE_ID);
    }

    public final void clearUserIdentity() {
        preferences.remove(KEY_UNIQUE_ID);
    }

    public final void storeDeviceRegistrationState(boolean isRegistered) {
        preferences.putBoolean(KEY_DEVICE_REGISTERED, isRegistered);
    }

    public final void storeLastConfigSyncTime(long time) {
        preferences.putLong(KEY_LAST_CONFIG_SYNC_TIME, time);
    }

    public final long getLastConfigSyncTime() {
        // 0 means never synced, so an interval check against the current time always finds a sync
        // due.
        return preferences.getLong(KEY_LAST_CONFIG_SYNC_TIME, 0L);
    }

    public final void storeLastEventSyncTime(long time) {
        preferences.putLong(KEY_LAST_EVENT_SYNC_TIME, time);
    }

    public final void storeRemoteConfig(String config) {
        preferences.putString(KEY_REMOTE_CONFIG, config);
    }

    public final String getStoredRemoteConfig() {
        return preferences.getString(KEY_REMOTE_CONFIG, null);
    }

    /*
     * Rows
     */
    public final DeviceAttribute getDeviceAttributeByName(String name) {
        return localRepository.getDeviceAttributeByName(name);
    }

    public final void storeDeviceAttribute(DeviceAttribute attribute) {
        localRepository.storeDeviceAttribute(attribute);
    }

    public final void clearAttributeCache() {
        localRepository.clearAttributes();
    }

    public final long insertInboxEntity(InboxEntity inboxEntity) {
        return localRepository.addInboxEntity(inboxEntity);
    }

    public final void clearInbox() {
        localRepository.clearInbox();
    }

    /**
     * Stores an event as a data point, unless data tracking is opted out. Returns whether it was
     * stored.
     */
    public final boolean addEvent(String eventName, JSONObject attributes) {
        // Checked before the payload is built, so nothing is written while opted out and the
        // caller gets false.
        if (isDataTrackingOptedOut()) {
            Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " addEvent() : data tracking is opted out, " + eventName + " not stored", 7, null);
            return false;
        }
        try {
            // Produces a row such as
            // {"event":"purchase","attributes":{...},"time":...,"sessionId":...} once addDataPoint
            // adds its fields.
            addDataPoint(new JSONObject()
                    .put("event", eventName)
                    .put("attributes", attributes));
            return true;
        } catch (JSONException e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " addEvent() : ", 4, null);
            return false;
        }
    }

    /**
     * Stores a tracked attribute as a data point, sent with the next sync as the events are.
     */
    public final void addAttribute(Attribute attribute) throws JSONException {
        // Unlike addEvent, this method does not check the opt-out; the caller has to, as
        // DataHandler.trackAttribute does.
        addDataPoint(new JSONObject()
                .put("attribute", attribute.getName())
                .put("value", attribute.getValue()));
    }

    private void addDataPoint(JSONObject details) throws JSONException {
        // The same timestamp goes into the payload and into the row.
        long time = TimeUtils.currentMillis();
        details.put("time", time);
        String sessionId = preferences.getString(KEY_SESSION_ID, null);
        // sessionId is added only while a session is stored.
        if (sessionId != null) {
            details.put("sessionId", sessionId);
        }
        localRepository.addDataPoint(new DataPoint(-1L, time, details.toString()));
    }

    public final void clearDataPoints() {
        localRepository.clearDataPoints();
    }

    public final void clearPendingBatches() {
        localRepository.clearBatches();
    }

    /*
     * Sync
     */
    public final void flushQueue() {
        // Only posts the work to the task handler and returns at once; syncData runs there later.
        sdkInstance.getTaskHandler().execute(this::syncData);
    }

    /**
     * Moves pending data points into batches, then sends each batch to the back end and drops it
     * once sent. A failed send keeps the batch, with its retry count and reason updated, for the
     * next sync.
     */
    public final synchronized void syncData() {
        try {
            // Synchronized, so a scheduled flush and an immediate sync from trackAttribute cannot
            // batch or send the same rows at once.
            Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " syncData() : ", 7, null);
            // Loops until no data points are pending, so it ends only because moveToBatch takes
            // the moved points out of what getDataPoints returns.
            for (List<DataPoint> dataPoints = localRepository.getDataPoints(BATCH_SIZE); !dataPoints.isEmpty(); dataPoints = localRepository.getDataPoints(BATCH_SIZE)) {
                localRepository.moveToBatch(new BatchEntity(-1L, buildBatch(dataPoints), 0, null), dataPoints);
            }
            // Sends the batches in the order getBatches returns them, including batches left from
            // earlier failed syncs.
            for (BatchEntity batch : localRepository.getBatches()) {
                try {
                    remoteRepository.sendReport(batch.getBatchData());
                } catch (Exception e) {
                    Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " syncData() : batch not sent, kept for the next sync", 4, null);
                    // Appends this failure's text to the batch's list of earlier reasons.
                    JSONArray reasons = new JSONArray(batch.getRetryReason()).put(String.valueOf(e));
                    localRepository.updateBatch(new BatchEntity(batch.getId(), batch.getBatchData(), batch.getRetryCount() + 1, reasons.toString()));
                    // Stops at the first failed batch, so later batches wait for the next sync and
                    // the last event sync time is not updated.
                    return;
                }
                // A batch is deleted only after its send returned without an exception.
                localRepository.deleteBatch(batch.getId());
            }
            // Reached only when every batch was sent, or when no batch was pending.
            storeLastEventSyncTime(TimeUtils.currentMillis());
        } catch (Exception e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> tag + " syncData() : ", 4, null);
        }
    }

    private JSONObject buildBatch(List<DataPoint> dataPoints) throws JSONException {
        JSONArray points = new JSONArray();
        for (DataPoint dataPoint : dataPoints) {
            // Each stored details string is parsed back into an object, so the batch holds nested
            // JSON, not strings.
            points.put(new JSONObject(dataPoint.getDetails()));
        }
        // Builds {"appId":...,"deviceId":...,"uniqueId":...|null,"dataPoints":[...]}. getDeviceId
        // may create the device id here.
        return new JSONObject()
                .put("appId", sdkInstance.getInstanceMeta().getInstanceId())
                .put("deviceId", getDeviceId())
                .put("uniqueId", getUniqueId() == null ? JSONObject.NULL : getUniqueId())
                .put("dataPoints", points);
    }

    /**
     * Fetches the remote config and stores its text and the sync time. Failures propagate to the
     * caller.
     */
    public final void syncConfig() throws Exception {
        // The config is stored before the sync time. If the fetch throws, neither is written, so
        // the next interval check still finds a sync due.
        storeRemoteConfig(remoteRepository.fetchConfig().toString());
        storeLastConfigSyncTime(TimeUtils.currentMillis());
    }
}
