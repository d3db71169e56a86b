/*
 * Memoizes each KClass's Java class name in a shared concurrent map, computing it on first lookup.
 */
package app.reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

val cache = ConcurrentHashMap<KClass<*>, String>()

fun KClass<*>.javaClassName(): String {
    return cache[this] ?: run {
        val klass = this.java.name
        cache[this] = klass
        klass
    }
}
