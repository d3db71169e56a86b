package ch.datatrans.payment.paymentmethods

/** Samsung Pay's settings. */
class SamsungPayConfig(val merchantName: String, val showSamsungPayAsSavedPaymentMethod: Boolean)
