/*
 * Holds a paycard number; PaymentSettings keeps one in paycardInfo.
 */
package app.payment

data class PaycardPaymentInfo(
  val cardno: String
)
