/*
 * Serializable logging settings stored under the serial name LogConfig, with a compact toString
 * for logs.
 */
package app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LogConfig")
class LogConfig(val level: Int, val isEnabled: Boolean) {
    override fun toString(): String {
        return "(level=$level, isEnabled=$isEnabled)"
    }
}
