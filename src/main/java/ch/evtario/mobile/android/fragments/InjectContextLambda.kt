/*
 * Invoking this no-argument function asks Koin for the Context bound through the given callbacks,
 * resolving it anew on each call.
 */
package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.getKoin

class InjectContextLambda(private val callbacks: ComponentCallbacks) : () -> Any {
    /**
     * Both stay null, so Koin resolves the unqualified Context binding without parameters.
     */
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: org.koin.core.parameter.ParametersDefinition? = null

    override fun invoke(): Any = callbacks.getKoin().get(Context::class, qualifier, parameters)
}
