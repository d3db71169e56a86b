package app.text2

/**
 * Immutable wrapper around a string.
 *
 * You can use [TextValue] to allow value semantics of a string.
 */
class TextValue(value: SimpleStringSource) {

    @JvmField
    val value: StringSource = value

    /**
     * Equality and the hash both use the resolved string, so two instances with equal text stay
     * interchangeable as map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is TextValue) return false
        return value.resolve() == other.value.resolve()
    }

    override fun hashCode(): Int {
        return value.resolve().hashCode()
    }

    override fun toString(): String {
        return value.resolve()
    }
}
