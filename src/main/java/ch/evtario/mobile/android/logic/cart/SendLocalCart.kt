package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.api.BaseCartItemRequestBody
import ch.evtario.mobile.android.api.CartItemRequestBody
import ch.evtario.mobile.android.api.LocalCart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun sendLocalCart(
    repository: CartRepository,
    shutDownJob: CoroutineScope,
    localCart: LocalCart,
) {
    val number = localCart.number
    val token = localCart.token
    // A cart without both number and token can't be updated, so a new one is fetched.
    if (number == null || token == null) {
        repository.updateCartFromServerWithNewNumberAndToken()
    } else {
        val cartItems = localCart.cartProducts.values.map {
            // Null products stay as null entries; a missing selected variant sends variant 0,
            // quantity 0.0.
            it?.let { product ->
                CartItemRequestBody(
                    productId = product.id,
                    variantId = product.selectedVariant?.id ?: 0L,
                    quantityInUnits = product.selectedVariant?.qui?.toDouble() ?: 0.0,
                )
            }
        }
        // Awaited so that false is emitted only after the server has answered.
        repository.ordersApi.updateCartAsync(
            number,
            token,
            body = BaseCartItemRequestBody().apply { this.cartItems = cartItems },
        ).await()
        // A cart edited meanwhile is sent next, as the cart flow hands it on; the pull waits for it.
        if (repository.getCurrentCart().cartProducts.mapValues { it.value?.selectedVariant?.id } !=
            localCart.cartProducts.mapValues { it.value?.selectedVariant?.id }
        ) return
        // False makes the sync collector pull the cart back using the existing number.
        repository.cartLoading.emit(false)
        shutDownJob.cancel()
    }
}
