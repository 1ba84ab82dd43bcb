package environment

/** The back-end environment an SDK instance talks to. */
enum class SdkEnvironment { DEFAULT, LIVE, TEST }
