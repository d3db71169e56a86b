/*
 * Koin definition function that assembles a CartRepository from the Android context and six other
 * definitions resolved from the same scope: three API clients, the user repository, shared
 * preferences and the taxon hierarchy. Every dependency is fetched before the constructor runs, so
 * one unregistered type makes the whole definition fail instead of yielding a partly built
 * repository. The definition parameters are not read.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.api.ProfileApi
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.utils.TaxonHierarchy

import com.fredporciuncula.flow.preferences.FlowSharedPreferences


import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

internal object CartRepositoryProvider : Function2<Scope, DefinitionParameters, CartRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CartRepository {
        val context = scope.androidContext()
        // A null qualifier and null parameters ask Koin for the unnamed definition of each type;
        // Koin throws if none is registered.
        val ordersApi: OrdersApi = scope.get(OrdersApi::class, null, null)
        val catalogApi: CatalogApi = scope.get(CatalogApi::class, null, null)
        val profileApi: ProfileApi = scope.get(ProfileApi::class, null, null)
        val userRepository: UserRepository = scope.get(UserRepository::class, null, null)
        val preferences: FlowSharedPreferences =
            scope.get(FlowSharedPreferences::class, null, null)
        // Despite its name, this holds the TaxonHierarchy, and it is passed as the taxonManager
        // argument.
        val dateFormatter: TaxonHierarchy = scope.get(TaxonHierarchy::class, null, null)
        return CartRepository(
            context = context,
            ordersApi = ordersApi,
            catalogApi = catalogApi,
            profileApi = profileApi,
            userRepository = userRepository,
            flowSharedPreferences = preferences,
            taxonManager = dateFormatter
        )
    }
}
