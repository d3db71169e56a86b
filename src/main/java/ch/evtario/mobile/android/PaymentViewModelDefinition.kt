/*
 * Builds PaymentViewModel for Koin from the Android application and six dependencies taken from
 * the scope: LocaleManager, the cart, profile and catalog repositories, AhoyManager and
 * FlowSharedPreferences.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.ui.payment.PaymentViewModel
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.ui.profile.ProfileRepository

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object PaymentViewModelDefinition : (Scope, DefinitionParameters) -> PaymentViewModel {
    /**
     * The AhoyManager is resolved from the scope rather than constructed here, so this view model
     * gets whatever instance that binding yields. Lookups run in argument order, and the first
     * type the scope cannot resolve throws before the remaining ones are reached.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = PaymentViewModel(
        scope.androidApplication(),
        scope.get<LocaleManager>(),
        scope.get<CartRepository>(),
        scope.get<ProfileRepository>(),
        scope.get<CatalogRepository>(),
        scope.get<AhoyManager>(),
        scope.get<FlowSharedPreferences>()
    )
}
