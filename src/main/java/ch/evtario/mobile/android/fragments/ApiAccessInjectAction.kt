/*
 * Resolves an ApiAccess from the Koin container through the given component callbacks each time it
 * is invoked, with no qualifier and no parameters.
 */
package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import app.network.ApiAccess
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ApiAccessInjectAction(
    private val callbacks: ComponentCallbacks,
) : () -> ApiAccess {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): ApiAccess = callbacks.get(qualifier, parameters)
}
