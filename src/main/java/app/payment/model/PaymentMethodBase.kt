/*
 * Open parent of the payment method classes, serializable through SerializableModel.
 */
package app.payment.model

open class PaymentMethodBase : SerializableModel()
