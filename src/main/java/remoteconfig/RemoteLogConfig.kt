/*
 * Two small immutable holders for remote config parts. Their toString leaves out the class name,
 * printing e.g. "(logLevel=0, isLoggingEnabled=false)".
 */
package remoteconfig

/** Remote log upload: the highest level sent, and whether it is on. */
class RemoteLogConfig(val logLevel: Int, val isLoggingEnabled: Boolean) {
    override fun toString(): String = "(logLevel=$logLevel, isLoggingEnabled=$isLoggingEnabled)"
}

/** Which SDK modules the back end has enabled. */
class ModuleStatus(val isInAppEnabled: Boolean) {
    override fun toString(): String = "(isInAppEnabled=$isInAppEnabled)"
}
