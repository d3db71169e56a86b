package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import android.content.Context

class InjectContextLambda(private val callbacks: ComponentCallbacks) : () -> Any {
    private val qualifier: jk.a_2? = null
    private val parameters: (() -> Any)? = null

    /**
     * Qualifier and parameters are always null, so the lookup is keyed by Context alone.
     */
    override fun invoke(): Any = xj.a_2.a(callbacks).b(parameters, Context::class, qualifier)
}
