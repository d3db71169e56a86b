/*
 * Requests an alias token through the shared networking component, using the owner's payment,
 * method type and settings, and passes the token and transaction id to the owner's listener.
 */
package tokenresult

import app.di.ServiceLocator
import app.network.requests.AliasTokenRequest
import app.payment2.TokenResult
import token.TokenStartOwner

internal class TokenStartAction(
    private val owner: TokenStartOwner,
) {
    suspend fun start() {
        val components = ServiceLocator.networking
        // Any other result type throws ClassCastException here, so the listener is not called.
        val result =
            components.performRequest(
                AliasTokenRequest(
                    components,
                    owner.payment,
                    owner.paymentMethodType,
                    owner.settings,
                )::call,
                "Unable to request Token.",
            ) as TokenResult
        owner.listener.onTokenReceived(result.token, result.transactionId)
    }
}
