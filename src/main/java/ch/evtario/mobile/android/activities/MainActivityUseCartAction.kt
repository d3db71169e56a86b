/*
 * Passes the order's number and token to the cart repository's useCart, showing progress until the
 * cart selector is shown.
 */
package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.api.Order
import kotlinx.coroutines.delay

internal suspend fun MainActivity.mainActivityUseCartAction(order: Order) {
        showProgress(true)
        mainActivityViewModel.cartRepository.useCart(order.number, order.token)
        // Waits a fixed second after useCart returns, so the progress indicator stays visible
        // meanwhile.
        delay(1000)
        selectCartView?.showSelector()
        showProgress(false)
    }
