/*
 * Koin definition function that builds a FirebaseTracker from the Application object registered
 * with Koin, not just a context; Koin throws if no Application was registered.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker


import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope

internal object FirebaseTrackerProvider : Function2<Scope, DefinitionParameters, FirebaseTracker> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirebaseTracker {
        val application = scope.androidApplication()
        return FirebaseTracker(application)
    }
}
