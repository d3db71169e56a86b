/*
 * Three authorization modes, each holding a fixed three-letter code string.
 */
package app.payment.model2

enum class AuthorizationType private constructor(val code: String) {

    AUTO_SETTLEMENT("CAA"),
    NORMAL("NOA"),
    SPLIT("SPL");

    companion object
}
