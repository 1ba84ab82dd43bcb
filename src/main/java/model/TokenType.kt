/*
 * Declares the push token kinds, of which FCM is the only one.
 */
package model

/**
 * Push token kinds; the stored token of a kind is kept under its name.
 */
enum class TokenType {
    FCM
}
