/*
 * Koin qualifier identified by a type's name, computed once with javaClassName at construction;
 * value, hash, equality and text all derive from it, so keys made from the same type match.
 */
package app.keys

import app.reflect.javaClassName
import kotlin.reflect.KClass
import org.koin.core.qualifier.Qualifier

/**
 * [Qualifier] whose value is the full name of the given type.
 */
class TypedKey(
    type: KClass<*>
) : Qualifier {

    lateinit var type: KClass<*>

    val typeName: String = type.javaClassName()

    override val value: String
        get() = typeName

    override fun hashCode(): Int = typeName.hashCode()

    override fun equals(other: Any?): Boolean =
        this === other || (
            other != null && TypedKey::class == other::class &&
                typeName == (other as TypedKey).typeName
            )

    override fun toString(): String = "q:'$typeName'"
}
