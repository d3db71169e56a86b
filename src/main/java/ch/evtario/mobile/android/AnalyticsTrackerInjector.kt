/*
 * Acts as a function that yields an AnalyticsTracker looked up in the component scope of the given
 * callbacks. No lookup happens until invoke, and each call repeats it with no qualifier or
 * parameters.
 */
package ch.evtario.mobile.android

import app.analytics.AnalyticsTracker
import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import injection.componentScope

class AnalyticsTrackerInjector(private val callbacks : ComponentCallbacks) :
    () -> AnalyticsTracker {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null
    override fun invoke(): AnalyticsTracker =
        callbacks.componentScope().resolve(parameters, AnalyticsTracker::class, qualifier)
}
