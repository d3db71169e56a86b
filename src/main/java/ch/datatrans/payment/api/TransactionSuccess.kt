package ch.datatrans.payment.api

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod

/** An authorised transaction: its id at the gateway, the method used and, when one was made, its alias. */
class TransactionSuccess(
    val transactionId: String,
    val paymentMethodType: PaymentMethodType,
    val savedPaymentMethod: SavedPaymentMethod?
)
