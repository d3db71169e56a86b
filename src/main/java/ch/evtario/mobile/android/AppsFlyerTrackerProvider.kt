/*
 * Koin definition function that builds an AppsFlyerTracker from the scope's Android context; the
 * definition parameters are ignored, and each invoke constructs a new tracker.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters


import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import app.analytics.AppsFlyerTracker

internal object AppsFlyerTrackerProvider : Function2<Scope, DefinitionParameters, AppsFlyerTracker> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppsFlyerTracker {
        val context = scope.androidContext()
        return AppsFlyerTracker(context)
    }
}
