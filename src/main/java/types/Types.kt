package types

/** A partner the SDK is integrated through. */
enum class IntegrationPartner { SEGMENT }

/** Whether the SDK is to be enabled or disabled. */
enum class SdkState { ENABLED, DISABLED }
