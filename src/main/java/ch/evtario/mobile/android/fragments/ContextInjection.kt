package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import android.content.Context

/**
 * Returns the Context resolved for callbackContext. Qualifier and parameters are always null.
 */
class ContextInjection(private val callbackContext: ComponentCallbacks)
    : () -> Any
{
    private val qualifier : jk.a_2? = null
    private val parameters : (() -> Nothing)? = null
    override fun invoke(): Any {
        return xj.a_2.a(callbackContext).b(parameters, Context::class, qualifier)
    }
}
