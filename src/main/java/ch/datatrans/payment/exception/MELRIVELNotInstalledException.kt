package ch.datatrans.payment.exception

/** The Melrivel app, which the payment switches to, is not installed on the device. */
class MELRIVELNotInstalledException : TransactionException("The Melrivel app is not installed.", null)
