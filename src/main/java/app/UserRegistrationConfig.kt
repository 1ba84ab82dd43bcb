/*
 * Holds one serializable user-registration flag that is off by default. Unlike the other configs,
 * its toString prefixes the class name.
 */
package app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.UserRegistrationConfig")
internal class UserRegistrationConfig(val isRegistrationEnabled: Boolean) {
    override fun toString(): String {
        return "UserRegistrationConfig(isRegistrationEnabled=$isRegistrationEnabled)"
    }

    companion object {
        @JvmStatic
        fun createDefault(): UserRegistrationConfig {
            // Registration stays off unless a caller passes true.
            return UserRegistrationConfig(isRegistrationEnabled = false)
        }
    }
}
