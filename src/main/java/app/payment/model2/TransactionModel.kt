/*
 * Mutable state for one payment session: identifiers, the chosen and available payment methods,
 * saved methods and settings. paymentMethodTypes and selectedSavedPaymentMethod change only
 * through setAvailableMethods and selectSavedPaymentMethod, and both of those can also change
 * paymentMethodType. copy() rebuilds a model by calling these setters in a fixed order, so the
 * selection it ends with depends on that order.
 */
package app.payment.model2

import app.payment.AliasRequest
import app.payment.Payment
import app.payment.PaymentSettings
import ch.datatrans.payment.api.TransactionRegistry
import ch.datatrans.payment.paymentmethods.Card
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedBoncard
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.datatrans.payment.paymentmethods.boncard.BoncardType
import java.util.UUID

class TransactionModel {
    /**
     * Must be assigned before it is read; reading it earlier, including through copy(), throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mobileToken: String
    var enabled: Boolean = false
    /**
     * Each instance gets a new random UUID, and copy() carries it over, so a copy keeps the same
     * session id.
     */
    var sessionId: String = UUID.randomUUID().toString()
    var aliasRequest: AliasRequest? = null
    var card: Card? = null
    /**
     * copy() assigns this same object to the new model, so both models share it.
     */
    var paymentSettings: PaymentSettings = PaymentSettings()
    var payment: Payment? = null
    var savedPaymentMethods: List<SavedPaymentMethod> = emptyList()
    var customerId: String? = null
    var reference: String? = null
    var language: String? = null
    var transactionId: String? = null
    var useSavedMethod: Boolean = false
    var allowAlias: Boolean = false
    var comment: String? = null
    var orderNote: String? = null
    /** Whether the transaction runs against the gateway's test environment (the app's isTesting). */
    var isSandbox: Lazy<Boolean> = lazy { TransactionRegistry.transaction?.options?.isTesting == true }

    /**
     * Computed once on first read and then cached, so later changes to the card or the saved
     * methods do not update it.
     */
    private val hasSelection: Boolean by lazy {
        card != null || savedPaymentMethod != null || savedPaymentMethods.isNotEmpty()
    }
    fun copy() : TransactionModel {
        val model = TransactionModel()
        model.mobileToken = mobileToken
        model.enabled = enabled
        model.sessionId = sessionId
        model.savedPaymentMethod = savedPaymentMethod
        model.aliasRequest = aliasRequest
        // Order matters. The card's type is set first and then overwritten by the copied
        // paymentMethodType, which setAvailableMethods and a non-null selected saved method may
        // replace again. boncardType is assigned last, so it always ends equal to the source's
        // value.
        card?.let { model.setAvailableMethods(listOf(it.type)) }
        model.card = card
        model.paymentSettings = paymentSettings
        model.paymentMethodType = paymentMethodType
        model.setAvailableMethods(paymentMethodTypes)
        model.payment = payment
        model.selectSavedPaymentMethod(selectedSavedPaymentMethod)
        model.savedPaymentMethods = savedPaymentMethods
        model.customerId = customerId
        model.boncardType = boncardType
        model.language = language
        return model
    }

    /**
     * Always false while a aliasRequest is set. Otherwise true if saved methods exist, or if a wallet
     * is both offered and configured to show as saved. A missing wallet config counts as off.
     */
    val isSavedPaymentAvailable: Boolean
        get() {

            if (aliasRequest != null) return false

            val showSavedPayments = savedPaymentMethods.isNotEmpty()

            val containsGooglePay = paymentMethodTypes.contains(PaymentMethodType.GOOGLE_PAY)
            val containsSamsungPay = paymentMethodTypes.contains(PaymentMethodType.SAMSUNG_PAY)
            val showGpAsSaved = paymentSettings.googlePayConfig?.showGooglePayAsSavedPaymentMethod ?: false
            val showSpAsSaved = paymentSettings.samsungPayConfig?.showSamsungPayAsSavedPaymentMethod ?: false

            return showSavedPayments || (showGpAsSaved && containsGooglePay) || (showSpAsSaved && containsSamsungPay)
        }

    /**
     * Set directly or by setAvailableMethods and selectSavedPaymentMethod, and whichever of these
     * runs last decides the value.
     */
    var paymentMethodType: PaymentMethodType? = null // the currently selected payment method type
    var paymentMethodTypes: List<PaymentMethodType> = emptyList()
        private set
    var selectedSavedPaymentMethod: SavedPaymentMethod? = null
        private set
    /**
     * Kept apart from selectedSavedPaymentMethod; copy() assigns it directly, without touching
     * paymentMethodType.
     */
    var savedPaymentMethod: SavedPaymentMethod? = null

    var boncardType: BoncardType? = null

    // a single type, or a non-empty list of credit cards only, becomes the selected type
    fun setAvailableMethods(value:List<PaymentMethodType>) {
        if (value.size == 1) {
            paymentMethodType = value[0]
            paymentMethodTypes = value
        } else {
            // A two-item list in which both items report isCreditCard selects the first. If either
            // does not, or the list is empty, the selection stays as it was and only the list is
            // stored.
            var nonCreditCardFound = false
            if (!value.isEmpty()) {
                val it = value.iterator()
                while (it.hasNext()) {
                    if (!it.next().isCreditCard()) {
                        nonCreditCardFound = true
                        break
                    }
                }
                if (!nonCreditCardFound) {
                    paymentMethodType = value[0]
                }
            }
            paymentMethodTypes = value
        }
    }

    fun selectSavedPaymentMethod(value: SavedPaymentMethod?) {
        // Null clears the selection but leaves paymentMethodType and boncardType unchanged, and a
        // saved method that is not a SavedBoncard resets boncardType to null.
        if (value != null) {
            paymentMethodType = value.type
            boncardType = if (value is SavedBoncard) value.boncardType else null
        }

        selectedSavedPaymentMethod = value
    }

}
