package app.capture

/** Takes the builders of the events to record. */
interface BaseReservoir<T> {
    fun accept(item: T)
}
