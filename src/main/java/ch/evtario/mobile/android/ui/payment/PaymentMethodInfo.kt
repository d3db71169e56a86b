package ch.evtario.mobile.android.ui.payment

import ch.evtario.mobile.android.R

/**
 * The payment methods the shop offers; [id] is the server's id of the method, sent when the order's
 * payment method is set, [title] its name in lists and [icon] the method's picture in lists. The
 * shop's own methods have ids up to 16; the payment SDK's methods (DT_) have ids above 16 and are
 * paid through a mobile token.
 */
enum class PaymentMethodInfo(val id: Int, val title: Int, val icon: Int? = null) {
    // The shop's card method (GetPaymentMethods lists its ids, 7 and 11, only as a new card).
    CREDIT_CARD_NEW(7, R.string.common_payment_new_card),
    INVOICE(9, R.string.common_payment_invoice),
    GUTHABEN(12, R.string.common_payment_guthaben),
    BYJUNO(14, R.string.common_payment_byjuno),
    DT_NEW_CARD(17, R.string.common_payment_new_card),
    // A saved card, by the type its number shows.
    DT_VISA(18, R.string.common_credit_card_type_visa, R.drawable.payment_card_visa),
    DT_MASTER(19, R.string.common_credit_card_type_master_card, R.drawable.payment_card_master),
    DT_AMEX(20, R.string.common_credit_card_type_american_express, R.drawable.payment_card_amex),
    DT_GOOGLE_PAY(21, R.string.common_payment_google_pay),
    DT_POSTFINANCE_CARD(22, R.string.common_payment_postfinance_card),
    DT_POSTFINANCE__E(23, R.string.common_payment_postfinance_e),
    DT_PAYPAL(24, R.string.common_payment_paypal),
    DT_MELRIVEL(25, R.string.common_payment_melrivel),
    DT_MYONE(26, R.string.common_payment_myone),
}
