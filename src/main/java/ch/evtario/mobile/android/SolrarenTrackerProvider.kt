/*
 * Koin definition function that builds a SolrarenTracker from the FlowSharedPreferences resolved
 * from the scope. It needs no Android context, and the definition parameters are not read.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import com.fredporciuncula.flow.preferences.FlowSharedPreferences


import org.koin.core.scope.Scope

import app.analytics.SolrarenTracker

internal object SolrarenTrackerProvider : Function2<Scope, DefinitionParameters, SolrarenTracker> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SolrarenTracker {
        val preferences: FlowSharedPreferences = scope.get(FlowSharedPreferences::class, null, null)
        return SolrarenTracker(preferences)
    }
}
