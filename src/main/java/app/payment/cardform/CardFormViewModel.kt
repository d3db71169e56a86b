/*
 * Keeps the expiry-date and CVV fields of a card form as observable text, a submit-enabled flag
 * and one-shot events that ask the view to flag a field or to submit. canSubmit is only recomputed
 * when updateCanSubmit runs, so it must be called again whenever the date or CVV model changes.
 * showFieldErrors raises at most one event per call.
 */
package app.payment.cardform

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.ui.SingleLiveEvent

internal class CardFormViewModel(
    val dateModel: DateModel,
    val cvvModel: CreditCardCVVModel,
    private val cvvRequired: Boolean
) : ViewModel() {
    val cvvText: MutableLiveData<String?> = MutableLiveData<String?>()
    val dateText: MutableLiveData<String?> = MutableLiveData<String?>()
    val canSubmit: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)

    val dateErrorEvent: SingleLiveEvent<Any> = SingleLiveEvent<Any>()
    val cvvErrorEvent: SingleLiveEvent<Any> = SingleLiveEvent<Any>()
    val submitEvent: SingleLiveEvent<Any> = SingleLiveEvent<Any>()

    init {
        cvvText.setValue(cvvModel.cvv)
        dateText.setValue(dateModel.text)
        updateCanSubmit()
    }

    fun updateCanSubmit() {
        val enableSubmit = dateModel.isValid && cvvModel.isValid
        canSubmit.setValue(enableSubmit)
    }

    fun showFieldErrors(expiryDateValid: Boolean) {
        // False only when a CVV is required and the expiry date was reported invalid; then neither
        // field error is posted, while submitEvent still fires if both models are valid.
        val showFirstInputFailure = !(cvvRequired && !expiryDateValid)
        // The date is checked before the CVV, so when both are invalid only the date error can be
        // posted.
        if (!dateModel.isValid) {
            if (showFirstInputFailure) {
                dateErrorEvent.postValue(null)
            }
        } else if (!cvvModel.isValid) {
            if (showFirstInputFailure) {
                cvvErrorEvent.postValue(null)
            }
        } else {
            submitEvent.postValue(null)
        }
    }

    companion object {
        /**
         * Inputs of any length other than three are judged by DateModel as they stand, with no
         * digit appended.
         */
        fun isValidDateInput(value: CharSequence): Boolean {
            return if (value.length == 3) {
                // With three digits entered, accept the input if any fourth digit would complete a valid date,
                // e.g. `0/24`,`1/24`,`2/24`,....`9/24`
                (0..9).any { number ->
                    val valueToCheckIfValid = "$value$number"
                    val dateValueValid = DateModel(valueToCheckIfValid).isValid
                    dateValueValid
                }
            } else {
                DateModel(value.toString()).isValid
            }
        }
    }
}
