package app.payment.ui

import androidx.annotation.DrawableRes
import ch.evtario.mobile.android.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * Provides information for the card number layout.
 */
internal class CardTypeInfo(
    possibleCreditCardMethods: List<PaymentMethodType>
) {
    /**
     * Whether a single credit card type is possible.
     */
    val singleCardType: Boolean

    /**
     * CVV length of the possible credit card type.
     */
    val cvvLength: Int

    /**
     * The possible credit card type (if only one).
     */
    val cardType: PaymentMethodType?

    val logos: List<Int>

    /**
     * A string resource, set only when no card methods are known.
     */
    val hint: Int?

    val numberLength: Int

    val numberSpaces: List<Int>

    companion object {
        @JvmField
        @DrawableRes
        val unknownCardLogo = R.drawable.dtpl_unknown_card
    }

    /**
     * Only exactly one method gives its own format. Zero or several methods give fallback values
     * with cvvLength 0.
     */
    init {
        if (possibleCreditCardMethods.size == 1) {
            singleCardType = true
            val singleMethod = possibleCreditCardMethods.single()
            cvvLength = singleMethod.cvvLength
            cardType = singleMethod
            logos = listOf(singleMethod.logo)
            hint = null
            numberLength = singleMethod.numberLength
            numberSpaces = singleMethod.numberSpaces
        } else {
            singleCardType = false
            cvvLength = 0
            cardType = null
            val noMethodsInfoAvailable = possibleCreditCardMethods.isEmpty()
            // An empty list shows only the unknown-card logo; several methods show every method's
            // logo in list order.
            logos = if (noMethodsInfoAvailable) listOf(unknownCardLogo) else possibleCreditCardMethods.map { it.logo }
            hint = if (noMethodsInfoAvailable) R.string.datatrans_sdk_unknown_card_hint else null

            // Fallback values for card number format
            numberLength = 16
            // Fallback split points used with the fallback length of 16.
            numberSpaces = listOf(4, 8, 12)
        }
    }
}
