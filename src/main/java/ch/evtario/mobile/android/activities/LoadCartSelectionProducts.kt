/*
 * Fetches the products for one order, stores them under the order number and passes a mutable copy
 * to the cart selection view when that view exists.
 */
package ch.evtario.mobile.android.activities

import android.util.Log
import ch.evtario.mobile.android.api.Order

suspend fun MainActivity.loadCartSelectionProducts(order: Order) {
    showProgress(true)
    try {
        val result = mainActivityViewModel.getProductsForOrder(order.number, order.token)
        showProgress(false)
        cartSelectionProducts.add(order.number to result.products)
        selectCartView?.updateOrderProducts(order.number, result.products.toMutableList())
    } catch (e: Exception) {
        // On failure the progress indicator is still cleared, nothing is stored and only a debug
        // log is written.
        showProgress(false)
        Log.d("products", e.message ?: "")
    }
}
