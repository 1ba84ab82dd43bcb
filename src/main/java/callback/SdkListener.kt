package callback

/**
 * A listener registered with the SDK for an instance.
 */
interface SdkListener
