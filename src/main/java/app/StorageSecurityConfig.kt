/*
 * Groups storage security settings around one nested StorageEncryptionConfig, which is itself
 * @Serializable and so serializes as a nested object.
 */
package app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.StorageSecurityConfig")
class StorageSecurityConfig(
        val storageEncryptionConfig: StorageEncryptionConfig
) {
    companion object {
        @JvmStatic
        fun createDefault(): StorageSecurityConfig {
            // Delegates to the nested default, so encryption starts off.
            return StorageSecurityConfig(StorageEncryptionConfig.createDefault())
        }
    }

    override fun toString(): String {
        return "(storageEncryptionConfig=$storageEncryptionConfig)"
    }

}
