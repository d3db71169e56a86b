package ch.evtario.mobile.android.activities

import android.util.Log
import android.view.ViewGroup
import ahoy.ListUtils
import ahoy.normalize
import ahoy.ProductUtils
import androidx.lifecycle.lifecycleScope
import ch.evtario.mobile.android.api.LocalCartProduct
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.view.SelectCartView
import kotlinx.coroutines.launch

/**
 * At the start, a signed-in user with more than one open order (carts begun in the app or on the
 * website) chooses among them in SelectCartView: using one makes it the cart, copying one puts
 * its products into the cart, skipping keeps the cart as it is.
 */
suspend fun MainActivity.showOpenCarts() {
    if (mainActivityViewModel.isSessionInvalid) return
    val orders = try {
        mainActivityViewModel.cartRepository.ordersApi
            .getIncompleteOrdersAsync(mainActivityViewModel.languageRepository.resolveLocale().value).await().orders
    } catch (e: Exception) {
        Log.d("open carts", e.message.orEmpty())
        return
    }
    if (orders.size < 2) return
    val view = selectCartView ?: SelectCartView(this, null, SelectCartView.NO_STATE).also {
        findViewById<ViewGroup>(android.R.id.content).addView(it)
        selectCartView = it
    }
    view.setUp(
        orders.toMutableList(),
        { order -> lifecycleScope.launch { loadCartSelectionProducts(order) } },
        { order -> lifecycleScope.launch { copyOrderToCart(order) } },
        { view.showSelector() },
        { order -> lifecycleScope.launch { mainActivityUseCartAction(order) } },
        { flowSharedPreferences.getLong("cart selector shown date", 0L).set(System.currentTimeMillis()) },
        mainActivityViewModel.cartRepository.getCurrentCart().number,
    )
}

/** The cart's entry for [product], at its first pack size, as the cart adds a product. */
fun MainActivity.toLocalCartProduct(product: Product): LocalCartProduct {
    val variant = product.variants.first { !it.isMaster }
    return LocalCartProduct(
        product.variants, variant, variant.price, ProductUtils.getImageUrl(product), ListUtils.toRibbon(product.ribbonData),
        product.hubIds ?: emptyList(), product.taxonIds, product.supplier?.id ?: 0L, product.weightSurcharge?.normalize(),
        product.weightControlBilling ?: false, product.id, product.name,
    )
}
