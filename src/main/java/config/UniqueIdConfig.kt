/*
 * Serializable unique-id settings with a compact toString for logs.
 */
package config

import kotlinx.serialization.Serializable

/** Unique ids to store for the test and live environments, when enabled. */
@Serializable
class UniqueIdConfig(val isEnabled: Boolean, val testUniqueId: String, val liveUniqueId: String) {
    companion object {
        /**
         * Lets Java call UniqueIdConfig.createDefault() directly; the default has isEnabled false.
         */
        @JvmStatic
        fun createDefault(): UniqueIdConfig = UniqueIdConfig(false, "", "")
    }

    override fun toString(): String {
        return "(isEnabled=$isEnabled, testUniqueId=$testUniqueId, liveUniqueId=$liveUniqueId)"
    }
}
