/*
 * Immutable record of one payment; only refno2 and refno3 may be null.
 */
package app.payment

data class Payment(
  val amount: Int,
  val currencyCode: String,
  val merchantId: String,
  val refno: String,
  val refno2: String?,
  val refno3: String?,
  val localizedPriceDescription: String
)
