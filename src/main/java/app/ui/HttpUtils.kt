package app.ui

import android.os.Looper
import android.os.NetworkOnMainThreadException
import android.util.Log
import app.di.ServiceLocator
import ch.datatrans.payment.api.TransactionRegistry
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Base64
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/** The SDK's HTTPS helpers: the pinned socket factory and the checks before each connection. */
object HttpUtils {

    /**
     * With certificate pinning on (the transaction's option), the gateway is trusted only when it
     * presents a certificate whose public key is one of the settings' pins; else null, and the
     * platform's trust decides.
     */
    val sslSocketFactory: SSLSocketFactory?
        get() {
            val transaction = TransactionRegistry.transaction ?: return null
            if (!transaction.options.isUseCertificatePinning) return null
            return SniSocketFactory(arrayOf<TrustManager>(PinningTrustManager(ServiceLocator.networking.config.settings.pins)))
        }

    /** Network calls are not made on the main thread. */
    fun beforeNetworkAccess() {
        if (Looper.myLooper() == Looper.getMainLooper()) throw NetworkOnMainThreadException()
    }

    /**
     * Sends the body to the gateway over HTTPS (pinned as above), POST when post is set, else GET,
     * with the given headers and content type, and returns the answer's stream; an error code is
     * logged and thrown as an IOException.
     */
    fun request(url: URL, headers: Map<String, String>?, contentType: String?, body: ByteArray?, post: Boolean): InputStream {
        beforeNetworkAccess()
        val connection = url.openConnection() as HttpsURLConnection
        sslSocketFactory?.let { connection.sslSocketFactory = it }
        connection.requestMethod = if (post) "POST" else "GET"
        connection.connectTimeout = 30_000
        connection.readTimeout = 30_000
        headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
        contentType?.let { connection.setRequestProperty("Content-Type", it) }
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body) }
        }
        val responseCode = connection.responseCode
        if (responseCode >= 400) {
            log(connection.errorStream, responseCode)
            throw IOException("The gateway answered $responseCode.")
        }
        return connection.inputStream
    }

    fun log(errorStream: InputStream?, responseCode: Int) {
        val body = errorStream?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
        Log.w("PaymentSdk", "Gateway error $responseCode: $body")
    }

    /**
     * Trusts a server chain only when one of the certificates on its signed path from the leaf has a
     * public key that hashes to a pin.
     */
    class PinningTrustManager(private val pins: Set<String>) : X509TrustManager {
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            if (chain.isEmpty()) throw CertificateException("The gateway presented no certificate.")
            val matches = signedPath(chain).any { cert ->
                val hash = MessageDigest.getInstance("SHA-256").digest(cert.publicKey.encoded)
                Base64.getEncoder().encodeToString(hash) in pins
            }
            if (!matches) throw CertificateException("The gateway's certificate matches no pin.")
        }

        /** The leaf, then each certificate that signed the one before; the rest may come in any order. */
        private fun signedPath(chain: Array<X509Certificate>): List<X509Certificate> {
            val path = mutableListOf(chain[0])
            val rest = chain.drop(1).toMutableList()
            while (true) {
                val issuer = rest.firstOrNull { runCatching { path.last().verify(it.publicKey) }.isSuccess } ?: break
                path.add(issuer)
                rest.remove(issuer)
            }
            return path
        }

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
            throw CertificateException("Client certificates are not trusted.")

        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }
}
