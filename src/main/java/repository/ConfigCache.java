/*
 * Holds one instance's app config and initialisation state, each created once with the cache and
 * never replaced.
 */
package repository;

import model.AppConfig;

/**
 * Per-instance cache of the app config and the initialisation state.
 */
public final class ConfigCache {

    private final AppConfig appConfig = new AppConfig();

    private final InitialisationState initialisationState = new InitialisationState();

    public ConfigCache() {
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    public final InitialisationState getInitialisationState() {
        return initialisationState;
    }
}
