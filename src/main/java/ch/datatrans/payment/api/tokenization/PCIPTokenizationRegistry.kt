package ch.datatrans.payment.api.tokenization

import ch.datatrans.payment.paymentmethods.CvvOnlyCard

/**
 * The card tokenization that runs now, if any; the card entry asks it for a card whose CVV alone
 * is to be entered. The tokenization sheet that registers one is not in the build, so none runs.
 */
object PCIPTokenizationRegistry {
    private var tokenization: PCIPTokenization? = null

    fun getTokenization(): PCIPTokenization? = tokenization

    class PCIPTokenization(val cvvOnlyCard: CvvOnlyCard?)
}
