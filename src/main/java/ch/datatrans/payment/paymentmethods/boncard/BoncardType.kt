package ch.datatrans.payment.paymentmethods.boncard

/** The kinds of Boncard, named as the gateway's parameters name them. */
enum class BoncardType { BONCARD, GIFT_CARD, LUNCH_CHECK }
