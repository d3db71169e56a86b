package ch.evtario.mobile.android.ui.payment

import ch.evtario.mobile.android.R

/**
 * The payment methods the shop offers; [id] is the server's id of the method, sent when the order's
 * payment method is set, and [icon] the method's picture in lists.
 */
enum class PaymentMethodInfo(val id: Int, val icon: Int? = null) {
    // A saved card, by the type its number shows: the shop's card method (GetPaymentMethods lists
    // its ids, 7 and 11, only as a new card).
    DT_VISA(7, R.drawable.payment_card_visa),
    DT_MASTER(7, R.drawable.payment_card_master),
    DT_AMEX(7, R.drawable.payment_card_amex),
}
