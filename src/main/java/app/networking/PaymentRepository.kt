package app.networking

import android.os.Build
import app.network.requests.AliasTokenRequest
import app.network.requests.RepositoryException
import app.payment.Payment
import app.payment.PaymentSettings
import app.payment2.TokenResult
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import app.ui.HttpUtils
import config.PaymentConfig
import config.SdkSettings
import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The SDK's connection to the gateway: runs its requests off the main thread and posts its XML. */
class PaymentRepository(val config: PaymentConfig) {

    /** What the SDK tells the gateway about itself with each XML request. */
    val metaInformation = linkedMapOf(
        "sdkPlatform" to "android",
        "osVersion" to Build.VERSION.RELEASE.orEmpty(),
        "device" to Build.MODEL.orEmpty()
    )

    /**
     * Runs the request on the IO dispatcher. A failed connection becomes a RepositoryException with
     * the given message; an SSLException (no secure connection, a pin that doesn't match) stays as it
     * is, and so do the gateway's own errors.
     */
    suspend fun <T> performRequest(request: () -> T, errorMessage: String): T = withContext(Dispatchers.IO) {
        try {
            request()
        } catch (e: SSLException) {
            throw e
        } catch (e: IOException) {
            throw RepositoryException(errorMessage, e)
        }
    }

    /** The gateway's settings and addresses, as the registration and enrolment requests name them. */
    val environmentConfig: SdkSettings get() = config.settings
    val urlBuilder: PaymentConfig get() = config

    /** A token for a method whose account the customer confirms on its own page (PayPal, Klarna). */
    suspend fun requestAliasToken(payment: Payment, paymentMethod: PaymentMethodType, paymentSettings: PaymentSettings): TokenResult =
        performRequest(AliasTokenRequest(this, payment, paymentMethod, paymentSettings)::call, "Unable to request Token.")

    /** Posts the body to the gateway and returns its answer. */
    fun postXml(url: URL, body: String, contentType: String): String =
        readResponse(HttpUtils.request(url, null, "$contentType; charset=UTF-8", body.toByteArray(Charsets.UTF_8), true))

    companion object {
        fun readResponse(input: InputStream): String = input.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
