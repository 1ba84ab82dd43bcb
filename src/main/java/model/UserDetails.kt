/*
 * Snapshot of a user's identity and tracking flags; only deviceId is non-nullable, while uniqueId
 * and sessionId may be null.
 */
package model

class UserDetails(
    val uniqueId: String?,
    val deviceId: String,
    val sessionId: String?,
    val isAppLaunched: Boolean,
    val isDataTrackingOptedOut: Boolean
) {
    override fun toString(): String =
        "UserDetails(uniqueId=$uniqueId, deviceId=$deviceId, sessionId=$sessionId, isAppLaunched=$isAppLaunched, isDataTrackingOptedOut=$isDataTrackingOptedOut)"
}
