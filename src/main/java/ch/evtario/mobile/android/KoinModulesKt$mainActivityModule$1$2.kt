package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import com.google.firebase.analytics.FirebaseAnalytics as AuthenticationFactory
import org.koin.android.ext.koin.androidContext


import org.koin.core.scope.Scope

/**
 * Delegates to AuthenticationFactory.getInstance() rather than constructing one. Only the context is
 * read from the scope; the parameters are not.
 */
internal object AuthenticationFactoryProvider : Function2<Scope, DefinitionParameters, AuthenticationFactory> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthenticationFactory {
        return AuthenticationFactory.getInstance(scope.androidContext())
    }
}
