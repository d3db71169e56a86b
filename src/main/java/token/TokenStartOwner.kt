package token

import app.payment.Payment
import app.payment.PaymentSettings
import app.scope.ScopedLauncher
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** What a token request (TokenStartAction) is for, and who gets the token. */
class TokenStartOwner(
    val viewModel: ScopedLauncher,
    val listener: TokenListener,
    val payment: Payment,
    val settings: PaymentSettings,
    paymentType: PaymentMethodType
) {
    val paymentMethodType: PaymentMethodType = paymentType
}
