/*
 * Acts as a function that yields the ScreenTracker from the component scope of the given
 * callbacks. Each invoke does a new lookup, with null qualifier and parameters.
 */
package ch.evtario.mobile.android

import app.analytics.ScreenTracker
import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import injection.componentScope

class ScreenTrackerInjector(private val callbacks : ComponentCallbacks) :
    () -> ScreenTracker {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null
    override fun invoke(): ScreenTracker =
        callbacks.componentScope().resolve(parameters, ScreenTracker::class, qualifier)
}
