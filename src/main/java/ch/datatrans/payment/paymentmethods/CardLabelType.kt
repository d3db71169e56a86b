package ch.datatrans.payment.paymentmethods

/** How the card form names a card. */
enum class CardLabelType { CREDIT_CARD, DEBIT_CARD, CREDIT_OR_DEBIT_CARD }
