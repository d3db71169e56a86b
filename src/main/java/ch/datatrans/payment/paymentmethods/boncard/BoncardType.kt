package ch.datatrans.payment.paymentmethods.boncard

import ch.evtario.mobile.android.R

/** The kinds of Boncard, named as the gateway's parameters name them, each a row of the method list. */
enum class BoncardType(val titleId: Int, val logo: Int) {
    BONCARD(R.string.datatrans_sdk_payment_method_boncard_boncard, R.drawable.dtpl_unknown_card),
    GIFT_CARD(R.string.datatrans_sdk_payment_method_boncard_gift_card, R.drawable.dtpl_unknown_card),
    LUNCH_CHECK(R.string.datatrans_sdk_payment_method_boncard_lunch_check, R.drawable.dtpl_unknown_card)
}
