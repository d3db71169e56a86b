/*
 * Suspends while collecting the product's cart quantity. Each emitted value goes to the stepper
 * and then to onQuantityChanged, until the flow ends or the coroutine is cancelled.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.ProductDetails
import app.binding.ProductDetailBinding

internal class FillProductInfo2(
        private val fragment: ProductDetailsFragment,
        private val productDetails: ProductDetails
) {
    suspend fun invoke() {
        fragment.viewModel.cartRepository.observeQuantityInCart(productDetails.id).collect {
            (fragment.binding as ProductDetailBinding).variantView.setCurrentQuantity(it)
            fragment.onQuantityChanged(productDetails)
        }
    }
}
