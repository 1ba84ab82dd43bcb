/*
 * Wraps a single storage-encryption flag that defaults to off. Its toString labels the flag
 * isStorageEncryptionEnabled rather than the property name.
 */
package app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.StorageEncryptionConfig")
class StorageEncryptionConfig(
    val isEncryptionEnabled: Boolean
) {
    companion object {
        @JvmStatic
        fun createDefault(): StorageEncryptionConfig {
            // Encryption stays disabled unless a caller builds the config with true.
            return StorageEncryptionConfig(isEncryptionEnabled = false)
        }
    }

    override fun toString(): String {
        return "(isStorageEncryptionEnabled=$isEncryptionEnabled)"
    }

}
