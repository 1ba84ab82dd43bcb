package inapp

/**
 * The point of the app from which in-apps are triggered (type only: no caller names one).
 */
enum class TriggerPoint
