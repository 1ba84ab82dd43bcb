package entity

/**
 * A stored attribute row (table attributes). Not the tracked model.Attribute.
 */
class Attribute(val name: String?, val value: String?, val lastTrackedTime: Long, val dataType: String?)
