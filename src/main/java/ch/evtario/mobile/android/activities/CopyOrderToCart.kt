/*
 * Copies a past order's products into the cart. It fetches the products by order number and token,
 * converts them, adds them to the cart repository, then removes the order from the selector list.
 * If the fetch fails, the cart and the list stay unchanged.
 */
package ch.evtario.mobile.android.activities

import android.util.Log
import ch.evtario.mobile.android.api.Order

suspend fun MainActivity.copyOrderToCart(order: Order) {
    showProgress(true)

    try {
        val result = mainActivityViewModel.getProductsForOrder(order.number, order.token)

        val products = result.products.map {
            toLocalCartProduct(it)
        }

        mainActivityViewModel.cartRepository.addProductsToCart(products)
        // With no selector view, the list refresh is skipped, but the products have still been
        // added.
        selectCartView?.run {
            items.remove(order)
            adapter.orders = items
            adapter.notifyDataSetChanged()
        }

        // The selector closes once fewer than two orders remain; a missing view counts as zero.
        if (selectCartView?.items?.size ?: 0 < 2) {
            selectCartView?.showSelector()
        }

        // Progress is hidden on both the success and the failure paths.
        showProgress(false)

    } catch (e: Exception) {
        showProgress(false)
        // A null exception message is logged as an empty string.
        Log.d("products", e.message.orEmpty())
    }
}
