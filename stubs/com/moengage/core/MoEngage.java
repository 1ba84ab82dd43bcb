/*
 * Stand-in for the SDK's public entry object and its builder (shrunk name a_2), written from
 * MainApplication's and InitialisationHandler's calls: the builder keeps the application and the
 * init config that the app's settings go into.
 */
package com.moengage.core;

import android.app.Application;

import api.DataCenter;

import app.LogConfig;
import app.m_2;

import sdk.core2.InitConfig;

public final class MoEngage {
    private final a_2 builder;

    public MoEngage(a_2 builder) {
        this.builder = builder;
    }

    public a_2 b() {
        return builder;
    }

    /**
     * The builder: b sets the log config, c the notification config; d is the app id, e the
     * application, f the init config built from these.
     */
    public static final class a_2 {
        private final Application application;
        private final InitConfig initConfig;

        public a_2(Application application, String appId, DataCenter dataCenter) {
            this.application = application;
            this.initConfig = new InitConfig(appId, dataCenter);
        }

        public a_2 b(LogConfig logConfig) {
            initConfig.setLog(logConfig);
            return this;
        }

        public a_2 c(m_2 notificationConfig) {
            initConfig.setNotificationConfig(notificationConfig);
            return this;
        }

        public String d() {
            return initConfig.getAppId();
        }

        public Application e() {
            return application;
        }

        public InitConfig f() {
            return initConfig;
        }
    }
}
