/*
 * Supplies Koin with a CatalogApi by creating an ApiHolder from the scope's Android context and
 * returning its catalogApi property.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.api.CatalogApi

import app.network.ApiHolder

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object CatalogApiDefinition : (Scope, DefinitionParameters) -> CatalogApi {
    /**
     * Each call constructs its own ApiHolder; no existing holder is looked up in the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CatalogApi =
        ApiHolder(scope.androidContext()).catalogApi
}
