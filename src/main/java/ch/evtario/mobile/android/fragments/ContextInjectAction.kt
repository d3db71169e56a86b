/*
 * Resolves a Context from the Koin container through the given component callbacks each time it is
 * invoked; the null qualifier and parameters select the default definition.
 */
package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ContextInjectAction(
    private val callbacks: ComponentCallbacks,
) : () -> Context {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): Context = callbacks.get(qualifier, parameters)
}
