package ch.datatrans.payment.exception

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** A method the transaction offers whose module this app doesn't hold. */
class ModuleMissingException(val paymentMethodType: PaymentMethodType) :
    TransactionException("The module of ${paymentMethodType.identifier} is missing.", null)
