package ch.datatrans.payment.paymentmethods

import ch.evtario.mobile.android.R

/** How the card form names a card; the method list's card row shows [labelRes]. */
enum class CardLabelType(val labelRes: Int) {
    CREDIT_CARD(R.string.datatrans_sdk_generic_credit_card_name),
    DEBIT_CARD(R.string.datatrans_sdk_generic_debit_card_name),
    CREDIT_OR_DEBIT_CARD(R.string.datatrans_sdk_generic_credit_or_debit_card_name)
}
