/*
 * Assembles CheckoutViewModel2 for Koin from the Android application plus a CartRepository, a
 * FirebaseTracker and a FlowSharedPreferences, all resolved from the scope.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker

import checkout.CheckoutViewModel2

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object CheckoutViewModel2Definition : (Scope, DefinitionParameters) -> CheckoutViewModel2 {
    /**
     * Arguments are evaluated left to right, so the first type missing from the scope throws
     * before any later dependency is fetched.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = CheckoutViewModel2(
        scope.androidApplication(),
        scope.get<CartRepository>(),
        scope.get<FirebaseTracker>(),
        scope.get<FlowSharedPreferences>()
    )
}
