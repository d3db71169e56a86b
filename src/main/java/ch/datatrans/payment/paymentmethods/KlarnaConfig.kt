package ch.datatrans.payment.paymentmethods

/** Klarna's settings: the return URL its web flow ends on. */
class KlarnaConfig(val returnUrl: String)
