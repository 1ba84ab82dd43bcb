/*
 * Holds the screen name and the set of in-app contexts seen at one test in-app event.
 */
package testinapp

/**
 * The state of the app when a test in-app event happens: the current screen (null when no
 * activity is shown) and the app's in-app contexts.
 */
class CurrentState(
    val screenName: String?,
    val context: Set<String>
) {
    override fun toString(): String {
        return "CurrentState(screenName=$screenName, context=$context)"
    }
}
