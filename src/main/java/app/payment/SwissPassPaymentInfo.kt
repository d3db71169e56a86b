/*
 * Pairs a SwissPass card number with its zip code, stored in PaymentSettings.swissPassInfo.
 */
package app.payment

data class SwissPassPaymentInfo(
  val swissPassCardNumber: String,
  val swissPassZipCode: String
)
