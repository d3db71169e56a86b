/*
 * Reacts to each Boolean from the cart-sync flow that openDeliveryTime collects. When the value is
 * true and the fragment is active, it sends checkout analytics to both trackers, stores the
 * product and taxon id strings in preferences and emits an open_delivery_time navigation event.
 * That event carries the profile's first preference address. Whatever the value, every emission
 * also posts a new DeliveryTimeRunnable to the main looper with a 5000 ms delay.
 */
package ch.evtario.mobile.android.fragments

import android.os.Handler
import android.os.Looper
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class DeliveryTimeCollector(
    @JvmField
    val fragment: CartFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && fragment.isFragmentActive) {
            val profile: Profile? = fragment.cartViewModel.userRepository.currentProfile.invoke()
            val selectedDeliveryTimeAddress: Address? = profile?.preferenceAddresses?.firstOrNull()
            val state = DeliveryTimeState(selectedDeliveryTimeAddress, false, false)
            fragment.logFirebaseEventFromCart(fragment.productsToAdd, false)

            // A missing cart or total counts as 0, so tracking still runs.
            val totalPrice: Float = fragment.localCart?.totalPrice?.toFloat() ?: 0F
            val productIds: String = fragment.cartItems.map { it.productCartModel.id.toString() }.toString()
            // Keeps only each item's last taxon id and drops items with none, then takes the
            // list's toString; items with taxonIds [3, 7] and [] give "[7]".
            val taxonIds: String = fragment.cartItems.map { it.productCartModel.taxonIds.lastOrNull()?.toString() ?: "" }.filter { it != "" }.toString()
            val productsCount: Int = fragment.localCart?.cartProducts?.size ?: 0
            fragment.cartTracker.trackInitiatedCheckout(totalPrice, productIds, taxonIds, productsCount)
            fragment.checkoutTracker.trackInitiatedCheckout(productIds, taxonIds, productsCount, totalPrice.toDouble())
            fragment.preferences().getString("order taxon ids", "").set(taxonIds)
            fragment.preferences().getString("order product ids", "").set(productIds)
            fragment.scope.launch {
                fragment.getSharedViewModel().navigationEvents.emit(
                    Pair<String, Any>("open_delivery_time", state)
                )
            }
        }
        // This runs outside the if, so false emissions also schedule a runnable.
        val handler = Handler(Looper.getMainLooper())
        val runnable: Runnable = DeliveryTimeRunnable(fragment, value)
        handler.postDelayed(runnable, 5000)
    }
}
