package ch.datatrans.payment.paymentmethods

/** A card the merchant already holds, of which the card form asks only the CVV. */
class CvvOnlyCard(val type: PaymentMethodType, val expiryDate: CardExpiryDate, val maskedCardNumber: String)
