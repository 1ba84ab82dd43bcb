/*
 * Stand-in for the SDK's public entry object and its Builder, written from MainApplication's and
 * InitialisationHandler's calls: the builder keeps the application and the init config that the
 * app's settings go into.
 */
package com.moengage.core;

import android.app.Application;

import api.DataCenter;

import app.LogConfig;
import app.NotificationConfig;

import sdk.core2.InitConfig;

public final class MoEngage {
    private final Builder builder;

    public MoEngage(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * The builder: the log and notification configs go into the init config it builds.
     */
    public static final class Builder {
        private final Application application;
        private final InitConfig initConfig;

        public Builder(Application application, String appId, DataCenter dataCenter) {
            this.application = application;
            this.initConfig = new InitConfig(appId, dataCenter);
        }

        public Builder setLogConfig(LogConfig logConfig) {
            initConfig.setLog(logConfig);
            return this;
        }

        public Builder setNotificationConfig(NotificationConfig notificationConfig) {
            initConfig.setNotificationConfig(notificationConfig);
            return this;
        }

        public String getAppId() {
            return initConfig.getAppId();
        }

        public Application getApplication() {
            return application;
        }

        public InitConfig getInitConfig() {
            return initConfig;
        }
    }
}
