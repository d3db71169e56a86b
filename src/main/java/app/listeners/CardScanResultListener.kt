/*
 * Turns an activity result into a form or flow update, with the constructor's kind choosing the
 * branch. In the scan branch, an OK result carrying a card.io CreditCard sets the card number on
 * the host's CardScanViewModel and, when the card reports a valid expiry, writes it as MMYY. In
 * the other branch, an OK result confirms the fragment's current flow request, and any other
 * result clears the fragment's confirmation value.
 */
package app.listeners

import android.app.Activity
import androidx.activity.result.ActivityResult
import app.creditcard.flow.scan.CardScanHost
import app.creditcard.flow.scan.CardScanViewModel
import app.result.ResultCallback
import app.cyrazo.flow.CyrazoFlowFragment
import io.card.payment.CreditCard

 /**
  * The kind value picks the branch: 0 treats target as a CardScanHost receiving a card-scan
  * result, and any other value treats it as a CyrazoFlowFragment.
  */
 class CardScanResultListener(private val target: Any, private val kind: Int) : ResultCallback {
     override fun onResult(o: Any?) {
         when (kind) {
             0 -> {
                 val host = target as CardScanHost
                 val result = o as ActivityResult
                 if (result.resultCode == Activity.RESULT_OK) {
                     val resultData = result.data
                     // The safe cast yields null when there is no data, no extra or an extra of
                     // another type, and then nothing is filled.
                     val scanResult = resultData?.getParcelableExtra<CreditCard>("io.card.payment.scanResult") as? CreditCard
                     if (scanResult != null) {
                         val cardScanVM = host.owner as CardScanViewModel
                         cardScanVM.setCardNumber(scanResult.cardNumber)
                         // Only isExpiryValid gates the expiry here; no comparison with the
                         // current date is made.
                         if (scanResult.isExpiryValid) {
                             val expiryMonth = scanResult.expiryMonth
                             val expiryYear = scanResult.expiryYear
                             val formState = cardScanVM.formState()
                             // Expiry month 4 with a year ending in 28 gives "0428".
                             formState.expiry.value = String.format("%02d%s", expiryMonth, expiryYear.toString().takeLast(2))
                         }
                     }
                 }
             }
             else -> {
                 // Every kind other than 0 lands here, so target must then be a
                 // CyrazoFlowFragment.
                 val fragment = target as CyrazoFlowFragment
                 val result = o as ActivityResult
                 if (result.resultCode == Activity.RESULT_OK) {
                     // The request confirmed is the one held in the fragment's flowState at the
                     // moment the result arrives.
                     fragment.viewModel.confirm(fragment.flowState.request)
                 } else {
                     // Any result other than OK, including a cancel, sets confirmation to null.
                     fragment.viewModel.confirmation.setValue(null)
                 }
             }
         }
     }
}
