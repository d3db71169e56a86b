/*
 * Wraps a stored card and derives its display entry from the card's digits: each detected card
 * type maps to one PaymentMethodInfo entry, and digits with no detectable type throw
 * ShouldNotHappenException while the object is being constructed.
 */
package ch.evtario.mobile.android.ui.payment

import ch.evtario.mobile.android.api.CreditCardType
import ch.evtario.mobile.android.api.PaymentSourceAttributes
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ch.evtario.mobile.android.utils.EvtarioStringUtils

class CreditCardPaymentMethod(val cardData: PaymentSourceAttributes) : PaymentMethod(
    when (EvtarioStringUtils.detectCreditCardType(cardData.lastDigits)) {
        null                                    -> throw ShouldNotHappenException("Bad credit card number")
        CreditCardType.VISA                     -> PaymentMethodInfo.DT_VISA
        CreditCardType.MASTER_CARD              -> PaymentMethodInfo.DT_MASTER
        CreditCardType.AMERICAN_EXPRESS         -> PaymentMethodInfo.DT_AMEX
    }
)
