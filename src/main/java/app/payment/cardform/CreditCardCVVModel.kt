package app.payment.cardform

data class CreditCardCVVModel(
    var cvv: String,
    var cvvLength: Int
) {
    /**
     * Valid only when exactly cvvLength characters are entered; the characters themselves are not
     * checked.
     */
    val isValid: Boolean
        get() = cvv.length == cvvLength
}
