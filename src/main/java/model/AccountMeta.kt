/*
 * Holds an account's app id; toString prints it as AccountMeta(appId=…).
 */
package model

class AccountMeta(val appId: String) {
    override fun toString(): String = "AccountMeta(appId=$appId)"
}
