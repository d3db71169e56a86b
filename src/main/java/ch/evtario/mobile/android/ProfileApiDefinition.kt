package ch.evtario.mobile.android

import app.network.ApiHolder

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import params.InjectionParameters

/**
 * Each call builds a new ApiHolder and keeps only its profileApi.
 */
internal object ProfileApiDefinition : (Scope, InjectionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: InjectionParameters): Any =
        ApiHolder(scope.androidContext()).profileApi
}
