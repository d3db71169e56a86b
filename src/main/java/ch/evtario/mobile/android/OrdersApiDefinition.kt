/*
 * Supplies Koin with an OrdersApi by creating an ApiHolder from the scope's Android context and
 * returning its ordersApi property.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.api.OrdersApi

import app.network.ApiHolder

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object OrdersApiDefinition : (Scope, DefinitionParameters) -> OrdersApi {
    /**
     * Each call builds a separate ApiHolder instead of reusing one from the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrdersApi =
        ApiHolder(scope.androidContext()).ordersApi
}
