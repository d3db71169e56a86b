/*
 * Acts as a function that yields the FirebaseTracker from the component scope of the given
 * callbacks. Resolution waits until invoke, and every call looks it up again with no qualifier or
 * parameters.
 */
package ch.evtario.mobile.android

import android.content.ComponentCallbacks
import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker
import org.koin.core.qualifier.Qualifier
import injection.componentScope

class FirebaseTrackerInjector(private val callbacks : ComponentCallbacks) :
    () -> FirebaseTracker {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null
    override fun invoke(): FirebaseTracker =
        callbacks.componentScope().resolve(parameters, FirebaseTracker::class, qualifier)
}
