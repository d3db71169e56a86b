package app.capture

/** Holds a value and tells its listeners when it changes. */
interface Repository<T> {
    val value: T

    fun addListener(listener: Startable)
}
