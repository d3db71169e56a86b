/*
 * Detail-opening handler that ignores its product argument and asks the adapter to open details
 * for the bound product's id.
 */
package ch.evtario.mobile.android.ui.cart

import ch.evtario.mobile.android.api.BaseProduct
import ch.evtario.mobile.android.api.Product

class ReplaceProductBindOpenDetails(
    private val adapter: ReplaceProductsAdapter,
    private val product: Product
) : (BaseProduct) -> Unit {

    override fun invoke(ignoredProduct: BaseProduct) {
        adapter.openProductDetails(product.id)
    }

}
