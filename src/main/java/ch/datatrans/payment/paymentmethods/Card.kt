package ch.datatrans.payment.paymentmethods

/** A card as entered in the card form, before the gateway gives it an alias. */
class Card(
    val type: PaymentMethodType,
    val number: String,
    val expiryDate: CardExpiryDate,
    val cvv: String?,
    val cardholder: String?
)
