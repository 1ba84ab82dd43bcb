package entity

/**
 * A stored data point (table datapoints); id -1 means not yet stored.
 */
class DataPoint(val id: Long, val time: Long, val details: String?)
