package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker

import kotlin.jvm.functions.Function2

import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope

/**
 * Builds the tracker from the application object. The parameters argument is not read.
 */
internal object FirebaseTrackerProvider : Function2<Scope, ik.a_2, FirebaseTracker> {

    override fun invoke(scope: Scope, parameters: ik.a_2): FirebaseTracker {
        // Koin's androidApplication() throws unless an Application was registered as the Android
        // context at startup.
        val application = scope.androidApplication()
        return FirebaseTracker(application)
    }
}
