/*
 * Reports whether the bound product needs an over-18 confirmation, as the cart repository decides.
 */
package ch.evtario.mobile.android.ui.cart

import ch.evtario.mobile.android.api.Product

class ReplaceProductBindRequiresAge(
    private val adapter: ReplaceProductsAdapter,
    private val product: Product
) : () -> Boolean {

    override fun invoke(): Boolean {
        return adapter.cartViewModel.cartRepository.requiresAge18Confirmation(product)
    }

}
