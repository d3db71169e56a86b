package ch.evtario.mobile.android

import kotlin.jvm.functions.Function2

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import app.analytics.AppsFlyerTracker

/**
 * Builds the tracker from the Android context. The parameters argument is not read.
 */
internal object AppsFlyerTrackerProvider : Function2<Scope, ik.a_2, AppsFlyerTracker> {

    override fun invoke(scope: Scope, parameters: ik.a_2): AppsFlyerTracker {
        // androidContext() throws if Koin was started without an Android context.
        val context = scope.androidContext()
        return AppsFlyerTracker(context)
    }
}
