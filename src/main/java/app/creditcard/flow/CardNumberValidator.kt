/*
 * Checks a card number against a detected card type: lazy flags combine single-type detection,
 * expected length and a Luhn checksum into isValid, and hint picks an error text when only the
 * checksum fails.
 */
package app.creditcard.flow

import app.payment.ui.CardTypeInfo
import resources.StringResourceIds

internal class CardNumberValidator(
    val number: String,
    val cardType: CardTypeInfo
) {
    companion object {
        val EMPTY = CardNumberValidator("", CardTypeInfo(emptyList()))
    }

    val lengthValid by lazy {
        number.length == cardType.numberLength
    }

    val isEmpty by lazy {
        number.isEmpty()
    }

    val isValid by lazy {
        cardType.singleCardType && lengthValid && luhnValid
    }

    /**
     * Error hint message. If there is no error (e.g.
     * user is still typing) then the hint of the
     * card type is used.
     */
    val hint by lazy {
        // With a single type and the right length, isValid can only be false because the Luhn
        // check failed.
        if (cardType.singleCardType && lengthValid && !isValid) {
            StringResourceIds.datatrans_sdk_incorrect_number_hint  // Card length valid, but number incorrect
        } else {
            cardType.hint
        }
    }

    private val luhnValid by lazy {
        var luhnSum = 0
        // A number that doesn't parse as a Long yields false.
        number.toLongOrNull()?.let { _ ->
            number.map { it.toString().toInt() }
                .reversed()
                .forEachIndexed { index, i ->
                    if (index % 2 != 0) {
                        // (2 * i) % 9 is the digit sum of the doubled digit (7 gives 14 % 9 = 5 =
                        // 1 + 4), but 9 would give 0, hence this case.
                        if (i != 9) {
                            luhnSum += (2 * i) % 9
                        } else {
                            luhnSum += 9
                        }
                    } else {
                        // Example: "18" reversed is 8, 1, giving 8 + 2 = 10, so valid.
                        luhnSum += i
                    }
                }
            (luhnSum % 10) == 0
        } ?: false
    }
}
