/*
 * Bundles one instance's identity, init config and current remote config. The constructor builds
 * the instance's own logger from the init config's log config, and its own task executor keyed by
 * the instance id. The remote config is the only field that changes after construction:
 * updateRemoteConfig swaps the whole object, and getters return whichever object is current.
 */
package model;

import core.logger.Logger;
import core.logger.SdkLogAdapter;

import remoteconfig.RemoteConfig;

import sdk.core.TaskExecutor;
import sdk.core2.InitConfig;

/**
 * One initialised SDK: its identity, init config, current remote config, logger and task handler.
 */
public final class SdkInstance {
    public final Logger logger;

    private final InstanceMeta instanceMeta;
    private final InitConfig initConfig;
    /**
     * Volatile, so a config swapped by updateRemoteConfig on one thread is seen by readers on
     * other threads without locking; a reader gets either the old object or the new one.
     */
    private volatile RemoteConfig remoteConfig;
    private final TaskExecutor taskHandler;

    public SdkInstance(InstanceMeta instanceMeta, InitConfig initConfig, RemoteConfig remoteConfig) {
        this.instanceMeta = instanceMeta;
        this.initConfig = initConfig;
        this.remoteConfig = remoteConfig;
        // Logger and executor are created once here, so every SdkInstance owns separate ones.
        this.logger = new Logger(new SdkLogAdapter(initConfig.getLogConfig()));
        this.taskHandler = new TaskExecutor(instanceMeta.getInstanceId());
    }

    public InstanceMeta getInstanceMeta() {
        return instanceMeta;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Replaces the object whole; nothing is merged with the previous config.
     */
    public void updateRemoteConfig(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public TaskExecutor getTaskHandler() {
        return taskHandler;
    }

    @Override
    public String toString() {
        return "SdkInstance(instanceId=" + instanceMeta.getInstanceId() + ", remoteConfig=" + remoteConfig + ")";
    }
}
