package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.delay

internal class CartFragmentSetSynchronizationBar3(private val fragment: CartFragment) {

    /**
     * Runs until cancelled; the flag is first set only after a full 15-minute wait.
     */
    suspend fun invokeSuspend() {

        // Every 15 minutes, request a sync the next time the cart is shown.
        delay(900_000L)

        while (true) {
            fragment.preferences().getBoolean("start sync on showing cart", false).set(true)
            delay(900_000L)
        }
    }
}
