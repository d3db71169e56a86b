/*
 * Hides the blocking overlay, clears focus on the root view and hides the soft keyboard.
 */
package ch.evtario.mobile.android.fragments

import ahoy.setVisibleOrGone

fun PaymentFragment.hideNotClickableOverlay() {
    binding!!.apply {
        paymentNotClickable.setVisibleOrGone(false)
        root.clearFocus()
        hideKeyboard(root)
    }
}
