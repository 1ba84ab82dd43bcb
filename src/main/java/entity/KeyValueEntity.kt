package entity

/**
 * A key-value row (table kv); id -1 means not yet stored.
 */
class KeyValueEntity(val id: Long, val key: String?, val value: String?, val timestamp: Long)
