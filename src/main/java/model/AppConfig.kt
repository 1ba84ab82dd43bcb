package model

/**
 * The app-level config held by repository.ConfigCache.
 */
class AppConfig
