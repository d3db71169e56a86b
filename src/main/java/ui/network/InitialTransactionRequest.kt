package ui.network

import app.network.requests.MobileTransactionRequest
import app.networking.PaymentRepository
import java.util.UUID
import org.json.JSONObject

/**
 * The SDK's first call: looks the mobile token up at the gateway (one idempotency key per try) and
 * returns the transaction it stands for.
 */
internal class InitialTransactionRequest(
    val service: PaymentRepository,
    val mobileToken: String,
    val language: String?
) : () -> JSONObject {
    override fun invoke(): JSONObject =
        JSONObject(MobileTransactionRequest(service, mobileToken, UUID.randomUUID().toString()).invoke() as String)
}
