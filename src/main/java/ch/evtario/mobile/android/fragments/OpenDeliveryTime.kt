/*
 * Calls onCheckoutClicked(false), then suspends while collecting cartSyncFinished through a
 * DeliveryTimeCollector for this fragment.
 */
package ch.evtario.mobile.android.fragments

suspend fun CartFragment.openDeliveryTime() {
    onCheckoutClicked(false)
    cartViewModel.cartSyncFinished.collect(DeliveryTimeCollector(this))
}
