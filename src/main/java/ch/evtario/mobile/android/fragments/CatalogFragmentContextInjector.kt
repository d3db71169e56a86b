/*
 * Supplies a Context resolved from Koin through the given component callbacks, with no qualifier
 * and no parameters.
 */
package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CatalogFragmentContextInjector(private val componentCallbacks: ComponentCallbacks) :
    () -> Context {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): Context {
        // The lookup runs on each call, so this object stores no Context of its own.
        return componentCallbacks.get<Context>(qualifier, parameters)
    }
}
