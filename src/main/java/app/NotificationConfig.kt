/*
 * Serializable pair of icon resource ids with a compact toString for logs.
 */
package app

import kotlinx.serialization.Serializable

/** Notification config: the small and large icon resource ids. */
@Serializable
class NotificationConfig(val smallIcon: Int, val largeIcon: Int) {
    override fun toString(): String {
        return "(smallIcon=$smallIcon, largeIcon=$largeIcon)"
    }
}
