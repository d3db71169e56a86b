/*
 * Add-to-cart handler for a replacement product. It ignores its argument and acts on the bound
 * product, handing it to the adapter's selection callback when one is set and otherwise adding it
 * to the cart, then shows a confirmation snackbar.
 */
package ch.evtario.mobile.android.ui.cart

import android.util.Log
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.BaseProduct
import ch.evtario.mobile.android.api.Product

class ReplaceProductBindAddToCart(
    private val adapter: ReplaceProductsAdapter,
    private val product: Product
) : (BaseProduct) -> Unit {

    override fun invoke(ignoredProduct: BaseProduct) {
        val productSelectedCallback = adapter.productSelectedCallback
        if (productSelectedCallback != null)
            productSelectedCallback.invoke(product)
        else adapter.cartViewModel.cartRepository.addProduct(product)
        // The product is already handled here, so a failing message is only logged.
        try {
            val text =
                adapter.context.getString(R.string.common_cart_suggestions_added_to_cart, product.name)
            adapter.showSnackBar(text)
        } catch (ex: Exception) {
            Log.d("toast_err", ex.message ?: "")
        }
    }

}
