/*
 * Data class pairing a transaction id with a redirect URL, giving value equality.
 */
package app.payment2

data class DalreVik(val transactionId: String, val redirectUrl: String)
