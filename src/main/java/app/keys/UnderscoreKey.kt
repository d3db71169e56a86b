/*
 * Koin qualifier with a fixed value; since equality and hash use only that value, every instance
 * equals every other instance.
 */
package app.keys

import org.koin.core.qualifier.Qualifier

/**
 * A [Qualifier] whose value is always "_".
 */
class UnderscoreKey : Qualifier {
    override val value: String
        get() = "_"

    override fun equals(other: Any?): Boolean = this === other ||
        other is UnderscoreKey &&
        value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value
}
