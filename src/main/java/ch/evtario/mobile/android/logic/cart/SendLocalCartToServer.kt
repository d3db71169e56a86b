/*
 * Pushes the local cart to the server each time the repository's cart changes.
 */
package ch.evtario.mobile.android.logic.cart

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class SendLocalCartToServer(
    private val repository: CartRepository
) {

    /**
     * collectLatest cancels an unfinished send when a newer cart arrives, and this call suspends
     * until the flow completes.
     */
    suspend operator fun invoke(scope: CoroutineScope) = repository.observeCartFlow()
        .collectLatest { sendLocalCart(repository, scope, it) }
}
