/*
 * Works as a provider function: each call resolves a ScreenTracker from the component scope of the
 * given callbacks.
 */
package ch.evtario.mobile.android.authentication.fragments

import app.analytics.ScreenTracker
import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import injection.componentScope

/**
 * Lazily resolves [ScreenTracker] from the dependency scope of [callbacks].
 */
internal class InjectScreenTracker(
    private val callbacks: ComponentCallbacks
) : () -> ScreenTracker {
    /**
     * This is never assigned, so the definition without a qualifier is used.
     */
    private val qualifier: Qualifier? = null

    /**
     * This is null as well, so the resolution gets no parameters.
     */
    private val parameters: (() -> Any?)? = null

    override fun invoke(): ScreenTracker = callbacks.componentScope().resolve(
        parameters,
        ScreenTracker::class,
        qualifier
    )
}
