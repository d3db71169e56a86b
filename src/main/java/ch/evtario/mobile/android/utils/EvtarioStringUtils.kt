/*
 * Classifies card numbers by their first two digits and defines labelled network types.
 */
package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.api.CreditCardType

class EvtarioStringUtils {

    companion object {

        @JvmStatic
        fun detectCreditCardType(creditCardNumber: String): CreditCardType? {

            // Inputs shorter than two characters, or whose first two characters don't parse as an
            // integer (e.g. "4a"), give null. For example, "4111…" gives 41 (VISA), "5299…" gives
            // 52 (MASTER_CARD), "37…" gives AMERICAN_EXPRESS, and "60…" falls through to null.
            if (creditCardNumber.length >= 2) {
                val prefix = creditCardNumber.substring(0, 2)
                val prefixInt = prefix.toIntOrNull()

                if (prefixInt != null && prefixInt in 40..49) {
                    return CreditCardType.VISA
                } else if (prefixInt != null && prefixInt in 51..55) {
                    return CreditCardType.MASTER_CARD
                } else if (prefixInt != null && prefixInt in 34..37) {
                    return CreditCardType.AMERICAN_EXPRESS
                } else {
                    return null
                }
            }

            return null
        }
    }

    enum class NetworkType (val label: String) {
        MOBILE_2G("2g"),
        MOBILE_3G("3g"),
        MOBILE_LTE("lte"),
        WI_FI("Wi-Fi"),
        UNKNOWN("unknown"),
        NONE("none")
    }
}
