package ch.evtario.mobile.android.fragments

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.getKoin

/** Resolves the [Context] from the Koin container reachable through [callbacks]. */
internal class ContextInjector(private val callbacks: ComponentCallbacks) :
    () -> Context {
    /**
     * A null qualifier and null parameters select the default unnamed Context definition.
     */
    private val qualifier = null
    private val parameters = null
    /**
     * Looked up again on every invoke.
     */
    override fun invoke(): Context =
        callbacks.getKoin().get(Context::class, qualifier, parameters)
}
