/*
 * Supplies Koin with a ProfileApi by creating an ApiHolder from the scope's Android context and
 * returning its profileApi property.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.api.ProfileApi

import app.network.ApiHolder

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object ProfileApiDefinition : (Scope, DefinitionParameters) -> ProfileApi {
    /**
     * Each call constructs its own ApiHolder; no holder instance is shared through the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileApi =
        ApiHolder(scope.androidContext()).profileApi
}
