package ch.evtario.mobile.android

import auth.AuthenticationFactory

import kotlin.jvm.functions.Function2

import org.koin.core.scope.Scope

/**
 * Delegates to AuthenticationFactory.getInstance() rather than constructing one. Nothing from the
 * scope or the parameters is read.
 */
internal object AuthenticationFactoryProvider : Function2<Scope, ik.a_2, AuthenticationFactory> {

    override fun invoke(scope: Scope, parameters: ik.a_2): AuthenticationFactory {
        return AuthenticationFactory.getInstance()
    }
}
