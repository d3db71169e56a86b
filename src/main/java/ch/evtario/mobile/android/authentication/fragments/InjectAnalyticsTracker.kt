/*
 * Works as a provider function: every call asks the component scope of the given callbacks object
 * for an AnalyticsTracker.
 */
package ch.evtario.mobile.android.authentication.fragments

import app.analytics.AnalyticsTracker
import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import injection.componentScope

/**
 * Lazily resolves [AnalyticsTracker] from the dependency scope of [callbacks].
 */
internal class InjectAnalyticsTracker(
    private val callbacks: ComponentCallbacks
) : () -> AnalyticsTracker {
    /**
     * Qualifier and parameters are both always null, so the unqualified definition is resolved
     * without any injected parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: (() -> Any?)? = null

    override fun invoke(): AnalyticsTracker = callbacks.componentScope().resolve(
        parameters,
        AnalyticsTracker::class,
        qualifier
    )
}
