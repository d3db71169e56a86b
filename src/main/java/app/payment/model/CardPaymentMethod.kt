/*
 * Declares card payment methods as a PaymentMethodBase subclass without members.
 */
package app.payment.model

class CardPaymentMethod : PaymentMethodBase()
