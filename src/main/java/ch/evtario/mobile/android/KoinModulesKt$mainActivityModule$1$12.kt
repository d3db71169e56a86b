package ch.evtario.mobile.android

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import kotlin.jvm.functions.Function2

import org.koin.core.scope.Scope

import app.analytics.SolrarenTracker

/**
 * Builds the tracker from preferences alone, with no Android context. The parameters argument is
 * not read.
 */
internal object SolrarenTrackerProvider : Function2<Scope, ik.a_2, SolrarenTracker> {

    override fun invoke(scope: Scope, parameters: ik.a_2): SolrarenTracker {
        val preferences: FlowSharedPreferences = scope.b(null, FlowSharedPreferences::class, null)
        return SolrarenTracker(preferences)
    }
}
