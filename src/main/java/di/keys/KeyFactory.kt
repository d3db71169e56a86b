/*
 * Builds a key "class:qualifier:scope"; a null qualifier leaves the middle empty, giving
 * "class::scope".
 */
package di.keys

import org.koin.core.qualifier.Qualifier
import app.reflect.javaClassName
import kotlin.reflect.KClass

object KeyFactory {
    fun buildKey(
        clazz: KClass<*>,
        qualifier: Qualifier?,
        scopeQualifier: Qualifier
    ): String = "${clazz.javaClassName()}:${qualifier?.value ?: ""}:$scopeQualifier"
}
