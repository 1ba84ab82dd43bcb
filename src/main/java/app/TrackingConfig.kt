/*
 * Configures carrier, device-attribute and screen-name tracking, and TrackingConfigSerializer
 * handles its serialization in place of generated code. The init block converts opted-out classes
 * to their names and then appends the names from PermissionActivityExclusions. Because the
 * three-argument constructor delegates to the primary one, both constructors fill
 * optedOutActivityNames.
 */
package app

import kotlinx.serialization.Serializable
import serializers.TrackingConfigSerializer

@Serializable(with = TrackingConfigSerializer::class)
internal class TrackingConfig(
    val isCarrierTrackingEnabled: Boolean,
    val isDeviceAttributeTrackingEnabled: Boolean,
    val optedOutClasses: Set<Class<*>>?,
    val screenNameTrackingConfig: ScreenNameTrackingConfig
) {
    /**
     * LinkedHashSet keeps insertion order and drops duplicates, so a name found in both
     * optedOutClasses and the permission list appears once.
     */
    val optedOutActivityNames: MutableSet<String>

    companion object {
        @JvmStatic
        fun createDefault(): TrackingConfig =
            TrackingConfig(true, true, ActivitySets.secondSet, ScreenNameTrackingConfig.createDefault())
    }

    constructor(
        isCarrierTrackingEnabled: Boolean,
        isDeviceAttributeTrackingEnabled: Boolean,
        optedOutClasses: Set<Class<*>>?
    ) : this(
        isCarrierTrackingEnabled,
        isDeviceAttributeTrackingEnabled,
        optedOutClasses,
        ScreenNameTrackingConfig.createDefault()
    )

    init {
        optedOutActivityNames = LinkedHashSet()
        // A null set is skipped, but the permission names are still added.
        if (optedOutClasses != null) {
            for (activity in optedOutClasses) {
                optedOutActivityNames.add(activity.name)
            }
        }

        optedOutActivityNames.addAll(PermissionActivityExclusions.getPermissionActivities())
    }

    override fun toString(): String {
        return "(isCarrierTrackingEnabled=" +
                "$isCarrierTrackingEnabled" +
                ", isDeviceAttributeTrackingEnabled=" +
                "$isDeviceAttributeTrackingEnabled" +
                ", optedOutActivityNames=" +
                "$optedOutActivityNames" +
                ",screenNameTrackingConfig=" +
                "$screenNameTrackingConfig" +
                ")"
    }
}
