package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidContext


import org.koin.core.scope.Scope

/**
 * Delegates to FirebaseAnalytics.getInstance() rather than constructing one. Only the context is
 * read from the scope; the parameters are not.
 */
internal object FirebaseAnalyticsDefinition : Function2<Scope, DefinitionParameters, FirebaseAnalytics> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(scope.androidContext())
    }
}
