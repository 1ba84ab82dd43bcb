/*
 * Holds one serializable background-sync flag, which createDefault turns on, and toString prints
 * only that flag in parentheses.
 */
package app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.RttConfig")
internal class RttConfig(
    val isBackgroundSyncEnabled: Boolean
) {
    companion object {
        /**
         * JvmStatic lets Java callers use createDefault() without going through Companion.
         */
        @JvmStatic
        fun createDefault(): RttConfig = RttConfig(isBackgroundSyncEnabled = true)
    }

    override fun toString(): String {
        return "(isBackgroundSyncEnabled=$isBackgroundSyncEnabled)"
    }

}
