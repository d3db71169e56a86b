/*
 * Highlights the chosen tip card, waits for the view model to store the new tip, then redraws the
 * order details from the updated data.
 */
package ch.evtario.mobile.android.fragments

import android.widget.TextView
import androidx.cardview.widget.CardView

internal suspend fun PaymentFragment.applyNewCourierTip(tipsCard: CardView, tipsText: TextView, tipValue: Float) {
    highlightTipCard(tipsCard, tipsText)
    // join() suspends until the tip update finishes, so getOrderDetails reads totals that already
    // include the new tip.
    paymentViewModel.updateCourierTip(tipValue).join()
    setOrderDetails(paymentViewModel.getOrderDetails())
}
