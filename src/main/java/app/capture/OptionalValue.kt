package app.capture

/** A value that may be absent; get() is only for a present one. */
interface OptionalValue<T> {
    fun isPresent(): Boolean

    fun get(): T
}
