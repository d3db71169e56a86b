package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.api.CatalogApi

import app.network.ApiHolder

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters as InjectionParameters

/**
 * Each call builds a new ApiHolder and keeps only its catalogApi.
 */
internal object CatalogApiDefinition : (Scope, InjectionParameters) -> CatalogApi {
    override fun invoke(scope: Scope, parameters: InjectionParameters): CatalogApi =
        ApiHolder(scope.androidContext()).catalogApi
}
