/*
 * Defines the serializable settings an SDK instance starts from: an app id, a data center that
 * DataCenterDefaults picks unless one is given, and one sub-config per area. Each sub-config is
 * created at its default when InitConfig is built. The var parts can be swapped for other objects;
 * the internal val parts keep their default object for the life of the config.
 */
package sdk.core2

import api.DataCenter
import app.LogConfig
import app.RttConfig
import app.StorageSecurityConfig
import app.TrackingConfig
import app.UserRegistrationConfig
import app.NotificationConfig
import config.UniqueIdConfig
import environment.SdkEnvironment
import kotlinx.serialization.Serializable
import types.IntegrationPartner

/** The environment an instance is initialised for. */
@Serializable
class EnvironmentConfig(var environment: SdkEnvironment) {
    /**
     * Prints only the field, without the class name.
     */
    override fun toString(): String = "(environment=$environment)"
}

/** User settings of the init config. */
@Serializable
class UserConfig(var uniqueIdConfig: UniqueIdConfig) {
    override fun toString(): String = "(uniqueIdConfig=$uniqueIdConfig)"
}

/** Everything an SDK instance is initialised with; each part starts at its default. */
@Serializable
class InitConfig(var appId: String, val dataCenter: DataCenter = DataCenterDefaults.getDefaultDataCenter()) {
    var environmentConfig: EnvironmentConfig = EnvironmentConfig(SdkEnvironment.DEFAULT)
    var integrationPartner: IntegrationPartner? = null
    /**
     * Java callers set this property through setLog, not setLogConfig.
     */
    @set:JvmName("setLog")
    var logConfig: LogConfig = LogConfig(3, false)
    var userConfig: UserConfig = UserConfig(UniqueIdConfig.createDefault())
    var notificationConfig: NotificationConfig = NotificationConfig(-1, -1)
    internal val trackingConfig: TrackingConfig = TrackingConfig.createDefault()
    var storageSecurityConfig: StorageSecurityConfig = StorageSecurityConfig.createDefault()
    internal val rttConfig: RttConfig = RttConfig.createDefault()
    internal val userRegistrationConfig: UserRegistrationConfig = UserRegistrationConfig.createDefault()
}
