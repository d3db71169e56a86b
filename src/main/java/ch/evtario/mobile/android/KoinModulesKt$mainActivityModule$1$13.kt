package ch.evtario.mobile.android

import kotlin.jvm.functions.Function2

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import app.analytics.FacebookTracker

/**
 * Builds the tracker from the Android context. The parameters argument is not read.
 */
internal object FacebookTrackerProvider : Function2<Scope, ik.a_2, FacebookTracker> {

    override fun invoke(scope: Scope, parameters: ik.a_2): FacebookTracker {
        val context = scope.androidContext()
        return FacebookTracker(context)
    }
}
