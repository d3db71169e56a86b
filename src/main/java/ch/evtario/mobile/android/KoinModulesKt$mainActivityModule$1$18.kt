package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.api.ProfileApi
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.utils.DateFormatter

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import kotlin.jvm.functions.Function2

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/**
 * Builds the cart repository from the Android context, three APIs, the user repository,
 * preferences and the date formatter. Named arguments keep each value bound to its parameter. The
 * parameters argument is not read.
 */
internal object CartRepositoryProvider : Function2<Scope, ik.a_2, CartRepository> {

    override fun invoke(scope: Scope, parameters: ik.a_2): CartRepository {
        // The context is fetched first, so a Koin start without an Android context fails here
        // before any other lookup.
        val context = scope.androidContext()
        val ordersApi: OrdersApi = scope.b(null, OrdersApi::class, null)
        val catalogApi: CatalogApi = scope.b(null, CatalogApi::class, null)
        val profileApi: ProfileApi = scope.b(null, ProfileApi::class, null)
        val userRepository: UserRepository = scope.b(null, UserRepository::class, null)
        val preferences: FlowSharedPreferences =
            scope.b(null, FlowSharedPreferences::class, null)
        val dateFormatter: DateFormatter = scope.b(null, DateFormatter::class, null)
        return CartRepository(
            context = context,
            ordersApi = ordersApi,
            catalogApi = catalogApi,
            profileApi = profileApi,
            userRepository = userRepository,
            preferences = preferences,
            dateFormatter = dateFormatter
        )
    }
}
