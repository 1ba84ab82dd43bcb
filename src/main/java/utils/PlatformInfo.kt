/*
 * Holds the platform name and its OS API level.
 */
package utils

/** The platform the SDK runs on. */
class PlatformInfo(val platformType: String, val osVersion: Int) {
    override fun toString(): String = "PlatformInfo(platformType=$platformType, osVersion=$osVersion)"
}
