/*
 * Carries Klarna payment data as string key-value pairs, kept in PaymentSettings.klarnaInfo.
 */
package app.payment

data class KlarnaPaymentInfo(
  val data: Map<String, String>
)
