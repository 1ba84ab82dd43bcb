/*
 * Lists the two ways a test in-app session can end.
 */
package session

/**
 * Why a test in-app session ended.
 */
enum class SessionTerminationType {
    SESSION_EXPIRED,
    USER_TERMINATED
}
