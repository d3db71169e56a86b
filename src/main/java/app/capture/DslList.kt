package app.capture

/** A read-only view of a message's repeated field. */
class DslList<E>(private val delegate: List<E>) : List<E> by delegate
