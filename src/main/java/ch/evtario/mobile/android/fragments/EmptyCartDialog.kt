/*
 * Runs the empty-cart dialog sequence inside a coroutine. It rounds the card, clears the cart,
 * resets the courier tip to 0 and marks the sync unfinished before resynchronising. It then shows
 * the cart summary, list and bottom frame and hides the empty block. After one second it dismisses
 * the dialog and rebuilds the recycler view.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog
import android.widget.LinearLayout
import ch.evtario.mobile.android.ui.payment.PaymentViewModel
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.delay
import ahoy.AppUtils
import ahoy.ViewUtils

suspend fun animateEmptyCartDialog(
    dialogCard: MaterialCardView,
    dialogLinear: LinearLayout,
    fragment: CartFragment,
    dialog: Dialog
) {
    dialogCard.radius = 1000f
    ViewUtils.setVisibleOrGone(dialogLinear, true)
    ViewUtils.setVisibleOrGone(fragment.binding.cartNotClickable, false)
    fragment.cartViewModel.cartRepository.clearCartByUser()
    fragment.paymentViewModel.updateCourierTip(0F)
    // This is skipped when the fragment has no context.
    fragment.context?.let { AppUtils.saveCartSyncFinished(it, false) }
    fragment.cartViewModel.cartRepository.synchroniseOnShowingCart()
    ViewUtils.setVisibleOrGone(fragment.binding.cartSummary.root, true)
    ViewUtils.setVisibleOrGone(fragment.binding.cartProductList, true)
    ViewUtils.setVisibleOrGone(fragment.binding.cartBottomFrame, true)
    ViewUtils.setVisibleOrGone(fragment.binding.cartNotClickable, true)
    ViewUtils.setVisibleOrGone(fragment.binding.cartEmptyBlock, false)
    // This suspends rather than blocks, so the dialog stays visible for one second after the views
    // change.
    delay(1000)
    dialog.dismiss()
    fragment.setupRecyclerView()
}
