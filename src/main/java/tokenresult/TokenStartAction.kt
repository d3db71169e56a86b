package tokenresult

import app.di.ServiceLocator
import app.payment.core.network.NetworkClient.AliasTokenRequest
import app.payment2.TokenResult
import token.TokenStartOwner

internal class TokenStartAction(
    private val owner: TokenStartOwner,
) {
    /**
     * Requests an alias token; the listener is called only if the request returns a TokenResult,
     * otherwise the cast throws.
     */
    suspend fun start() {
        val components = ServiceLocator.networking
        val result =
            components.execute(
                AliasTokenRequest(
                    components,
                    owner.payment,
                    owner.paymentMethodType,
                    owner.settings,
                ),
                "Unable to request Token.",
            ) as TokenResult
        owner.listener.onToken(result.token, result.transactionId)
    }
}
