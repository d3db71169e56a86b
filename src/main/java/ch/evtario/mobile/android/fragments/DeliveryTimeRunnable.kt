package ch.evtario.mobile.android.fragments

import ahoy.AppUtils

/**
 * Runs 5 s after a cart sync state reached the checkout: a sync that had not finished by then is
 * marked finished, so the cart screen's checkout bar comes back.
 */
class DeliveryTimeRunnable(private val fragment: CartFragment, private val syncFinished: Boolean) : Runnable {
    override fun run() {
        if (!syncFinished && fragment.isAdded) AppUtils.saveCartSyncFinished(fragment.requireContext(), true)
    }
}
