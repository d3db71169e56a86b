/*
 * Labels any object as Java class name, @, then hash code.
 */
package app.koin

import app.reflect.javaClassName

internal fun <T : Any> T.describeObject(): String = "${this::class.javaClassName()}@${this.hashCode()}"
