package model

/** Identity of an SDK instance: its app id and the debug and test-environment flags. */
class InstanceMeta(val instanceId: String, val isDebugEnabled: Boolean, val isTestEnvironment: Boolean)
