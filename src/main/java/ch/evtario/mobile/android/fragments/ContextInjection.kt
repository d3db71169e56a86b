/*
 * A function object that resolves the Android Context from the Koin container reachable through
 * the given component callbacks.
 */
package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.getKoin

class ContextInjection(private val callbackContext: ComponentCallbacks)
    : () -> Any
{
    private val qualifier : org.koin.core.qualifier.Qualifier? = null
    private val parameters : (() -> Nothing)? = null
    override fun invoke(): Any {
        // With no qualifier and no parameters, this returns Koin's default Context definition.
        return callbackContext.getKoin().get(Context::class, qualifier, parameters)
    }
}
