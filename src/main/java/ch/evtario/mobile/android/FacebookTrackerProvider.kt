/*
 * Koin definition function that builds a FacebookTracker from the scope's Android context; the
 * parameters are ignored, and each invoke constructs a new tracker.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters


import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import app.analytics.FacebookTracker

internal object FacebookTrackerProvider : Function2<Scope, DefinitionParameters, FacebookTracker> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): FacebookTracker {
        val context = scope.androidContext()
        return FacebookTracker(context)
    }
}
