package ch.datatrans.payment.paymentmethods.boncard

/** The Boncard kinds a transaction accepts. */
class BoncardConfig(val types: List<BoncardType>)
