package utils

/** A mutable holder of one value. */
class ValueHolder<T>(@Volatile var value: T)
