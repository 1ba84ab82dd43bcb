package model

/**
 * The stored SDK state; storage and network calls are allowed while it is enabled.
 */
class SdkStatus(val isEnabled: Boolean)
