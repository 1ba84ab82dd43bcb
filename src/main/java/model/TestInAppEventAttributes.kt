/*
 * Holds a test event's string attributes in insertion order. put overwrites an existing key in
 * place, and toMap returns a new copy, so changes to the copy never reach the stored map.
 */
package model

/**
 * Attributes of a test in-app event.
 */
class TestInAppEventAttributes {
    private val attributes = LinkedHashMap<String, Any>()

    fun put(key: String, value: String) {
        attributes[key] = value
    }

    fun toMap(): Map<String, Any> = LinkedHashMap(attributes)

    override fun toString(): String {
        return "TestInAppEventAttributes(attributes=$attributes)"
    }
}
