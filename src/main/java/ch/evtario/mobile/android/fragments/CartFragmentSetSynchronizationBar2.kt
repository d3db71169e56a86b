package ch.evtario.mobile.android.fragments

internal class CartFragmentSetSynchronizationBar2(private val fragment: CartFragment) {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun invokeSuspend() {

        // Update the UI whenever the cart sync state changes.
        fragment
            .cartViewModel
            .cartSyncFinished
            .collect(CartFragmentSetSynchronizationBar2Collector(fragment))
    }
}
