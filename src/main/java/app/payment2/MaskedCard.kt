/*
 * Holds a card alias, its masked card number and an optional expiry string.
 */
package app.payment2

class MaskedCard(alias: String, maskedCardNo: String, expiry: String?) {
    val alias: String = alias
    val maskedNumber: String = maskedCardNo
    val expiry: String? = expiry
}
