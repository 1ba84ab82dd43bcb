/*
 * Describes screen-name tracking as a package-filtering flag plus a set of allowed package names.
 * It is serialized under a fixed serial name rather than the Kotlin class name.
 */
package app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.ScreenNameTrackingConfig")
internal class ScreenNameTrackingConfig(
    val isPackageFilteringEnabled: Boolean,
    val whitelistedPackages: Set<String>
) {
    companion object {
        /**
         * The default turns filtering off but still fills the package set from
         * ActivitySets.thirdSet.
         */
        @JvmStatic
        fun createDefault(): ScreenNameTrackingConfig =
            ScreenNameTrackingConfig(false, ActivitySets.thirdSet)
    }

    override fun toString(): String {
        return "(isPackageFilteringEnabled=" +
                "$isPackageFilteringEnabled" +
                ", whitelistedPackages=" +
                whitelistedPackages.joinToString() +
                ")"
    }
}
