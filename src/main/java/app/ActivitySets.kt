/*
 * Both sets are immutable empty sets shared by every caller.
 */
package app

/** Default activity sets the tracking configs start from: none opted out, no package whitelisted. */
internal object ActivitySets {
    val secondSet: Set<Class<*>> = emptySet()
    val thirdSet: Set<String> = emptySet()
}
