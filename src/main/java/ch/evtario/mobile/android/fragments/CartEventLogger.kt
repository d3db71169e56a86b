/*
 * Builds a Firebase Analytics payload from the cart's products and the displayed total, then logs
 * it as either a view-cart or a begin-checkout event.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import ch.evtario.mobile.android.logic.cart.ProductCartListModel
import com.google.firebase.analytics.FirebaseAnalytics
import ahoy.orZero

internal suspend fun CartFragment.logCartEvent(products: List<ProductCartListModel>, viewCart: Boolean) {
    // Firebase item positions start at 1
    var i = 1L
    // Each product becomes one item bundle whose quantity is read from the cart repository, not
    // from the list model.
    val array = products.map { product ->
        val quantity = cartViewModel.cartRepository.getQuantityInCart(
            product.productCartModel.id
        ).toLong()
        Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, product.productCartModel.name)
            putLong(FirebaseAnalytics.Param.INDEX, i++)
            putLong(FirebaseAnalytics.Param.QUANTITY, quantity)
        }
    }.toTypedArray()

    val tracker = firebaseTracker
    // The event value comes from the price shown in the summary view, not from summing the item
    // bundles.
    val value = binding.cartSummary.cartTotalPrice.getPrice().orZero().toDouble()
    val bundle = Bundle().apply {
        putString(FirebaseAnalytics.Param.CURRENCY, "CHF")
        putDouble(FirebaseAnalytics.Param.VALUE, value)
        putParcelableArray(FirebaseAnalytics.Param.ITEMS, array)
    }
    if (viewCart) {
        tracker.logEvent("view_cart", bundle)
        // Only the view-cart path clears firstLoad, so logging a checkout leaves it unchanged.
        firstLoad = false
    } else {
        tracker.logEvent("begin_checkout", bundle)
    }
}
