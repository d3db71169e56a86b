/*
 * Handles the result of the Google Pay card recognition activity and fills the card scan form from
 * it. On an OK result it deserializes the recognition result from the intent extras and writes the
 * card number to the CardScanViewModel. It writes the expiry as MMYY only when the month is 1 to
 * 12 and the date is not before the current month. Any other result code tells the host that
 * recognition was cancelled.
 */
package app.listeners

import androidx.activity.result.ActivityResult
import app.creditcard.flow.scan.CardScanHost
import app.creditcard.flow.scan.CardScanViewModel
import app.result.ResultCallback
import app.util.ParcelUtils
import com.google.android.gms.wallet.PaymentCardRecognitionResult
import java.util.Calendar

 class CardRecognitionListener(private val host: CardScanHost) : ResultCallback {
    override fun onResult(o: Any?) {
        val result = o as ActivityResult
        // -1 is Activity.RESULT_OK; an OK result with no data, no bytes or no parsed result
        // changes nothing and does not report a cancellation.
        if (result.resultCode == -1) {
            val resultData = result.data
            if (resultData != null) {
                val bytes = resultData.getByteArrayExtra("com.google.android.gms.wallet.PaymentCardRecognitionResult")
                val scanResult = (if (bytes == null) null else ParcelUtils.deserialize(bytes, PaymentCardRecognitionResult.CREATOR)) as PaymentCardRecognitionResult?
                if (scanResult != null) {
                    // The host's owner must be a CardScanViewModel, or this cast throws.
                    val cardScanVM = host.owner as CardScanViewModel
                    cardScanVM.setCardNumber(scanResult.pan)
                    val date = scanResult.creditCardExpirationDate
                    if (date != null) {
                        val month = date.month
                        if (month >= 1 && 12 >= month) {
                            val cal = Calendar.getInstance()
                            val currentYear = cal[Calendar.YEAR]
                            // Calendar.MONTH is zero-based, so 1 is added to compare with the
                            // one-based card month.
                            val currentMonth = cal[Calendar.MONTH] + 1
                            val year = date.year
                            // An expiry passes when its year is later than this year, or is this
                            // year with a month not yet past; with current month 3, month 2 of
                            // this year is skipped and month 3 is kept.
                            if (year >= currentYear && (year != currentYear || month >= currentMonth) && year >= currentYear) {
                                val formState = cardScanVM.formState()
                                // Month 7 with a year ending in 31 gives "0731".
                                formState.expiry.value = String.format("%02d%s", month, year.toString().takeLast(2))
                            }
                        }
                    }
                }
            }
        } else {
            host.onRecognitionCancelled()
        }
    }
}
